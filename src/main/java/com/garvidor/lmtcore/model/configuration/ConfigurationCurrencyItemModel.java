/*
 * Describes one currency through four string fields and two int fields, filled by Gson or rebuilt
 * from a Parcel. getDefaultCurrency supplies the built-in entry that ConfigurationCurrenciesModel
 * falls back on. cloneEntity produces a separate copy, field by field. The Parcel constructor and
 * writeToParcel must handle the six fields in the same order, the strings first and then the ints.
 */
package com.garvidor.lmtcore.model.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class ConfigurationCurrencyItemModel extends BaseModel implements Parcelable {
    public static final Creator<ConfigurationCurrencyItemModel> CREATOR = new Creator<ConfigurationCurrencyItemModel>() {
        @Override
        public ConfigurationCurrencyItemModel createFromParcel(Parcel in) {
            return new ConfigurationCurrencyItemModel(in);
        }

        @Override
        public ConfigurationCurrencyItemModel[] newArray(int size) {
            return new ConfigurationCurrencyItemModel[size];
        }
    };
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("code")
    @Expose
    public String code;
    @SerializedName("symbol")
    @Expose
    public String symbol;
    @SerializedName("symbolHex")
    @Expose
    public String symbolHex;
    /**
     * A plain int, so a reply without fraction leaves it at 0; the same holds for version.
     */
    @SerializedName("fraction")
    @Expose
    public int fraction;
    @SerializedName("version")
    @Expose
    public int version;

    public ConfigurationCurrencyItemModel() {
    }

    /**
     * Reads name, code, symbol, symbolHex, fraction and version in exactly the order writeToParcel
     * writes them; a mismatch would shift every later value into the wrong field.
     */
    public ConfigurationCurrencyItemModel(Parcel in) {
        name = in.readString();
        code = in.readString();
        symbol = in.readString();
        symbolHex = in.readString();
        fraction = in.readInt();
        version = in.readInt();
    }

    /**
     * @return The defaultCurrency
     */
    public static ConfigurationCurrencyItemModel getDefaultCurrency() {
        // Builds a fresh object on each call, so a caller that changes the returned currency does
        // not alter what later calls return.
        ConfigurationCurrencyItemModel currency = new ConfigurationCurrencyItemModel();
        currency.setName("US dollar");
        currency.setCode("USD");
        currency.setSymbol("$");
        currency.setSymbolHex("#0024");
        currency.setFraction(2);
        currency.setVersion(0);
        return currency;
    }

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @return The fraction
     */
    public int getFraction() {
        return fraction;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The symbol
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * @return The symbolHex
     */
    public String getSymbolHex() {
        return symbolHex;
    }

    /**
     * @return The version
     */
    public int getVersion() {
        return version;
    }

    /**
     * @param code The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @param fraction The fraction
     */
    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param symbol The symbol
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * @param symbolHex The symbolHex
     */
    public void setSymbolHex(String symbolHex) {
        this.symbolHex = symbolHex;
    }

    /**
     * @param version The version
     */
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order or to the set of fields must be mirrored in the Parcel
        // constructor, or unparcelling reads strings into the wrong fields.
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(symbol);
        dest.writeString(symbolHex);
        dest.writeInt(fraction);
        dest.writeInt(version);
    }

    @Override
    public ConfigurationCurrencyItemModel cloneEntity() {

        // Copies every field through its getter. The String fields share references, which does no
        // harm because Java strings are immutable, and the two ints are copied by value, so
        // changes to the copy never reach this model.
        ConfigurationCurrencyItemModel newModel = new ConfigurationCurrencyItemModel();

        newModel.setName(getName());
        newModel.setCode(getCode());
        newModel.setSymbol(getSymbol());
        newModel.setSymbolHex(getSymbolHex());
        newModel.setFraction(getFraction());
        newModel.setVersion(getVersion());
        return newModel;
    }
}
