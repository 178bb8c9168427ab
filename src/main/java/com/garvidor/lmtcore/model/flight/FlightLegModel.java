/*
 * Holds one flight leg read from JSON through Gson's @Expose and @SerializedName fields, and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * move the same nineteen fields in one fixed order, and CREATOR sends unparcelling to that
 * constructor. cloneEntity builds a copy whose airline and airports are cloned through their own
 * cloneEntity. compareTo reports whether two legs match on airline, flight number and departure
 * details, and parseStringDate is a static helper that turns a timestamp string into a Calendar.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FlightLegModel extends BaseModel implements Parcelable, Comparable<FlightLegModel> {

    @Expose
    @SerializedName("id")
    public String flightLegId;

    @Expose
    @SerializedName("seqNum")
    public int seqNumber;

    @Expose
    @SerializedName("airLine")
    public FlightAirlineModel airline;

    @Expose
    @SerializedName("flightNumber")
    public String flightNumber;

    @Expose
    @SerializedName("flightClass")
    public String flightClass;

    @Expose
    @SerializedName("flightClassCode")
    public String flightClassCode;

    @Expose
    @SerializedName("operatedBy")
    public String operatedBy;

    @Expose
    @SerializedName("meals")
    public String meals;

    @Expose
    @SerializedName("aircraftType")
    public String aircraftType;

    @Expose
    @SerializedName("distanceInMiles")
    public int distanceInMiles;

    @Expose
    @SerializedName("hasSeatSelection")
    public boolean hasSeatSelection;

    @Expose
    @SerializedName("duration")
    public String duration;

    @Expose
    @SerializedName("durationInMinutes")
    public int durationInMinutes;

    @Expose
    @SerializedName("departureAirport")
    public FlightAirportModel departureAirport;

    @Expose
    @SerializedName("departureTerminal")
    public String departureTerminal;

    @Expose
    @SerializedName("departureTime")
    public String departureTime;

    @Expose
    @SerializedName("arrivalAirport")
    public FlightAirportModel arrivalAirport;

    @Expose
    @SerializedName("arrivalTerminal")
    public String arrivalTerminal;

    @Expose
    @SerializedName("arrivalTime")
    public String arrivalTime;

    /**
     * Parses str with the pattern "yyyy-MM-dd HH:mm:ss" in Locale.US: a four-digit year, month and
     * day, then a 24-hour hour, minute and second. Both the formatter and Calendar.getInstance()
     * use the device's default time zone. A new SimpleDateFormat is built on every call, so no
     * formatter state carries over between calls. On a ParseException the stack trace is printed
     * and null is returned, so every caller must check for null.
     */
    @Nullable
    public static Calendar parseStringDate(String str) {
        Locale locale = Locale.US;
        String format = "yyyy-MM-dd HH:mm:ss";
        java.text.SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);

        Calendar calendar = Calendar.getInstance();
        try {
            // DateFormat.parse reads from the start of the string and may stop before its end, so
            // text after a full match is ignored. SimpleDateFormat is lenient by default, so an
            // out-of-range field such as a thirteenth month rolls over into the next year instead
            // of failing.
            calendar.setTime(simpleDateFormat.parse(str));
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getAircraftType() {
        return this.aircraftType;
    }

    public FlightAirlineModel getAirline() {
        return this.airline;
    }

    public FlightAirportModel getArrivalAirport() {
        return this.arrivalAirport;
    }

    public String getArrivalTerminal() {
        return this.arrivalTerminal;
    }

    public String getArrivalTime() {
        return this.arrivalTime;
    }

    public FlightAirportModel getDepartureAirport() {
        return this.departureAirport;
    }

    public String getDepartureTerminal() {
        return this.departureTerminal;
    }

    public String getDepartureTime() {
        return this.departureTime;
    }

    public int getDistanceInMiles() {
        return this.distanceInMiles;
    }

    public String getDuration() {
        return this.duration;
    }

    public int getDurationInMinutes() {
        return this.durationInMinutes;
    }

    public String getFlightClass() {
        return this.flightClass;
    }

    public String getFlightClassCode() {
        return this.flightClassCode;
    }

    public String getFlightNumber() {
        return this.flightNumber;
    }

    public String getId() {
        return this.flightLegId;
    }

    public String getMeals() {
        return this.meals;
    }

    public String getOperatedBy() {
        return this.operatedBy;
    }

    public int getSeqNumber() {
        return this.seqNumber;
    }

    public boolean isHasSeatSelection() {
        return this.hasSeatSelection;
    }

    public void setAircraftType(String pAircraftType) {
        this.aircraftType = pAircraftType;
    }

    public void setAirline(FlightAirlineModel pAirline) {
        this.airline = pAirline;
    }

    public void setArrivalAirport(FlightAirportModel pArrivalAirport) {
        this.arrivalAirport = pArrivalAirport;
    }

    public void setArrivalTerminal(String pArrivalTerminal) {
        this.arrivalTerminal = pArrivalTerminal;
    }

    public void setArrivalTime(String pArrivalTime) {
        this.arrivalTime = pArrivalTime;
    }

    public void setDepartureAirport(FlightAirportModel pDepartureAirport) {
        this.departureAirport = pDepartureAirport;
    }

    public void setDepartureTerminal(String pDepartureTerminal) {
        this.departureTerminal = pDepartureTerminal;
    }

    public void setDepartureTime(String pDepartureTime) {
        this.departureTime = pDepartureTime;
    }

    public void setDistanceInMiles(int pDistanceInMiles) {
        this.distanceInMiles = pDistanceInMiles;
    }

    public void setDuration(String pDuration) {
        this.duration = pDuration;
    }

    public void setDurationInMinutes(int pDurationInMinutes) {
        this.durationInMinutes = pDurationInMinutes;
    }

    public void setFlightClass(String pFlightClass) {
        this.flightClass = pFlightClass;
    }

    public void setFlightClassCode(String pFlightClassCode) {
        this.flightClassCode = pFlightClassCode;
    }

    public void setFlightNumber(String pFlightNumber) {
        this.flightNumber = pFlightNumber;
    }

    public void setHasSeatSelection(boolean pHasSeatSelection) {
        this.hasSeatSelection = pHasSeatSelection;
    }

    public void setId(String pFlightLegId) {
        this.flightLegId = pFlightLegId;
    }

    public void setMeals(String pMeals) {
        this.meals = pMeals;
    }

    public void setOperatedBy(String pOperatedBy) {
        this.operatedBy = pOperatedBy;
    }

    public void setSeqNumber(int pSeqNumber) {
        this.seqNumber = pSeqNumber;
    }

    /**
     * Returns 0 because the leg writes no file descriptors into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the parcel format. The Parcel constructor reads in exactly this
     * sequence, so any added, removed or moved field must change in both places, or every later
     * field is read from the wrong position. The airline and both airports go through
     * writeParcelable, which records their class so that they can be rebuilt, and accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.flightLegId);
        dest.writeInt(this.seqNumber);
        dest.writeParcelable(this.airline, flags);
        dest.writeString(this.flightNumber);
        dest.writeString(this.flightClass);
        dest.writeString(this.flightClassCode);
        dest.writeString(this.operatedBy);
        dest.writeString(this.meals);
        dest.writeString(this.aircraftType);
        dest.writeInt(this.distanceInMiles);
        // The flag is written as the byte 1 or 0, and the constructor reads any nonzero byte back
        // as true.
        dest.writeByte(this.hasSeatSelection ? (byte) 1 : (byte) 0);
        dest.writeString(this.duration);
        dest.writeInt(this.durationInMinutes);
        dest.writeParcelable(this.departureAirport, flags);
        dest.writeString(this.departureTerminal);
        dest.writeString(this.departureTime);
        dest.writeParcelable(this.arrivalAirport, flags);
        dest.writeString(this.arrivalTerminal);
        dest.writeString(this.arrivalTime);
    }

    /**
     * Android uses this to rebuild legs from a parcel: createFromParcel for single legs, and
     * newArray when it needs an array of them.
     */
    public static final Creator<FlightLegModel> CREATOR = new Creator<FlightLegModel>() {
        @Override
        public FlightLegModel createFromParcel(Parcel in) {
            return new FlightLegModel(in);
        }

        @Override
        public FlightLegModel[] newArray(int size) {
            return new FlightLegModel[size];
        }
    };

    /**
     * Leaves every field at its Java default: null references, 0 and false. cloneEntity starts
     * from this constructor and then fills in each field.
     */
    public FlightLegModel() {
    }

    /**
     * Must read in the same order as writeToParcel, with one read per write.
     */
    public FlightLegModel(Parcel in) {
        this.flightLegId = in.readString();
        this.seqNumber = in.readInt();
        // readParcelable needs the nested type's class loader to find its CREATOR. A null airline
        // that was written comes back as null.
        this.airline = (FlightAirlineModel) in.readParcelable(FlightAirlineModel.class.getClassLoader());
        this.flightNumber = in.readString();
        this.flightClass = in.readString();
        this.flightClassCode = in.readString();
        this.operatedBy = in.readString();
        this.meals = in.readString();
        this.aircraftType = in.readString();
        this.distanceInMiles = in.readInt();
        this.hasSeatSelection = in.readByte() != 0;
        this.duration = in.readString();
        this.durationInMinutes = in.readInt();
        this.departureAirport = (FlightAirportModel) in.readParcelable(FlightAirportModel.class.getClassLoader());
        this.departureTerminal = in.readString();
        this.departureTime = in.readString();
        this.arrivalAirport = (FlightAirportModel) in.readParcelable(FlightAirportModel.class.getClassLoader());
        this.arrivalTerminal = in.readString();
        this.arrivalTime = in.readString();
    }

    /**
     * Builds a copy field by field through the getters and setters. Strings are shared, which is
     * enough because a String cannot change. The airline and both airports are cloned with their
     * own cloneEntity when they are non-null, so changing the clone's nested models leaves this
     * leg untouched.
     */
    @Override
    public FlightLegModel cloneEntity() {
        FlightLegModel clone = new FlightLegModel();

        clone.setId(getId());
        clone.setSeqNumber(getSeqNumber());
        clone.setAirline(getAirline() == null ? null : getAirline().cloneEntity());
        clone.setFlightNumber(getFlightNumber());
        clone.setFlightClass(getFlightClass());
        clone.setFlightClassCode(getFlightClassCode());
        clone.setOperatedBy(getOperatedBy());
        clone.setMeals(getMeals());
        clone.setAircraftType(getAircraftType());
        clone.setDistanceInMiles(getDistanceInMiles());
        clone.setHasSeatSelection(isHasSeatSelection());
        clone.setDuration(getDuration());
        clone.setDurationInMinutes(getDurationInMinutes());
        clone.setDepartureAirport(getDepartureAirport() == null ? null : getDepartureAirport().cloneEntity());
        clone.setDepartureTerminal(getDepartureTerminal());
        clone.setDepartureTime(getDepartureTime());
        clone.setArrivalAirport(getArrivalAirport() == null ? null : getArrivalAirport().cloneEntity());
        clone.setArrivalTerminal(getArrivalTerminal());
        clone.setArrivalTime(getArrivalTime());

        return clone;
    }

    // Returns 1 when both legs describe the same flight departure, otherwise 0.
    @Override
    public int compareTo(@Nullable FlightLegModel another) {
        // A null argument counts as a different flight and gives 0.
        if (another == null) {
            return 0;
        }

        // Every condition must hold, and && stops at the first one that fails. The null checks on
        // this leg's airline and departure airport come before those objects are used. The airline
        // counts as matching only when FlightAirlineModel.compareTo returns exactly 1, while the
        // airport uses equals. Arrival fields, class, sequence number and seat data are not
        // compared, so two legs with the same departure but different arrivals still give 1.
        if (getAirline() != null && getAirline().compareTo(another.getAirline()) == 1
                && getFlightNumber().equals(another.getFlightNumber())
                && getDepartureTime().equals(another.getDepartureTime())
                && getDepartureAirport() != null && getDepartureAirport().equals(another.getDepartureAirport())
                && getDepartureTerminal().equals(another.getDepartureTerminal())
                ) {
            return 1;
        }

        return 0;
    }
}
