/*
 * Describes one reserved flight segment: status, dates kept as strings, the airlines involved, and
 * the origin and destination airports. It extends BaseModel and overrides cloneEntity with a deep
 * copy of the nested airline and airport models; it also implements Parcelable. writeToParcel and
 * the Parcel constructor handle status, reservation date, airlines, origin, destination, departure
 * date and arrival date in that order.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.List;

public class FlightReservationSegmentModel extends BaseModel implements Parcelable {
    @SerializedName("status")
    @Expose
    public String status;
    /**
     * Dates are plain strings; nothing in this class parses or checks their format.
     */
    @SerializedName("reservationDate")
    @Expose
    public String reservationDate;
    @SerializedName("airLines")
    @Expose
    public List<FlightAirlineModel> airLines = null;
    @SerializedName("origin")
    @Expose
    public FlightAirportModel origin;
    @SerializedName("destination")
    @Expose
    public FlightAirportModel destination;
    @SerializedName("departureDate")
    @Expose
    public String departureDate;
    @SerializedName("arrivalDate")
    @Expose
    public String arrivalDate;

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return The reservationDate
     */
    public String getReservationDate() {
        return reservationDate;
    }

    /**
     * @param reservationDate The reservationDate
     */
    public void setReservationDate(String reservationDate) {
        this.reservationDate = reservationDate;
    }

    /**
     * @return The airLines
     */
    public List<FlightAirlineModel> getAirLines() {
        return airLines;
    }

    /**
     * @param airLines The airLines
     */
    public void setAirLines(List<FlightAirlineModel> airLines) {
        this.airLines = airLines;
    }

    /**
     * @return The origin
     */
    public FlightAirportModel getOrigin() {
        return origin;
    }

    /**
     * @param origin The origin
     */
    public void setOrigin(FlightAirportModel origin) {
        this.origin = origin;
    }

    /**
     * @return The destination
     */
    public FlightAirportModel getDestination() {
        return destination;
    }

    /**
     * @param destination The destination
     */
    public void setDestination(FlightAirportModel destination) {
        this.destination = destination;
    }

    /**
     * @return The departureDate
     */
    public String getDepartureDate() {
        return departureDate;
    }

    /**
     * @param departureDate The departureDate
     */
    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    /**
     * @return The arrivalDate
     */
    public String getArrivalDate() {
        return arrivalDate;
    }

    /**
     * @param arrivalDate The arrivalDate
     */
    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format that the Parcel constructor reads back field by
        // field; both sides must change together.
        dest.writeString(this.status);
        dest.writeString(this.reservationDate);
        // A null airLines is written as a null marker and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(airLines);
        // Origin and destination are written with their class names, and each may be null.
        dest.writeParcelable(this.origin, flags);
        dest.writeParcelable(this.destination, flags);
        dest.writeString(this.departureDate);
        dest.writeString(this.arrivalDate);
    }

    @Override
    public FlightReservationSegmentModel cloneEntity() {
        FlightReservationSegmentModel segmentModel = new FlightReservationSegmentModel();

        ArrayList<FlightAirlineModel> airlineModelArrayList = new ArrayList<FlightAirlineModel>();
        // The loop runs only when Objects.listNotNullOrEmpty accepts the list; otherwise the copy
        // still gets a new empty list, so a clone never has null airlines even when the source
        // does.
        if (Objects.listNotNullOrEmpty(this.airLines)) {
            for (FlightAirlineModel model : this.airLines) {
                airlineModelArrayList.add(model.cloneEntity());
            }
        }
        segmentModel.setAirLines(airlineModelArrayList);
        segmentModel.setArrivalDate(this.arrivalDate);
        segmentModel.setDepartureDate(this.departureDate);
        // Origin and destination are dereferenced without a null check, so both must be set before
        // cloneEntity is called.
        segmentModel.setDestination(this.destination.cloneEntity());
        segmentModel.setOrigin(this.origin.cloneEntity());
        segmentModel.setReservationDate(this.reservationDate);
        segmentModel.setStatus(this.status);

        return segmentModel;
    }

    public FlightReservationSegmentModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    public FlightReservationSegmentModel(Parcel in) {
        this.status = in.readString();
        this.reservationDate = in.readString();
        this.airLines = in.createTypedArrayList(FlightAirlineModel.CREATOR);
        // FlightAirportModel's class loader resolves the class names stored by writeParcelable for
        // both airports.
        this.origin = in.readParcelable(FlightAirportModel.class.getClassLoader());
        this.destination = in.readParcelable(FlightAirportModel.class.getClassLoader());
        this.departureDate = in.readString();
        this.arrivalDate = in.readString();
    }

    /**
     * Android uses this creator to rebuild segments from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<FlightReservationSegmentModel> CREATOR = new Parcelable.Creator<FlightReservationSegmentModel>() {
        @Override
        public FlightReservationSegmentModel createFromParcel(Parcel source) {
            return new FlightReservationSegmentModel(source);
        }

        @Override
        public FlightReservationSegmentModel[] newArray(int size) {
            return new FlightReservationSegmentModel[size];
        }
    };
}
