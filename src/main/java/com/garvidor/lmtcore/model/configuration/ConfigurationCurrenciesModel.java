/*
 * Holds the currency configuration, made up of the supported currencies and the default one, and
 * substitutes a built-in currency whenever either is missing. An unset default yields
 * ConfigurationCurrencyItemModel.getDefaultCurrency. A list that fails Objects.listNotNullOrEmpty
 * yields a one-item list holding that currency. The setters skip input that the same checks
 * reject, so a value once set cannot be cleared through them.
 */
package com.garvidor.lmtcore.model.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;

public class ConfigurationCurrenciesModel extends BaseModel implements Parcelable {
    public static final Creator<ConfigurationCurrenciesModel> CREATOR = new Creator<ConfigurationCurrenciesModel>() {
        @Override
        public ConfigurationCurrenciesModel createFromParcel(Parcel in) {
            return new ConfigurationCurrenciesModel(in);
        }

        @Override
        public ConfigurationCurrenciesModel[] newArray(int size) {
            return new ConfigurationCurrenciesModel[size];
        }
    };
    @SerializedName("supportedCurrencies")
    @Expose
    public ArrayList<ConfigurationCurrencyItemModel> supportedCurrencies = new ArrayList<ConfigurationCurrencyItemModel>();
    @SerializedName("defaultCurrency")
    @Expose
    public ConfigurationCurrencyItemModel defaultCurrency;

    public ConfigurationCurrenciesModel() {
    }

    public ConfigurationCurrenciesModel(Parcel in) {
        supportedCurrencies = in.createTypedArrayList(ConfigurationCurrencyItemModel.CREATOR);
        // The default currency is read after the list, matching writeToParcel; a null default
        // written there comes back null, and the getter then falls back.
        defaultCurrency = in.readParcelable(ConfigurationCurrencyItemModel.class.getClassLoader());
    }

    /**
     * @return The defaultCurrency
     */
    public ConfigurationCurrencyItemModel getDefaultCurrency() {
        // Fallback to a default currency if none has been set
        if (defaultCurrency != null) {
            return defaultCurrency;
        } else {
            // A new instance is built on every call and is not stored, so the field stays null and
            // two calls return different objects.
            return ConfigurationCurrencyItemModel.getDefaultCurrency();
        }
    }

    /**
     * @param defaultCurrency The defaultCurrency
     */
    public void setDefaultCurrency(ConfigurationCurrencyItemModel defaultCurrency) {
        // Passing null leaves the current default in place.
        if (defaultCurrency != null) {
            this.defaultCurrency = defaultCurrency;
        }
    }

    /**
     * @return The supportedCurrencies
     */
    public ArrayList<ConfigurationCurrencyItemModel> getSupportedCurrencies() {
        if (Objects.listNotNullOrEmpty(supportedCurrencies)) {
            return supportedCurrencies;
        } else {
            // The fallback list is new each time, so adding to it does not change this model.
            ArrayList<ConfigurationCurrencyItemModel> list = new ArrayList<>();
            list.add(ConfigurationCurrencyItemModel.getDefaultCurrency());
            return list;
        }
    }

    /**
     * @param supportedCurrencies The supportedCurrencies
     */
    public void setSupportedCurrencies(ArrayList<ConfigurationCurrencyItemModel> supportedCurrencies) {
        if (Objects.listNotNullOrEmpty(supportedCurrencies)) {
            this.supportedCurrencies = supportedCurrencies;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(supportedCurrencies);
        dest.writeParcelable(defaultCurrency, flags);
    }

    @Override
    public ConfigurationCurrenciesModel cloneEntity() {

        // Copies each supported currency through its own cloneEntity, so the copy shares no item
        // objects with this model.
        ConfigurationCurrenciesModel newModel = new ConfigurationCurrenciesModel();

        // Copy supported currencies
        if (Objects.listNotNullOrEmpty(supportedCurrencies)) {
            ArrayList<ConfigurationCurrencyItemModel> list = new ArrayList<>();
            for (ConfigurationCurrencyItemModel k : supportedCurrencies) {
                list.add(k.cloneEntity());
            }
            newModel.setSupportedCurrencies(list);
        }

        // Reads through the getter, so in the clone a null default becomes a stored copy of the
        // built-in currency rather than staying null.
        newModel.setDefaultCurrency(getDefaultCurrency().cloneEntity());
        return newModel;
    }
}
