/*
 * Holds the locale configuration, made up of the supported locales and the default one, and falls
 * back on ConfigurationLocaleItemModel.getDefaultLocale when either is missing. It follows the
 * same pattern as ConfigurationCurrenciesModel. The getters substitute the built-in entry, the
 * setters skip null or rejected input, and cloneEntity copies both parts item by item.
 */
package com.garvidor.lmtcore.model.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;

public class ConfigurationLocalesModel extends BaseModel implements Parcelable {
    public static final Creator<ConfigurationLocalesModel> CREATOR = new Creator<ConfigurationLocalesModel>() {
        @Override
        public ConfigurationLocalesModel createFromParcel(Parcel in) {
            return new ConfigurationLocalesModel(in);
        }

        @Override
        public ConfigurationLocalesModel[] newArray(int size) {
            return new ConfigurationLocalesModel[size];
        }
    };
    @SerializedName("supportedLocales")
    @Expose
    public ArrayList<ConfigurationLocaleItemModel> supportedLocales = new ArrayList<ConfigurationLocaleItemModel>();
    @SerializedName("defaultLocale")
    @Expose
    public ConfigurationLocaleItemModel defaultLocale;

    public ConfigurationLocalesModel() {
    }

    public ConfigurationLocalesModel(Parcel in) {
        supportedLocales = in.createTypedArrayList(ConfigurationLocaleItemModel.CREATOR);
        // Read after the list to match writeToParcel; a null default survives the round trip as
        // null and is then covered by the getter.
        defaultLocale = in.readParcelable(ConfigurationLocaleItemModel.class.getClassLoader());
    }

    /**
     * @return The defaultLocale
     */
    public ConfigurationLocaleItemModel getDefaultLocale() {
        // Fallback to a default locale if none has been set
        if (defaultLocale != null) {
            return defaultLocale;
        } else {
            // Not cached: each call builds a new default locale, and the field keeps its null.
            return ConfigurationLocaleItemModel.getDefaultLocale();
        }
    }

    /**
     * @param locales The defaultLocale
     */
    public void setDefaultLocale(ConfigurationLocaleItemModel locales) {
        // A null argument is ignored, so the default can be replaced here but never reset to null.
        if (locales != null) {
            this.defaultLocale = locales;
        }
    }

    public ArrayList<ConfigurationLocaleItemModel> getSupportedLocales() {
        if (Objects.listNotNullOrEmpty(supportedLocales)) {
            return supportedLocales;
        } else {
            // When the stored list fails Objects.listNotNullOrEmpty, a new single-item list
            // holding the built-in locale is returned; changes to that list are not kept.
            ArrayList<ConfigurationLocaleItemModel> list = new ArrayList<>();
            list.add(ConfigurationLocaleItemModel.getDefaultLocale());
            return list;
        }
    }

    public void setSupportedLocales(ArrayList<ConfigurationLocaleItemModel> supportedLocales) {
        // Input that fails the same check is ignored, and the earlier list stays.
        if (Objects.listNotNullOrEmpty(supportedLocales)) {
            this.supportedLocales = supportedLocales;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(supportedLocales);
        dest.writeParcelable(defaultLocale, flags);
    }

    @Override
    public ConfigurationLocalesModel cloneEntity() {

        ConfigurationLocalesModel newModel = new ConfigurationLocalesModel();

        // Copy supported locales
        if (Objects.listNotNullOrEmpty(supportedLocales)) {
            // Each locale is cloned, so the copy and this model share no item objects.
            ArrayList<ConfigurationLocaleItemModel> list = new ArrayList<>();
            for (ConfigurationLocaleItemModel k : supportedLocales) {
                list.add(k.cloneEntity());
            }
            newModel.setSupportedLocales(list);
        }

        // Uses the getter, so a missing default becomes an explicit copy of the built-in locale in
        // the clone.
        newModel.setDefaultLocale(getDefaultLocale().cloneEntity());
        return newModel;
    }
}
