/*
 * Describes one leg of a flight search request: departure and arrival airport codes and names, a
 * departure date string, a part-of-day preference and a sequence number. Only the codes, date,
 * part of day and sequence number carry @Expose and go into JSON under their serialized names. The
 * airport names travel only through the Parcel and cloneEntity. FlightSearchPostModel holds a list
 * of these, parcels them through CREATOR and clones each one.
 */
package com.garvidor.lmtcore.model.flight.rest.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.enums.PartOfDay;

public class FlightSegmentPostModel extends BaseModel implements Parcelable {

    public String arrivalAirportName;
    public String departureAirportName;
    /**
     * Sent as "arrivalAirport". toString in FlightSearchPostModel appends it after the departure
     * code.
     */
    @Expose
    @SerializedName("arrivalAirport")
    public String arrivalAirportCode;
    @Expose
    @SerializedName("departureAirport")
    public String departureAirportCode;
    /**
     * Short date string. FlightSearchPostModel.getDefault writes it with Dates.formatShortDate,
     * and getTime reads it back with Dates.getCalendarFromShortDate.
     */
    @Expose
    @SerializedName("departureDate")
    public String departureDate;
    /**
     * Defaults to the Any value of PartOfDay.
     */
    @Expose
    @SerializedName("departurePartOfDay")
    public String departurePartOfDay = PartOfDay.Any.getValue();
    /**
     * Sent as "seqNum". FlightSearchPostModel.getDefault numbers its two segments 1 and 2.
     */
    @Expose
    @SerializedName("seqNum")
    public int seqNumber;

    /**
     * FlightSearchPostModel passes this to createTypedArrayList to rebuild its segment list from a
     * Parcel.
     */
    public static final Creator<FlightSegmentPostModel> CREATOR = new Creator<FlightSegmentPostModel>() {
        @Override
        public FlightSegmentPostModel createFromParcel(Parcel in) {
            return new FlightSegmentPostModel(in);
        }

        @Override
        public FlightSegmentPostModel[] newArray(int size) {
            return new FlightSegmentPostModel[size];
        }
    };

    public FlightSegmentPostModel() {
    }

    /**
     * Reads seven values in the same order writeToParcel writes them: sequence number, date and
     * part of day, then departure code and name, then arrival code and name.
     */
    public FlightSegmentPostModel(Parcel in) {
        seqNumber = in.readInt();
        departureDate = in.readString();
        departurePartOfDay = in.readString();
        departureAirportCode = in.readString();
        departureAirportName = in.readString();
        arrivalAirportCode = in.readString();
        arrivalAirportName = in.readString();
    }

    public String getArrivalAirportCode() {
        return arrivalAirportCode;
    }

    public String getArrivalAirportName() {
        return arrivalAirportName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public String getDepartureAirportName() {
        return departureAirportName;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getDeparturePartOfDay() {
        return departurePartOfDay;
    }

    public int getSeqNumber() {
        return seqNumber;
    }

    public void setArrivalAirportCode(String arrivalAirportCode) {
        this.arrivalAirportCode = arrivalAirportCode;
    }

    public void setArrivalAirportName(String arrivalAirportName) {
        this.arrivalAirportName = arrivalAirportName;
    }

    public void setDepartureAirportCode(String departureAirportCode) {
        this.departureAirportCode = departureAirportCode;
    }

    public void setDepartureAirportName(String departureAirportName) {
        this.departureAirportName = departureAirportName;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setDeparturePartOfDay(String departurePartOfDay) {
        this.departurePartOfDay = departurePartOfDay;
    }

    public void setSeqNumber(int seqNumber) {
        this.seqNumber = seqNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor. Swapping two string writes
        // would silently swap those fields on the reading side.
        dest.writeInt(seqNumber);
        dest.writeString(departureDate);
        dest.writeString(departurePartOfDay);
        dest.writeString(departureAirportCode);
        dest.writeString(departureAirportName);
        dest.writeString(arrivalAirportCode);
        dest.writeString(arrivalAirportName);
    }

    @Override
    public FlightSegmentPostModel cloneEntity() {
        // Copies all seven fields. They are strings and an int, so sharing the string references
        // is enough for a separate copy.
        FlightSegmentPostModel clone = new FlightSegmentPostModel();

        clone.setSeqNumber(getSeqNumber());
        clone.setDepartureDate(getDepartureDate());
        clone.setDepartureAirportCode(getDepartureAirportCode());
        clone.setDepartureAirportName(getDepartureAirportName());
        clone.setArrivalAirportCode(getArrivalAirportCode());
        clone.setArrivalAirportName(getArrivalAirportName());
        clone.setDeparturePartOfDay(getDeparturePartOfDay());

        return clone;
    }
}
