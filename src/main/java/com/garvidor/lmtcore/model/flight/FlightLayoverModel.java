/*
 * Describes one layover with a duration string, a duration in minutes, and the airport as a nested
 * FlightAirportModel. Gson fills it from the JSON keys duration, durationInMinutes and airport.
 * writeToParcel and the Parcel constructor move the three values in the same order, with the
 * airport as a nested Parcelable. cloneEntity makes a deep copy by also cloning the airport.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class FlightLayoverModel extends BaseModel implements Parcelable, Comparable<FlightLayoverModel> {

    @Expose
    @SerializedName("duration")
    public String duration;

    @Expose
    @SerializedName("durationInMinutes")
    public int durationInMinutes;

    /**
     * May be null. cloneEntity checks for that, and writeParcelable and readParcelable carry a
     * null through the parcel.
     */
    @Expose
    @SerializedName("airport")
    public FlightAirportModel layoverAirport;

    public FlightLayoverModel() {}

    // region GETTERS

    public String getDuration() {
        return this.duration;
    }

    public int getDurationInMinutes() {
        return this.durationInMinutes;
    }

    public FlightAirportModel getLayoverAirport() {
        return this.layoverAirport;
    }

    //endregion


    // region SETTERS

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationInMinutes(int durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    public void setLayoverAirport(FlightAirportModel layoverAirport) {
        this.layoverAirport = layoverAirport;
    }

    // endregion


    // region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.duration);
        dest.writeInt(this.durationInMinutes);
        // writeParcelable records the airport's class name before its fields. readParcelable in
        // the constructor uses that name with the given class loader to find
        // FlightAirportModel.CREATOR.
        dest.writeParcelable(this.layoverAirport, flags);
    }

    public FlightLayoverModel(Parcel in) {
        this.duration = in.readString();
        this.durationInMinutes = in.readInt();
        this.layoverAirport = in.readParcelable(FlightAirportModel.class.getClassLoader());
    }

    public static final Creator<FlightLayoverModel> CREATOR = new Creator<FlightLayoverModel>() {
        @Override
        public FlightLayoverModel createFromParcel(Parcel source) {
            return new FlightLayoverModel(source);
        }

        @Override
        public FlightLayoverModel[] newArray(int size) {
            return new FlightLayoverModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion

    // region Utility


    @Override
    public FlightLayoverModel cloneEntity() {
        FlightLayoverModel clone = new FlightLayoverModel();
        clone.setDuration(getDuration());
        clone.setDurationInMinutes(getDurationInMinutes());
        // Clones the airport instead of sharing it, so editing the copy's airport leaves this
        // layover unchanged. A missing airport stays null instead of raising a
        // NullPointerException.
        clone.setLayoverAirport(getLayoverAirport() == null ? null : getLayoverAirport().cloneEntity());

        return clone;
    }

    @Override
    public int compareTo(@Nullable FlightLayoverModel o) {

        if (o == null){
            return 0;
        }
        else {
            if (this.getDuration().equals(o.getDuration()) && this.getLayoverAirport() != null && this.getLayoverAirport().compareTo(o.getLayoverAirport()) == 1 && this.getDurationInMinutes() == o.getDurationInMinutes()){
                return 1;
            }
            else {
                return 0;
            }
        }
    }


    // endregion
}
