/*
 * Pairs a frequent traveler number with an airline code, mapped by Gson from the JSON keys number
 * and airlineCode and parcelled for transfer between Android components. It does not extend
 * BaseModel and has no cloneEntity. The accessors getArilineCode and setArilineCode read and write
 * the airlineCode field.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlightFrequentTravelerModel implements Parcelable{

    /**
     * The JSON key is number, while the field is named frequentTravelerNumber.
     */
    @Expose
    @SerializedName("number")
    public String frequentTravelerNumber;

    @Expose
    @SerializedName("airlineCode")
    public String airlineCode;

    public FlightFrequentTravelerModel() { }

    // region GETTERS

    public String getArilineCode() {
        return this.airlineCode;
    }

    public String getFrequentTravelerNumber() {
        return this.frequentTravelerNumber;
    }

    //endregion


    // region SETTERS

    public void setArilineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public void setFrequentTravelerNumber(String frequentTravelerNumber) {
        this.frequentTravelerNumber = frequentTravelerNumber;
    }

    // endregion


    // region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the airline code before the number, the reverse of the field declaration order.
        // The Parcel constructor reads in this same order, so both must change together.
        dest.writeString(this.airlineCode);
        dest.writeString(this.frequentTravelerNumber);

    }

    public FlightFrequentTravelerModel(Parcel in) {
        this.airlineCode = in.readString();
        this.frequentTravelerNumber = in.readString();
    }

    public static final Creator<FlightFrequentTravelerModel> CREATOR = new Creator<FlightFrequentTravelerModel>() {
        @Override
        public FlightFrequentTravelerModel createFromParcel(Parcel source) {
            return new FlightFrequentTravelerModel(source);
        }

        @Override
        public FlightFrequentTravelerModel[] newArray(int size) {
            return new FlightFrequentTravelerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion
}
