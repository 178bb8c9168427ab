/*
 * Represents one priced trip option, made of an id, a total price, a currency code, an ordered
 * list of segments and fare rules. It adds up minutes and stops across its segments, and its
 * cloneEntity deep-copies the segments but shares the fare rules object. The m-prefixed fields map
 * to JSON keys through @SerializedName only, without @Expose. writeToParcel and the Parcel
 * constructor handle id, price, currency, segments and fare rules in that order.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class FlightTripModel extends BaseModel implements Parcelable {
    @SerializedName("id")
    public String mId;
    @SerializedName("totalPrice")
    public float mTotalPrice;
    @SerializedName("currency")
    public String mCurrencyCode;
    @SerializedName("flightSegments")
    public List<FlightSegmentModel> mFlightSegments = new ArrayList<FlightSegmentModel>();
    @SerializedName("fareRulesData")
    public FareRulesModel mFareRulesData;


    /**
     * @return The id
     */
    public String getId() {
        return mId;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * @return The totalPrice
     */
    public float getTotalPrice() {
        return mTotalPrice;
    }

    /**
     * @param totalPrice The totalPrice
     */
    public void setTotalPrice(float totalPrice) {
        mTotalPrice = totalPrice;
    }

    /**
     * @return The currencyCode
     */
    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    /**
     * @param currencyCode The currencyCode
     */
    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    /**
     * @return The flightSegments
     */
    public List<FlightSegmentModel> getFlightSegments() {
        return mFlightSegments;
    }

    /**
     * @param flightSegments The flightSegments
     */
    public void setFlightSegments(List<FlightSegmentModel> flightSegments) {
        // Stores the caller's list itself rather than a copy.
        mFlightSegments = flightSegments;
    }

    /**
     * ***********************
     * fareRulesData NODE
     * ***********************
     */

    public FareRulesModel getFareRulesData() {
        return mFareRulesData;
    }

    public void setFareRulesData(FareRulesModel fareRulesData) {
        mFareRulesData = fareRulesData;
    }


    public long getTotalFlightDuration() {
        // Adds up each segment's stored totalTimeInMinutes in a long, for example 150 and 135 give
        // 285; the minutes are not recomputed from the legs, so the result is only as right as
        // those per-segment totals.
        long totalTimeInMinute = 0L;
        for (FlightSegmentModel segmentModel : this.getFlightSegments()) {
            totalTimeInMinute += segmentModel.getTotalTimeInMinutes();
        }
        return totalTimeInMinute;
    }

    public int getTotalStops() {
        // Adds up the layover count of every segment, the same count
        // FlightSegmentModel.getStopsForSegment returns; for example, segments with one and zero
        // layovers give 1.
        int stops = 0;
        for (FlightSegmentModel segmentModel : this.getFlightSegments()) {
            stops += segmentModel.getFlightLayovers().size();
        }
        return stops;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that the Parcel constructor reads back.
        dest.writeString(this.mId);
        dest.writeFloat(this.mTotalPrice);
        dest.writeString(this.mCurrencyCode);
        dest.writeTypedList(mFlightSegments);
        dest.writeParcelable(this.mFareRulesData, flags);
    }

    @Override
    public FlightTripModel cloneEntity() {
        FlightTripModel tripModel = new FlightTripModel();

        tripModel.setId(this.getId());
        tripModel.setTotalPrice(this.getTotalPrice());
        tripModel.setCurrencyCode(this.getCurrencyCode());
        List<FlightSegmentModel> segmentModels = new ArrayList<>();
        for (FlightSegmentModel segmentModel : this.getFlightSegments()) {
            segmentModels.add(segmentModel.cloneEntity());
        }
        tripModel.setFlightSegments(segmentModels);
        // The fare rules object is passed over by reference, so changes made to it through the
        // clone also show in the source.
        tripModel.setFareRulesData(this.getFareRulesData());

        return tripModel;
    }

    public FlightTripModel() {
    }

    public FlightTripModel(Parcel in) {
        this.mId = in.readString();
        this.mTotalPrice = in.readFloat();
        this.mCurrencyCode = in.readString();
        this.mFlightSegments = in.createTypedArrayList(FlightSegmentModel.CREATOR);
        // FareRulesModel's class loader resolves the class name that writeParcelable stored.
        this.mFareRulesData = in.readParcelable(FareRulesModel.class.getClassLoader());
    }

    /**
     * Android rebuilds trips from a Parcel through this creator, and uses newArray to allocate
     * typed arrays of them.
     */
    public static final Creator<FlightTripModel> CREATOR = new Creator<FlightTripModel>() {
        @Override
        public FlightTripModel createFromParcel(Parcel source) {
            return new FlightTripModel(source);
        }

        @Override
        public FlightTripModel[] newArray(int size) {
            return new FlightTripModel[size];
        }
    };
}
