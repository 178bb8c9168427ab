/*
 * Holds a passenger's special requests, namely a meal code, a seat type and a free-text note, all
 * as strings. Meal and seat type start at the NOT_REQUESTED values of the SpecialMeal and SeatType
 * enums, so an instance made with the no-argument constructor reports "not requested" instead of
 * null. The Parcel round trip writes and reads meal, seat type and note in that order.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.enums.SeatType;
import com.garvidor.lmtcore.model.enums.SpecialMeal;

public class FlightSpecialRequestModel implements Parcelable {
    @SerializedName("specialMeal")
    @Expose
    public String specialMeal = SpecialMeal.NOT_REQUESTED.getValue();
    @SerializedName("seatType")
    @Expose
    public String seatType = SeatType.NOT_REQUESTED.getValue();
    @SerializedName("note")
    @Expose
    public String note;

    /**
     * @return The specialMeal
     */
    public String getSpecialMeal() {
        return specialMeal;
    }

    /**
     * @param specialMeal The specialMeal
     */
    public void setSpecialMeal(String specialMeal) {
        // Any string is accepted, including null and values that match no SpecialMeal constant.
        this.specialMeal = specialMeal;
    }

    /**
     * @return The seatType
     */
    public String getSeatType() {
        return seatType;
    }

    /**
     * @param seatType The seatType
     */
    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    /**
     * @return The note
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note The note
     */
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order of meal, seat type and note must match the reads in the Parcel constructor.
        dest.writeString(this.specialMeal);
        dest.writeString(this.seatType);
        dest.writeString(this.note);
    }

    public FlightSpecialRequestModel() {
    }

    /**
     * These reads replace the defaults with whatever was written, so a null written for meal or
     * seat type comes back as null, not as the not-requested value.
     */
    public FlightSpecialRequestModel(Parcel in) {
        this.specialMeal = in.readString();
        this.seatType = in.readString();
        this.note = in.readString();
    }

    /**
     * Android calls this creator to rebuild requests from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<FlightSpecialRequestModel> CREATOR = new Parcelable.Creator<FlightSpecialRequestModel>() {
        @Override
        public FlightSpecialRequestModel createFromParcel(Parcel source) {
            return new FlightSpecialRequestModel(source);
        }

        @Override
        public FlightSpecialRequestModel[] newArray(int size) {
            return new FlightSpecialRequestModel[size];
        }
    };
}
