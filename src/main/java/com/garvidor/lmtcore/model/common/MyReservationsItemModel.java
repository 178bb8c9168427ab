/*
 * Holds one reservation record that Gson reads from JSON: its price, currency, hotel and flight
 * reservation lists, and an RgInfo block. It also moves between Android components as a
 * Parcelable. Gson fills the public fields by their serialized names. writeToParcel and the Parcel
 * constructor must stay in step, writing and reading the six fields in the same order.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.flight.FlightReservationInfoModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationInfoModel;

import java.util.ArrayList;

public class MyReservationsItemModel extends BaseModel implements Parcelable {

    /**
     * Filled from the JSON key rgId, not from a key named after the field.
     */
    @SerializedName("rgId")
    @Expose
    public String recordLocator;
    @SerializedName("totalPrice")
    @Expose
    public float totalPrice;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("hotelReservations")
    @Expose
    public ArrayList<HotelReservationInfoModel> hotelReservations;
    @SerializedName("flightReservations")
    @Expose
    public ArrayList<FlightReservationInfoModel> flightReservations;
    @SerializedName("rgInfo")
    @Expose
    public RgInfo mRgInfo;


    public String getCurrency() {
        return currency;
    }

    public ArrayList<FlightReservationInfoModel> getFlightReservations() {
        return flightReservations;
    }

    public ArrayList<HotelReservationInfoModel> getHotelReservations() {
        return hotelReservations;
    }

    public String getRecordLocator() {
        return recordLocator;
    }

    public RgInfo getRgInfo() {
        return mRgInfo;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setFlightReservations(final ArrayList<FlightReservationInfoModel> flightReservations) {
        this.flightReservations = flightReservations;
    }

    public void setHotelReservations(final ArrayList<HotelReservationInfoModel> hotelReservations) {
        this.hotelReservations = hotelReservations;
    }

    public void setRecordLocator(final String recordLocator) {
        this.recordLocator = recordLocator;
    }

    public void setRgInfo(RgInfo rgInfo) {
        this.mRgInfo = rgInfo;
    }

    public void setTotalPrice(final float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public MyReservationsItemModel() {
    }

    @Override
    public MyReservationsItemModel cloneEntity() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order is recordLocator, totalPrice, currency, hotels, flights, rgInfo, and the
        // Parcel constructor reads in exactly this order. Reordering or adding a field on one side
        // without the other shifts every later value.
        dest.writeString(this.recordLocator);
        dest.writeFloat(this.totalPrice);
        dest.writeString(this.currency);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // null lists and empty lists each come back as they were written.
        dest.writeTypedList(this.hotelReservations);
        dest.writeTypedList(this.flightReservations);
        // A null RgInfo is written as a null class name and read back as null.
        dest.writeParcelable(this.mRgInfo, flags);
    }

    public MyReservationsItemModel(final Parcel in) {
        this.recordLocator = in.readString();
        this.totalPrice = in.readFloat();
        this.currency = in.readString();
        this.hotelReservations = in.createTypedArrayList(HotelReservationInfoModel.CREATOR);
        this.flightReservations = in.createTypedArrayList(FlightReservationInfoModel.CREATOR);
        // RgInfo's class loader is passed so the reading side can find and create the parcelled
        // RgInfo.
        this.mRgInfo = in.readParcelable(RgInfo.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel. It must be public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<MyReservationsItemModel> CREATOR = new Parcelable.Creator<MyReservationsItemModel>() {
        @Override
        public MyReservationsItemModel createFromParcel(Parcel source) {
            return new MyReservationsItemModel(source);
        }

        @Override
        public MyReservationsItemModel[] newArray(int size) {
            return new MyReservationsItemModel[size];
        }
    };
}
