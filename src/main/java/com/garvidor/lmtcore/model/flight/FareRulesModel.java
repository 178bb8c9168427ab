/*
 * Holds one fare rule entry as three strings, filled from JSON through the Gson-exposed fields,
 * passed between Android components as a Parcelable and duplicated through cloneEntity. The Parcel
 * constructor reads the strings in the same order writeToParcel writes them: type, base code, then
 * airline for basis code. The two lists must change together.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class FareRulesModel extends BaseModel implements Parcelable{

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("baseCode")
    public String baseCode;

    @Expose
    @SerializedName("airlineForBasisCode")
    public String airlineForBasisCode;

    public FareRulesModel() { }

    // region GETTERS

    public String getAirlineForBasisCode() {
        return this.airlineForBasisCode;
    }

    public String getBaseCode() {
        return this.baseCode;
    }

    public String getType() {
        return this.type;
    }

    // endregion


    // region SETTERS

    public void setAirlineForBasisCode(String airlineForBasisCode) {
        this.airlineForBasisCode = airlineForBasisCode;
    }

    public void setBaseCode(String baseCode) {
        this.baseCode = baseCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    // endregion


    // region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data carries no field names, so this write order is what the Parcel constructor
        // relies on. A new field has to be appended at the same position in both places, and
        // because all three values are strings, a mismatch would swap them silently.
        dest.writeString(this.type);
        dest.writeString(this.baseCode);
        dest.writeString(this.airlineForBasisCode);
    }

    /**
     * Reached through CREATOR when unparcelling. A null string written on the other side comes
     * back as null.
     */
    public FareRulesModel(Parcel in) {
        this.type = in.readString();
        this.baseCode = in.readString();
        this.airlineForBasisCode = in.readString();
    }

    public static final Creator<FareRulesModel> CREATOR = new Creator<FareRulesModel>() {
        @Override
        public FareRulesModel createFromParcel(Parcel source) {
            return new FareRulesModel(source);
        }

        @Override
        public FareRulesModel[] newArray(int size) {
            return new FareRulesModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion


    // region Utility

    @Override
    public BaseModel cloneEntity() {
        // Copies the three string references into a fresh instance. Strings are immutable, so the
        // copy and the original can be changed independently through their setters.
        FareRulesModel clone = new FareRulesModel();
        clone.setType(getType());
        clone.setAirlineForBasisCode(getAirlineForBasisCode());
        clone.setBaseCode(getBaseCode());
        return clone;
    }

    // endregion
}
