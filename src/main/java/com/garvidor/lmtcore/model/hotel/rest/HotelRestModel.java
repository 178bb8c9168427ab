/*
 * Holds one page of hotel search results: currency, two dps identifiers, a bridged flag, the hotel
 * list and a total count, read from JSON via @SerializedName and also passed between Android
 * components as a Parcelable. The Parcel path carries only totalCount, the hotel list and
 * currency. writeToParcel writes them and the Parcel constructor reads them back in that same
 * order, so the other fields come back at their field defaults.
 */
package com.garvidor.lmtcore.model.hotel.rest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.hotel.HotelModel;

import java.util.ArrayList;
import java.util.List;

public class HotelRestModel implements Parcelable {

    @SerializedName("currency")
    @Expose
    public String currency;

    @SerializedName("dpsCoBrandId")
    @Expose
    public String dpsCoBrandId;

    @SerializedName("dpsUserTypeId")
    @Expose
    public String dpsUserTypeId;

    @SerializedName("isBridged")
    @Expose
    public boolean bridged;

    @SerializedName("hotels")
    @Expose
    public List<HotelModel> hotels = new ArrayList<>();

    /**
     * Stored as a double, so a JSON integer such as 40 arrives as 40.0.
     */
    @SerializedName("totalCount")
    @Expose
    public double totalCount;

    public String getCurrency() {
        return currency;
    }

    public String getDpsCoBrandId() {
        return dpsCoBrandId;
    }

    public String getDpsUserTypeId() {
        return dpsUserTypeId;
    }

    public List<HotelModel> getHotels() {
        return hotels;
    }

    public double getTotalCount() {
        return totalCount;
    }

    public boolean isBridged() {
        return bridged;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setHotels(List<HotelModel> hotels) {
        this.hotels = hotels;
    }

    public void setTotalCount(double totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor exactly: double, typed list, string.
     * Swapping two writes would make the reader assign values to the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(totalCount);
        dest.writeTypedList(hotels);
        dest.writeString(currency);
    }

    public HotelRestModel() {
        super();
    }

    public HotelRestModel(Parcel in) {
        super();
        totalCount = in.readDouble();
        hotels = in.createTypedArrayList(HotelModel.CREATOR);
        currency = in.readString();
    }

    public static final Parcelable.Creator<HotelRestModel> CREATOR = new Parcelable.Creator<HotelRestModel>() {
        @Override
        public HotelRestModel createFromParcel(Parcel parcel) {
            //this utilizes the Parcel constructor above
            return new HotelRestModel(parcel);
        }

        @Override
        public HotelRestModel[] newArray(int i) {
            return new HotelRestModel[i];
        }
    };


}
