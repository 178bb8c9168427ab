/*
 * Models one directional segment of a trip: sequence number, endpoint airport codes, total time in
 * minutes and as text, and ordered lists of legs and layovers. toString builds and caches an
 * identifier from the legs, and cloneEntity deep-copies legs and layovers and carries that cached
 * identifier over. compareTo only ever returns 0 or 1 and is built from per-index leg and layover
 * comparisons plus the endpoint codes. The Parcel round trip leaves out uniqueIdentifier, so an
 * unparcelled segment rebuilds it the next time toString is called.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class FlightSegmentModel extends BaseModel implements Parcelable, Comparable<FlightSegmentModel> {
    /**
     * The JSON key is "seqNum", while the field and its accessors use seqNumber.
     */
    @SerializedName("seqNum")
    @Expose
    public int seqNumber;
    @SerializedName("departureAirportCode")
    @Expose
    public String departureAirportCode;
    @SerializedName("arrivalAirportCode")
    @Expose
    public String arrivalAirportCode;
    @SerializedName("totalTimeInMinutes")
    @Expose
    public int totalTimeInMinutes;
    @SerializedName("totalTime")
    @Expose
    public String totalTime;
    @SerializedName("flightLegs")
    @Expose
    public List<FlightLegModel> flightLegs = new ArrayList<FlightLegModel>();
    @SerializedName("flightLayovers")
    @Expose
    public List<FlightLayoverModel> flightLayovers = new ArrayList<FlightLayoverModel>();
    /**
     * Cached identifier with no Gson annotations; toString fills it lazily, cloneEntity copies it,
     * and the Parcel leaves it out.
     */
    public String uniqueIdentifier;

    @NonNull
    @Override
    public String toString() {
        if (uniqueIdentifier == null) {
            StringBuilder builder = new StringBuilder();
            for (FlightLegModel leg : getFlightLegs()) {
                // Each leg needs a non-null departure airport and airline here, or building the
                // identifier fails.
                builder.append(leg.getDepartureAirport().getCode());
                builder.append(leg.getDepartureTime());
                builder.append(leg.getAirline().getAirlineCode());
                builder.append(leg.getFlightNumber());
            }
            uniqueIdentifier = builder.toString();
        }
        return uniqueIdentifier;
    }

    public String getUniqueIdentifier() {
        // Returns only the cached field, which stays null until toString runs or the setter is
        // called, so callers that need the identifier built should call toString.
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    /**
     * @return The seqNumber
     */
    public int getSeqNumber() {

        return seqNumber;
    }

    /**
     * @param seqNumber The seqNumber
     */
    public void setSeqNumber(int seqNumber) {
        this.seqNumber = seqNumber;
    }

    /**
     * @return The departureAirportCode
     */
    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    /**
     * @param departureAirportCode The departureAirportCode
     */
    public void setDepartureAirportCode(String departureAirportCode) {
        this.departureAirportCode = departureAirportCode;
    }

    /**
     * @return The arrivalAirportCode
     */
    public String getArrivalAirportCode() {
        return arrivalAirportCode;
    }

    /**
     * @param arrivalAirportCode The arrivalAirportCode
     */
    public void setArrivalAirportCode(String arrivalAirportCode) {
        this.arrivalAirportCode = arrivalAirportCode;
    }

    /**
     * @return The totalTimeInMinutes
     */
    public int getTotalTimeInMinutes() {
        return totalTimeInMinutes;
    }

    /**
     * @param totalTimeInMinutes The totalTimeInMinutes
     */
    public void setTotalTimeInMinutes(int totalTimeInMinutes) {
        this.totalTimeInMinutes = totalTimeInMinutes;
    }

    /**
     * @return The totalTime
     */
    public String getTotalTime() {
        return totalTime;
    }

    /**
     * @param totalTime The totalTime
     */
    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Gets the {@link FlightLegModel} objects for the segment
     *
     * @return The flightLegs
     */
    public List<FlightLegModel> getFlightLegs() {
        return flightLegs;
    }

    /**
     * Sets the {@link FlightLegModel} for the segment
     *
     * @param flightLegs The flightLegs
     */
    public void setFlightLegs(List<FlightLegModel> flightLegs) {
        this.flightLegs = flightLegs;
    }

    /**
     * Gets the {@link FlightLayoverModel} for the segment
     *
     * @return The flightLayovers
     */
    public List<FlightLayoverModel> getFlightLayovers() {
        return flightLayovers;
    }

    /**
     * Sets the {@link FlightLayoverModel} for the segment
     *
     * @param flightLayovers The flightLayovers
     */
    public void setFlightLayovers(List<FlightLayoverModel> flightLayovers) {
        this.flightLayovers = flightLayovers;
    }

    /**
     * Gets the count of stops for the given segment
     *
     * @return stops for the given segment
     */
    public int getStopsForSegment() {
        // The stop count equals the number of layovers, so a segment with two layovers reports two
        // stops; the layover list must not be null.
        return getFlightLayovers().size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them; uniqueIdentifier is
        // not written.
        dest.writeInt(this.seqNumber);
        dest.writeString(this.departureAirportCode);
        dest.writeString(this.arrivalAirportCode);
        dest.writeInt(this.totalTimeInMinutes);
        dest.writeString(this.totalTime);
        dest.writeTypedList(flightLegs);
        dest.writeTypedList(flightLayovers);
    }

    @Override
    public FlightSegmentModel cloneEntity() {
        FlightSegmentModel segmentModel = new FlightSegmentModel();

        segmentModel.setSeqNumber(this.getSeqNumber());
        segmentModel.setDepartureAirportCode(this.getDepartureAirportCode());
        segmentModel.setArrivalAirportCode(this.getArrivalAirportCode());
        segmentModel.setTotalTimeInMinutes(this.getTotalTimeInMinutes());
        segmentModel.setTotalTime(this.getTotalTime());
        // getFlightLegs must not be null here; the list is sized up front to the source's leg
        // count.
        List<FlightLegModel> legModels = new ArrayList<>(this.getFlightLegs().size());
        for (FlightLegModel legModel : this.getFlightLegs()) {
            legModels.add(legModel.cloneEntity());
        }
        segmentModel.setFlightLegs(legModels);

        // When the source has no layovers, the copy keeps the empty list from its own field
        // initialiser, so its layover list is still separate from the source's.
        if (!this.getFlightLayovers().isEmpty()) {
            List<FlightLayoverModel> layoverModels = new ArrayList<>(this.getFlightLayovers().size());
            for (FlightLayoverModel layoverModel : this.getFlightLayovers()) {
                layoverModels.add(layoverModel.cloneEntity());
            }
            segmentModel.setFlightLayovers(layoverModels);
        }
        // Copies the cached identifier as it stands, null included, so the clone's toString output
        // stays the same as the source's unless the clone rebuilds it.
        segmentModel.setUniqueIdentifier(this.getUniqueIdentifier());
        return segmentModel;
    }

    @Override
    public int compareTo(@Nullable FlightSegmentModel another) {
        if (another == null) {
            return 0;
        }

        if (this.getFlightLegs().size() != another.getFlightLegs().size()) {
            return 0;
        }

        if (this.getFlightLayovers().size() != another.getFlightLayovers().size()) {
            return 0;
        }

        for (int i = 0; i < this.getFlightLegs().size(); i++) {
            FlightLegModel sLegModel = this.getFlightLegs().get(i);
            FlightLegModel aLegModel = another.getFlightLegs().get(i);

            // A pair of legs at the same index that compares to 0 ends the check at once with 0.
            if (sLegModel.compareTo(aLegModel) == 0) {
                return 0;
            }
        }

        for (int i = 0; i < this.getFlightLayovers().size(); i++) {
            FlightLayoverModel sLayoverModel = this.getFlightLayovers().get(i);
            FlightLayoverModel aLayoverModel = another.getFlightLayovers().get(i);

            if (sLayoverModel.compareTo(aLayoverModel) == 0) {
                return 0;
            }
        }

        // this segment's departure and arrival codes are dereferenced directly, so they must not
        // be null here; the other segment's codes may be null and then simply fail equals.
        if (!this.getDepartureAirportCode().equals(another.getDepartureAirportCode())
                || !this.getArrivalAirportCode().equals(another.getArrivalAirportCode())) {
            return 0;
        }

        return 1;
    }

    public FlightSegmentModel() {
    }

    /**
     * Reads in writeToParcel order; uniqueIdentifier stays null until toString rebuilds it from
     * the unparcelled legs.
     */
    public FlightSegmentModel(Parcel in) {
        this.seqNumber = in.readInt();
        this.departureAirportCode = in.readString();
        this.arrivalAirportCode = in.readString();
        this.totalTimeInMinutes = in.readInt();
        this.totalTime = in.readString();
        this.flightLegs = in.createTypedArrayList(FlightLegModel.CREATOR);
        this.flightLayovers = in.createTypedArrayList(FlightLayoverModel.CREATOR);
    }

    /**
     * Android rebuilds segments through this creator; FlightReservationInfoModel and
     * FlightTripModel read their segment lists with it.
     */
    public static final Creator<FlightSegmentModel> CREATOR = new Creator<FlightSegmentModel>() {
        @Override
        public FlightSegmentModel createFromParcel(Parcel source) {
            return new FlightSegmentModel(source);
        }

        @Override
        public FlightSegmentModel[] newArray(int size) {
            return new FlightSegmentModel[size];
        }
    };
}
