/*
 * Describes a flight search request: currency, passenger counts, cabin class filter, search flags
 * and an ordered list of segments with airports and departure dates. It travels three ways: toJson
 * sends only the @Expose fields, writeToParcel and the Parcel constructor carry it between Android
 * components, and cloneEntity copies it with cloned passengers and segments. toString builds and
 * caches a key from the route, passenger counts and currency. getTime turns segment dates into a
 * from/to pair. getDefault gives a two-segment USD request whose dates come from
 * Dates.getDefaultFlightTime.
 */
package com.garvidor.lmtcore.model.flight.rest.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.enums.FlightClass;
import com.garvidor.lmtcore.model.flight.FlightPassengersModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class FlightSearchPostModel extends BaseModel implements Parcelable {

    @SerializedName("airlineCodeFilter")
    public String airlineCodeFilter;
    /**
     * Defaults to the Economy value of FlightClass.
     */
    @Expose
    @SerializedName("classFilter")
    public String classFilter = FlightClass.Economy.getValue();
    @Expose
    @SerializedName("currency")
    public String currencyCode;
    @Expose
    @SerializedName("fromDocId")
    public String fromDocId;
    @Expose
    @SerializedName("passengers")
    public FlightPassengersModel passengers = new FlightPassengersModel();
    @Expose
    @SerializedName("preferNonstop")
    public boolean preferNonStop = false;
    @Expose
    @SerializedName("searchFlexibleDate")
    public boolean searchFlexibleDate = false;
    @Expose
    @SerializedName("searchNearByAirports")
    public boolean searchNearbyAirports = false;
    /**
     * Ordered segments. getTime reads the first two, and getDefault numbers them 1 and 2.
     */
    @Expose
    @SerializedName("segments")
    public List<FlightSegmentPostModel> segments = new ArrayList<>();
    @Expose
    @SerializedName("toDocId")
    public String toDocId;

    /**
     * Cache for toString. It is not in the JSON and is not parceled or cloned, so a copy rebuilds
     * it on its first toString call.
     */
    public String uniqueSearchIdentifier;

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<FlightSearchPostModel> CREATOR = new Creator<FlightSearchPostModel>() {
        @Override
        public FlightSearchPostModel createFromParcel(Parcel in) {
            return new FlightSearchPostModel(in);
        }

        @Override
        public FlightSearchPostModel[] newArray(int size) {
            return new FlightSearchPostModel[size];
        }
    };

    public FlightSearchPostModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; if either side changed alone,
     * values would land in the wrong fields. uniqueSearchIdentifier stays null here.
     */
    public FlightSearchPostModel(Parcel in) {
        currencyCode = in.readString();
        // Uses the passengers class's own loader so the nested Parcelable can be resolved while
        // rebuilding.
        passengers = in.readParcelable(FlightPassengersModel.class.getClassLoader());
        segments = in.createTypedArrayList(FlightSegmentPostModel.CREATOR);
        // Each boolean travels as one byte: 1 for true, 0 for false.
        preferNonStop = in.readByte() != 0;
        searchNearbyAirports = in.readByte() != 0;
        searchFlexibleDate = in.readByte() != 0;
        classFilter = in.readString();
        airlineCodeFilter = in.readString();
        toDocId = in.readString();
        fromDocId = in.readString();
    }

    public String getAirlineCodeFilter() {
        return airlineCodeFilter;
    }

    public String getClassFilter() {
        return classFilter;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parceled contents hold no file descriptors.
        return 0;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getFromDocId() {
        return fromDocId;
    }

    public FlightPassengersModel getPassengers() {
        return passengers;
    }

    public List<FlightSegmentPostModel> getSegments() {
        return segments;
    }

    /**
     * Needs at least one segment, because segment 0 is read without a check. The from date is the
     * first segment's departure. The to date is the second segment's departure if there is one,
     * otherwise four days after the from date.
     */
    public BaseTimeModel getTime() {
        BaseTimeModel timeModel = new BaseTimeModel();

        timeModel.setFromDate(Dates.getCalendarFromShortDate(getSegments().get(0).getDepartureDate()));
        if (getSegments().size() > 1)
            timeModel.setToDate(Dates.getCalendarFromShortDate(getSegments().get(1).getDepartureDate()));
        else {
            // Works on a copy so that adding days leaves the from date unchanged. Calendar.add
            // carries over into the next month when the day count passes the month's end.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(timeModel.getFromDate().getTimeInMillis());
            calendar.add(Calendar.DAY_OF_MONTH, 4);
            timeModel.setToDate(calendar);
        }

        return timeModel;
    }

    public String getToDocId() {
        return toDocId;
    }

    public String getUniqueSearchIdentifier() {
        return uniqueSearchIdentifier;
    }

    public boolean isPreferNonStop() {
        return preferNonStop;
    }

    public boolean isSearchFlexibleDate() {
        return searchFlexibleDate;
    }

    public boolean isSearchNearbyAirports() {
        return searchNearbyAirports;
    }

    public void setAirlineCodeFilter(String airlineCodeFilter) {
        this.airlineCodeFilter = airlineCodeFilter;
    }

    public void setClassFilter(String classFilter) {
        this.classFilter = classFilter;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setFromDocId(String fromDocId) {
        this.fromDocId = fromDocId;
    }

    public void setPassengers(FlightPassengersModel passengers) {
        this.passengers = passengers;
    }

    public void setPreferNonStop(boolean preferNonStop) {
        this.preferNonStop = preferNonStop;
    }

    public void setSearchFlexibleDate(boolean searchFlexibleDate) {
        this.searchFlexibleDate = searchFlexibleDate;
    }

    public void setSearchNearbyAirports(boolean searchNearbyAirports) {
        this.searchNearbyAirports = searchNearbyAirports;
    }

    public void setSegments(List<FlightSegmentPostModel> segments) {
        this.segments = segments;
    }

    public void setToDocId(String toDocId) {
        this.toDocId = toDocId;
    }

    @Override
    public String toJson() {
        // Only @Expose fields are written, which leaves out airlineCodeFilter and
        // uniqueSearchIdentifier.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // Builds the key once and returns the cached value afterwards, so later edits to segments,
        // passengers or currency do not change it. Example: segments AAA to BBB and BBB to AAA,
        // one adult, no other passengers and currency USD give AAABBBBBBAAA1000USD.
        if (Objects.stringIsNullOrEmpty(uniqueSearchIdentifier)) {
            StringBuilder sb = new StringBuilder();
            for (FlightSegmentPostModel model : getSegments()) {
                sb.append(model.getDepartureAirportCode());
                sb.append(model.getArrivalAirportCode());
            }
            sb.append(getPassengers().getAdults()).append(getPassengers().getChildren())
                    .append(getPassengers().getInfants()).append(getPassengers().getSeniors()).append(getCurrencyCode());

            uniqueSearchIdentifier = sb.toString();
        }

        return uniqueSearchIdentifier;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. uniqueSearchIdentifier is not
        // written.
        dest.writeString(currencyCode);
        dest.writeParcelable(passengers, flags);
        dest.writeTypedList(segments);
        dest.writeByte((byte) (preferNonStop ? 1 : 0));
        dest.writeByte((byte) (searchNearbyAirports ? 1 : 0));
        dest.writeByte((byte) (searchFlexibleDate ? 1 : 0));
        dest.writeString(classFilter);
        dest.writeString(airlineCodeFilter);
        dest.writeString(toDocId);
        dest.writeString(fromDocId);
    }

    public static FlightSearchPostModel getDefault() {
        FlightSearchPostModel model = new FlightSearchPostModel();

        model.setCurrencyCode("USD");
        model.setPassengers(new FlightPassengersModel(true));

        BaseTimeModel timeModel = Dates.getDefaultFlightTime();

        // Only sequence numbers and departure dates are filled in; airport codes are left unset.
        FlightSegmentPostModel firstSegment = new FlightSegmentPostModel();
        firstSegment.setSeqNumber(1);
        firstSegment.setDepartureDate(Dates.formatShortDate(timeModel.getFromDate()));
        model.getSegments().add(firstSegment);
        FlightSegmentPostModel secondSegment = new FlightSegmentPostModel();
        secondSegment.setSeqNumber(2);
        secondSegment.setDepartureDate(Dates.formatShortDate(timeModel.getToDate()));
        model.getSegments().add(secondSegment);

        return model;
    }

    @Override
    public FlightSearchPostModel cloneEntity() {
        // Passengers and each segment are copied with their own cloneEntity, so the clone's
        // segment list can be edited on its own. uniqueSearchIdentifier is not copied and is
        // rebuilt by toString.
        FlightSearchPostModel clone = new FlightSearchPostModel();

        clone.setCurrencyCode(getCurrencyCode());
        clone.setPassengers(getPassengers().cloneEntity());
        clone.setAirlineCodeFilter(getAirlineCodeFilter());
        clone.setClassFilter(getClassFilter());
        clone.setPreferNonStop(isPreferNonStop());
        clone.setSearchNearbyAirports(isSearchNearbyAirports());
        clone.setSearchFlexibleDate(isSearchFlexibleDate());

        List<FlightSegmentPostModel> segments = new ArrayList<>();
        for (FlightSegmentPostModel segment : getSegments())
            segments.add(segment.cloneEntity());

        clone.setSegments(segments);
        clone.setToDocId(getToDocId());
        clone.setFromDocId(getFromDocId());

        return clone;
    }
}
