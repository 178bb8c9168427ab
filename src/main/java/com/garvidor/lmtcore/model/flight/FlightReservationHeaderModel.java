/*
 * Summarises one flight reservation: check-in and check-out strings, price and currency, a numeric
 * reservation id, an email and a list of segment models. displaySegment has no @Expose, so a Gson
 * set to require @Expose leaves it out of JSON, yet it is still parcelled and cloned. cloneEntity
 * returns a copy whose segments are cloned one at a time, so the copy shares no segment objects
 * with the original.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlightReservationHeaderModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("checkInDate")
    public String checkInDate;

    @Expose
    @SerializedName("checkOutDate")
    public String checkOutDate;

    @Expose
    @SerializedName("currency")
    public String currency;

    @Expose
    @SerializedName("totalPrice")
    public float totalPrice;

    @Expose
    @SerializedName("reservationId")
    public int reservationId;

    @Expose
    @SerializedName("email")
    public String email;

    /**
     * Starts as null rather than as an empty list, so getSegments can return null until JSON, a
     * setter or a parcel fills it.
     */
    @Expose
    @SerializedName("segments")
    public List<FlightReservationSegmentModel> segments = null;

    public int displaySegment = 0;

    public FlightReservationHeaderModel() {
    }

    public String getCheckInDate() {
        return this.checkInDate;
    }

    public String getCheckOutDate() {
        return this.checkOutDate;
    }

    public String getCurrency() {
        return this.currency;
    }

    public int getDisplaySegment() {
        return this.displaySegment;
    }

    public String getEmail() {
        return this.email;
    }

    public int getReservationId() {
        return this.reservationId;
    }

    public List<FlightReservationSegmentModel> getSegments() {
        return this.segments;
    }

    public float getTotalPrice() {
        return this.totalPrice;
    }

    public void setCheckInDate(String pCheckInDate) {
        this.checkInDate = pCheckInDate;
    }

    public void setCheckOutDate(String pCheckOutDate) {
        this.checkOutDate = pCheckOutDate;
    }

    public void setCurrency(String pCurrency) {
        this.currency = pCurrency;
    }

    public void setDisplaySegment(int pDisplaySegment) {
        this.displaySegment = pDisplaySegment;
    }

    public void setEmail(String pEmail) {
        this.email = pEmail;
    }

    public void setReservationId(int pReservationId) {
        this.reservationId = pReservationId;
    }

    public void setSegments(List<FlightReservationSegmentModel> pSegments) {
        this.segments = pSegments;
    }

    public void setTotalPrice(float pTotalPrice) {
        this.totalPrice = pTotalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must use the same order as the Parcel constructor. displaySegment is written last, after the
     * typed segment list, so both sides must keep it in that position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.checkInDate);
        dest.writeString(this.checkOutDate);
        dest.writeString(this.currency);
        dest.writeFloat(this.totalPrice);
        dest.writeInt(this.reservationId);
        dest.writeString(this.email);
        dest.writeTypedList(this.segments);
        dest.writeInt(this.displaySegment);
    }

    public static final Creator<FlightReservationHeaderModel> CREATOR = new Creator<FlightReservationHeaderModel>() {
        @Override
        public FlightReservationHeaderModel createFromParcel(Parcel in) {
            return new FlightReservationHeaderModel(in);
        }

        @Override
        public FlightReservationHeaderModel[] newArray(int size) {
            return new FlightReservationHeaderModel[size];
        }
    };

    public FlightReservationHeaderModel(Parcel in) {
        this.checkInDate = in.readString();
        this.checkOutDate = in.readString();
        this.currency = in.readString();
        this.totalPrice = in.readFloat();
        this.reservationId = in.readInt();
        this.email = in.readString();
        // A segment list that was null when written comes back as null, because writeTypedList
        // stores -1 for it.
        this.segments = in.createTypedArrayList(FlightReservationSegmentModel.CREATOR);
        this.displaySegment = in.readInt();
    }


    /**
     * Copies the scalar fields directly and clones each segment through
     * FlightReservationSegmentModel.cloneEntity. When segments is null or empty, the clone still
     * gets a new empty list, so a null list in the source becomes an empty list in the copy.
     */
    @Override
    public FlightReservationHeaderModel cloneEntity() {
        FlightReservationHeaderModel clone = new FlightReservationHeaderModel();

        clone.setCheckInDate(getCheckInDate());
        clone.setCheckOutDate(getCheckOutDate());
        clone.setCurrency(getCurrency());
        clone.setEmail(getEmail());
        clone.setReservationId(getReservationId());
        clone.setTotalPrice(getTotalPrice());

        List<FlightReservationSegmentModel> segmentsCopy = new ArrayList();
        if (Objects.listNotNullOrEmpty(getSegments())) {
            Iterator it = getSegments().iterator();
            while (it.hasNext()) {
                segmentsCopy.add(((FlightReservationSegmentModel) it.next()).cloneEntity());
            }
        }
        clone.setSegments(segmentsCopy);
        clone.setDisplaySegment(getDisplaySegment());
        return clone;
    }
}
