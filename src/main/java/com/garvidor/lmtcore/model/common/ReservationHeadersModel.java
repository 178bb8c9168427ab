/*
 * Holds reservation header data for one rgId: hotel and flight header lists plus the points used,
 * as a Gson-mapped Parcelable model. cloneEntity builds a copy whose lists are new ArrayLists
 * filled with each element's own cloneEntity result, so adding to or removing from the copy's
 * lists leaves the original's lists unchanged. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.flight.FlightReservationHeaderModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationHeaderModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.List;

public class ReservationHeadersModel extends BaseModel implements Parcelable {
    /**
     * Starts as null, not as an empty list, so callers must allow for null when the JSON has no
     * hotels key.
     */
    @SerializedName("hotels")
    @Expose
    public List<HotelReservationHeaderModel> hotels = null;
    @SerializedName("flights")
    @Expose
    public List<FlightReservationHeaderModel> flights = null;
    @SerializedName("rgTotalPointsUsed")
    @Expose
    public int rgTotalPointsUsed;
    @SerializedName("rgId")
    @Expose
    public String rgId;

    public ReservationHeadersModel() {
    }

    public List<FlightReservationHeaderModel> getFlights() {
        return flights;
    }

    public List<HotelReservationHeaderModel> getHotels() {
        return hotels;
    }

    public String getRgId() {
        return rgId;
    }

    public int getRgTotalPointsUsed() {
        return rgTotalPointsUsed;
    }

    public void setFlights(final List<FlightReservationHeaderModel> flights) {
        this.flights = flights;
    }

    public void setHotels(final List<HotelReservationHeaderModel> hotels) {
        this.hotels = hotels;
    }

    public void setRgId(final String rgId) {
        this.rgId = rgId;
    }

    public void setRgTotalPointsUsed(final int rgTotalPointsUsed) {
        this.rgTotalPointsUsed = rgTotalPointsUsed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order is points, rgId, hotels, flights, and the Parcel constructor must read in that
        // order. A null list is written as a marker and read back as null.
        dest.writeInt(rgTotalPointsUsed);
        dest.writeString(rgId);
        dest.writeTypedList(hotels);
        dest.writeTypedList(flights);
    }

    @Override
    public ReservationHeadersModel cloneEntity() {
        ReservationHeadersModel clone = new ReservationHeadersModel();
        clone.setRgId(rgId);
        clone.setRgTotalPointsUsed(rgTotalPointsUsed);
        // If Objects.listNotNullOrEmpty rejects the list, no copy is made and the clone's hotels
        // keeps its null initializer. Whatever the reason for the rejection, that list becomes
        // null in the clone.
        if (Objects.listNotNullOrEmpty(hotels)) {
            ArrayList<HotelReservationHeaderModel> hotelsClone = new ArrayList<HotelReservationHeaderModel>();
            for (HotelReservationHeaderModel h : hotels) {
                // Each element is copied with its own cloneEntity, so no element may be null here;
                // a null entry would throw a NullPointerException.
                hotelsClone.add(h.cloneEntity());
            }
            clone.setHotels(hotelsClone);
        }

        // Flights follow the same rule as hotels: copied element by element when the check accepts
        // the list, and left null in the clone otherwise.
        if (Objects.listNotNullOrEmpty(flights)) {
            ArrayList<FlightReservationHeaderModel> flightsClone = new ArrayList<FlightReservationHeaderModel>();
            for (FlightReservationHeaderModel f : flights) {
                flightsClone.add(f.cloneEntity());
            }
            clone.setFlights(flightsClone);
        }

        return clone;
    }

    public ReservationHeadersModel(final Parcel in) {
        this.rgTotalPointsUsed = in.readInt();
        this.rgId = in.readString();
        this.hotels = in.createTypedArrayList(HotelReservationHeaderModel.CREATOR);
        this.flights = in.createTypedArrayList(FlightReservationHeaderModel.CREATOR);
    }

    public static final Parcelable.Creator<ReservationHeadersModel> CREATOR = new Parcelable.Creator<ReservationHeadersModel>() {
        @Override
        public ReservationHeadersModel createFromParcel(Parcel source) {
            return new ReservationHeadersModel(source);
        }

        @Override
        public ReservationHeadersModel[] newArray(int size) {
            return new ReservationHeadersModel[size];
        }
    };
}
