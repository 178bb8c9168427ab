/*
 * Carries three integer counters, viewed, booked and publishCrossOverRate, read by Gson from JSON
 * keys of the same names and passed between Android components as a Parcel. The Parcel constructor
 * reads the values in the order writeToParcel writes them, and cloneEntity copies the three ints
 * into a new instance.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class HotelBiData extends BaseModel implements Parcelable {
    @SerializedName("viewed")
    public int viewed;

    @SerializedName("booked")
    public int booked;

    @SerializedName("publishCrossOverRate")
    public int publishCrossOverRate;

    /**
     * Gson and cloneEntity use this no-arg constructor; all counters start at zero.
     */
    public HotelBiData() {
    }

    /**
     * Reads viewed, booked, then publishCrossOverRate; this must match writeToParcel, or the
     * counters swap places.
     */
    public HotelBiData(Parcel in) {
        viewed = in.readInt();
        booked = in.readInt();
        publishCrossOverRate = in.readInt();
    }

    public static final Creator<HotelBiData> CREATOR = new Creator<HotelBiData>() {
        @Override
        public HotelBiData createFromParcel(Parcel in) {
            return new HotelBiData(in);
        }

        @Override
        public HotelBiData[] newArray(int size) {
            return new HotelBiData[size];
        }
    };

    public int getmBooked() {
        return booked;
    }

    public int getmPublishCrossOverRate() {
        return publishCrossOverRate;
    }

    public int getmViewed() {
        return viewed;
    }

    public void setmBooked(int booked) {
        this.booked = booked;
    }

    public void setmPublishCrossOverRate(int publishCrossOverRate) {
        this.publishCrossOverRate = publishCrossOverRate;
    }

    public void setmViewed(int viewed) {
        this.viewed = viewed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(viewed);
        dest.writeInt(booked);
        dest.writeInt(publishCrossOverRate);
    }

    /**
     * Every field is a primitive, so setting them through the setm setters yields a copy that
     * shares nothing with this one.
     */
    @Override
    public HotelBiData cloneEntity() {
        HotelBiData entityModel = new HotelBiData();
        entityModel.setmBooked(booked);
        entityModel.setmViewed(viewed);
        entityModel.setmPublishCrossOverRate(publishCrossOverRate);
        return entityModel;
    }
}
