/*
 * Describes one locale as four Gson-mapped strings plus an isDefault flag. getDefaultLocale builds
 * the built-in English entry that ConfigurationLocalesModel falls back on, and marks it as the
 * default. cloneEntity copies all five fields into a new object. Parceling writes the strings and
 * then the flag, and the Parcel constructor reads them back in the same order.
 */
package com.garvidor.lmtcore.model.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class ConfigurationLocaleItemModel extends BaseModel implements Parcelable {
    public static final Creator<ConfigurationLocaleItemModel> CREATOR = new Creator<ConfigurationLocaleItemModel>() {
        @Override
        public ConfigurationLocaleItemModel createFromParcel(Parcel in) {
            return new ConfigurationLocaleItemModel(in);
        }

        @Override
        public ConfigurationLocaleItemModel[] newArray(int size) {
            return new ConfigurationLocaleItemModel[size];
        }
    };
    @SerializedName("code")
    @Expose
    public String code;
    @SerializedName("localizedName")
    @Expose
    public String localizedName;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("countryCode")
    @Expose
    public String countryCode;
    /**
     * Carries no Gson annotations and starts false; getDefaultLocale sets it to true, and
     * parceling preserves it.
     */
    public boolean isDefault = false;

    public ConfigurationLocaleItemModel() {
    }

    public ConfigurationLocaleItemModel(Parcel in) {
        code = in.readString();
        localizedName = in.readString();
        name = in.readString();
        countryCode = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        isDefault = in.readByte() != 0;
    }

    /**
     * A new object is returned each time, with isDefault already true, so callers can change it
     * without affecting later calls.
     */
    public static ConfigurationLocaleItemModel getDefaultLocale() {
        ConfigurationLocaleItemModel locale = new ConfigurationLocaleItemModel();
        locale.setCode("en_US");
        locale.setName("English");
        locale.setCountryCode("US");
        locale.setLocalizedName("English (US)");
        locale.setIsDefault(true);
        return locale;
    }

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @return The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return The localizedName
     */
    public String getLocalizedName() {
        return localizedName;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param code The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @param countryCode The countryCode
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @param localizedName The localizedName
     */
    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The isDefault
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * @param isDefault The isDefault
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: code, localizedName, name,
        // countryCode, then the flag.
        dest.writeString(code);
        dest.writeString(localizedName);
        dest.writeString(name);
        dest.writeString(countryCode);
        // The flag travels as one byte, 1 for true and 0 for false, which the Parcel constructor
        // turns back into a boolean.
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }

    @Override
    public ConfigurationLocaleItemModel cloneEntity() {

        // Copies each field through its getter, so the copy keeps isDefault as well as the
        // strings; strings are immutable, so sharing them does not link the two objects.
        ConfigurationLocaleItemModel newModel = new ConfigurationLocaleItemModel();

        newModel.setCode(getCode());
        newModel.setCountryCode(getCountryCode());
        newModel.setLocalizedName(getLocalizedName());
        newModel.setName(getName());
        newModel.setIsDefault(isDefault());
        return newModel;
    }
}
