/*
 * Describes an airport by name, code and city, filled by Gson from the JSON keys of the same
 * names, parcelled for passing between Android components and copied through cloneEntity.
 * FlightLayoverModel embeds it, parcels it as a nested Parcelable and clones it through the method
 * here.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class FlightAirportModel extends BaseModel implements Parcelable, Comparable<FlightAirportModel>{

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("city")
    public String city;

    public FlightAirportModel() {}

    // region GETTERS

    public String getCity() {
        return this.city;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    // endregion


    // region SETTERS

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    // endregion


    // region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads name, code and city in this same sequence. Because all
        // three are strings, any reordering would swap values without an error.
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.city);
    }

    public FlightAirportModel(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.city = in.readString();
    }

    /**
     * FlightLayoverModel reads nested airports with this class's loader, and readParcelable
     * resolves them through this CREATOR.
     */
    public static final Creator<FlightAirportModel> CREATOR = new Creator<FlightAirportModel>() {
        @Override
        public FlightAirportModel createFromParcel(Parcel source) {
            return new FlightAirportModel(source);
        }

        @Override
        public FlightAirportModel[] newArray(int size) {
            return new FlightAirportModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion

    // region Utility

    @Override
    public FlightAirportModel cloneEntity() {
        // Builds a new instance with the same three string values. FlightLayoverModel calls this
        // so that its clone gets its own airport object instead of sharing one.
        FlightAirportModel clone = new FlightAirportModel();
        clone.setCity(getCity());
        clone.setCode(getCode());
        clone.setName(getName());
        return clone;
    }

    @Override
    public int compareTo(@Nullable FlightAirportModel o) {
        if (o == null){
            return 0;
        }
        else {
            if (this.getCode().equals(o.getCode())){
                return 1;
            }
            else {
                return 0;
            }
        }
    }

    // endregion
}
