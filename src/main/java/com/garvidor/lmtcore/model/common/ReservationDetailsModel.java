/*
 * Holds full reservation details that Gson reads from JSON: action results, hotel and flight
 * detail lists, and an RgInfo summary. It carries them across Android components as a Parcelable.
 * The three lists start as empty ArrayLists, so an instance made by the no-arg constructor, or by
 * Gson when a key is missing, has non-null lists. writeToParcel and the Parcel constructor must
 * handle the four fields in the same order.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.flight.FlightReservationDetailsModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationDetailsModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class ReservationDetailsModel extends BaseModel implements Parcelable {

    public ReservationDetailsModel() {
    }

    /**
     * Filled from actionResult. A JSON null here replaces the empty default with null.
     */
    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> actionResult = new ArrayList<ActionResultModel>();
    @SerializedName("hotels")
    @Expose
    public List<HotelReservationDetailsModel> hotelReservations = new ArrayList<HotelReservationDetailsModel>();
    @SerializedName("flights")
    @Expose
    public List<FlightReservationDetailsModel> flightReservations = new ArrayList<FlightReservationDetailsModel>();
    @SerializedName("rgInfo")
    @Expose
    public RgInfo rgInfo;

    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    public List<FlightReservationDetailsModel> getFlightReservations() {
        return flightReservations;
    }

    public List<HotelReservationDetailsModel> getHotelReservations() {
        return hotelReservations;
    }

    public RgInfo getRgInfo() {
        return rgInfo;
    }

    public void setActionResult(final List<ActionResultModel> actionResult) {
        this.actionResult = actionResult;
    }

    public void setFlightReservations(final List<FlightReservationDetailsModel> flightReservations) {
        this.flightReservations = flightReservations;
    }

    public void setHotelReservations(final List<HotelReservationDetailsModel> hotelReservations) {
        this.hotelReservations = hotelReservations;
    }

    public void setRgInfo(final RgInfo rgInfo) {
        this.rgInfo = rgInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order is actionResult, rgInfo, hotels, flights, which differs from the field
        // order above. The Parcel constructor follows this write order, so any change must be made
        // in both places.
        dest.writeTypedList(this.actionResult);
        dest.writeParcelable(this.rgInfo, flags);
        dest.writeTypedList(this.hotelReservations);
        dest.writeTypedList(this.flightReservations);
    }

    public ReservationDetailsModel(final Parcel in) {
        // A list written as null comes back as null rather than as the empty list the field
        // initializer set, because this assignment overwrites it.
        this.actionResult = in.createTypedArrayList(ActionResultModel.CREATOR);
        this.rgInfo = in.readParcelable(RgInfo.class.getClassLoader());
        this.hotelReservations = in.createTypedArrayList(HotelReservationDetailsModel.CREATOR);
        this.flightReservations = in.createTypedArrayList(FlightReservationDetailsModel.CREATOR);
    }

    /**
     * Android finds this public static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ReservationDetailsModel> CREATOR = new Parcelable.Creator<ReservationDetailsModel>() {
        @Override
        public ReservationDetailsModel createFromParcel(Parcel source) {
            return new ReservationDetailsModel(source);
        }

        @Override
        public ReservationDetailsModel[] newArray(int size) {
            return new ReservationDetailsModel[size];
        }
    };


    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
