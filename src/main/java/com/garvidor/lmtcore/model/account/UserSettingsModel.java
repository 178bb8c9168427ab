/*
 * Holds a user's distance unit, locale and currency, read and written by Gson and passed between
 * Android components as a Parcel. The deprecated string codes start from configured defaults,
 * while the object fields stay null until set and are replaced by defaults in their getters.
 * Setters for currency and distance unit silently ignore invalid input. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.garvidor.lmtcore.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationCurrencyItemModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationLocaleItemModel;

/**
 * Model represents user default currency and locale.
 */
public class UserSettingsModel extends BaseModel implements Parcelable {

    /**
     * Only these two codes pass setDistanceUnit; the field still starts at miles.
     */
    public static final String UNIT_KILOMETERS = "KM";
    public static final String UNIT_MILES = "M";

    /**
     * Gson and the parcel constructor assign this directly, so they can store values
     * setDistanceUnit would reject, such as null.
     */
    @Expose
    @SerializedName("distanceUnit")
    public String distanceUnit = UNIT_MILES;

    @Expose
    @Deprecated
    @SerializedName("locale")
    public String locale= ConfigurationLocaleItemModel.getDefaultLocale().getCode();

    @Expose
    @Deprecated
    @SerializedName("currency")
    public String currency = ConfigurationCurrencyItemModel.getDefaultCurrency().getCode();

    @Expose
    @SerializedName("userCurrency")
    public ConfigurationCurrencyItemModel userCurrency;

    @Expose
    @SerializedName("userLocale")
    public ConfigurationLocaleItemModel userLocale;

    public UserSettingsModel() {}

    /**
     * A null code, for example one read back from a parcel, yields the default currency's code
     * instead.
     */
    public String getCurrency() {

        if (currency != null){
            return currency;
        } else {
            return ConfigurationCurrencyItemModel.getDefaultCurrency().getCode();
        }
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * With no user currency set, the default currency object is returned, so cloneEntity copies
     * that default.
     */
    public ConfigurationCurrencyItemModel getUserCurrency() {

        if (userCurrency != null){
            return userCurrency;
        } else {
            return ConfigurationCurrencyItemModel.getDefaultCurrency();
        }
    }

    public ConfigurationLocaleItemModel getUserLocale() {

        if (userLocale != null){
            return userLocale;
        } else {
            return ConfigurationLocaleItemModel.getDefaultLocale();
        }
    }

    public void setCurrency(String currency) {

        // Only three-character codes are kept; "US" or null leaves the previous value unchanged.
        if (currency != null && currency.length() == 3){
            this.currency = currency;
        }
    }

    public void setDistanceUnit(String distanceUnit) {

        // The comparison is case-sensitive, so "km" is ignored and the unit stays as it was.
        if (distanceUnit != null && (distanceUnit.equals(UNIT_MILES) || distanceUnit.equals(UNIT_KILOMETERS))){
            this.distanceUnit = distanceUnit;
        }
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setUserCurrency(ConfigurationCurrencyItemModel userCurrency) {
        this.userCurrency = userCurrency;
    }

    public void setUserLocale(ConfigurationLocaleItemModel userLocale) {
        this.userLocale = userLocale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(distanceUnit);
        dest.writeString(locale);
        dest.writeString(currency);
        // Null objects are written as well, and the matching readParcelable returns null for them.
        dest.writeParcelable(userCurrency, flags);
        dest.writeParcelable(userLocale, flags);
    }

    public static final Creator<UserSettingsModel> CREATOR  =
            new Creator<UserSettingsModel>(){

                public UserSettingsModel createFromParcel(Parcel source){
                    return new UserSettingsModel(source);
                }

                public UserSettingsModel[] newArray(int size){
                    return new UserSettingsModel[size];
                }
            };

    public UserSettingsModel(Parcel in) {
        distanceUnit = in.readString();
        locale = in.readString();
        currency = in.readString();
        // Passing the model's class loader lets the parcel rebuild the nested type.
        userCurrency = in.readParcelable(ConfigurationCurrencyItemModel.class.getClassLoader());
        userLocale = in.readParcelable(ConfigurationLocaleItemModel.class.getClassLoader());
    }

    /**
     * Because copying goes through getters and validating setters, a null distance unit leaves the
     * clone at miles, and null user objects become clones of the defaults.
     */
    @Override
    public UserSettingsModel cloneEntity() {
        UserSettingsModel clone = new UserSettingsModel();

        clone.setDistanceUnit(this.getDistanceUnit());
        clone.setLocale(this.getLocale());
        clone.setCurrency(this.getCurrency());
        clone.setUserCurrency(this.getUserCurrency().cloneEntity());
        clone.setUserLocale(this.getUserLocale().cloneEntity());

        return clone;
    }
}
