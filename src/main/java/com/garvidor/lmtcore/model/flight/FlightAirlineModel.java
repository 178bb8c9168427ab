/*
 * Represents an airline by name, code and icon address, filled by Gson from the JSON keys name,
 * code and icon, moved between Android components as a Parcelable and copied through cloneEntity.
 * The parcel holds the three strings in the order name, code, icon, and the Parcel constructor
 * must read them back in that same order.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class FlightAirlineModel extends BaseModel implements Parcelable, Comparable<FlightAirlineModel>{

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * The JSON key is code, not the field name, so the SerializedName value is what ties this
     * field to the payload.
     */
    @Expose
    @SerializedName("code")
    public String airlineCode;

    @Expose
    @SerializedName("icon")
    public String iconUrl;

    public FlightAirlineModel() {}

    // region GETTERS

    public String getAirlineCode() {
        return this.airlineCode;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getName() {
        return this.name;
    }

    // endregion


    // region  SETTERS

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    // endregion


    // region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, code, icon must mirror the Parcel constructor below. Since all three are
        // strings, a mismatch swaps values instead of failing.
        dest.writeString(this.name);
        dest.writeString(this.airlineCode);
        dest.writeString(this.iconUrl);
    }

    public FlightAirlineModel(Parcel in) {
        this.name = in.readString();
        this.airlineCode = in.readString();
        this.iconUrl = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel. newArray is used
     * when a typed array of these is read.
     */
    public static final Creator<FlightAirlineModel> CREATOR = new Creator<FlightAirlineModel>() {
        @Override
        public FlightAirlineModel createFromParcel(Parcel source) {
            return new FlightAirlineModel(source);
        }

        @Override
        public FlightAirlineModel[] newArray(int size) {
            return new FlightAirlineModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion

    // region Utility

    @Override
    public FlightAirlineModel cloneEntity() {
        // The return type narrows BaseModel to FlightAirlineModel, so callers get the concrete
        // type without a cast. All three strings are copied into a new instance.
        FlightAirlineModel clone = new FlightAirlineModel();
        clone.setName(getName());
        clone.setAirlineCode(getAirlineCode());
        clone.setIconUrl(getIconUrl());
        return clone;
    }

    @Override
    public int compareTo(@Nullable FlightAirlineModel o) {
        if (o == null){
            return 0;
        }
        else {
            if (this.getAirlineCode().equals(o.getAirlineCode())){
                return 1;
            }
            else {
                return 0;
            }
        }
    }

    // endregion
}
