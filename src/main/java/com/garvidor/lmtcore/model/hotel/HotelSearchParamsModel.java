/*
 * Groups the three inputs of a hotel search: stay dates, location and occupancy. Each starts from
 * its model's defaults. toSearchHotelByRegionPostModel combines them with user settings to fill
 * the request body for a search by region, reusing one request instance that the object owns.
 * compareTo orders searches by region id, location id, check-in date, check-out date and then
 * guest count, returning 0 only when all five match. Only the three inputs are parcelled and
 * cloned, never the request body.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.common.BaseLocationModel;
import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelSearchByRegionPostModel;
import com.garvidor.lmtcore.utils.Dates;

import java.util.Calendar;

/**
 * class that encapsulates all the parameters that can be associated with a search query
 */
public class HotelSearchParamsModel implements Parcelable, Comparable<HotelSearchParamsModel> {

    @SerializedName("time")
    public BaseTimeModel mTime;

    @SerializedName("location")
    public BaseLocationModel mLocation;

    @SerializedName("occupancy")
    public HotelOccupancyModel mOccupancy;

    /**
     * Created by the field initializer, which runs for every constructor, including the Parcel
     * one. So this request body is never null after construction, even though it is neither
     * parcelled nor cloned.
     */
    public HotelSearchByRegionPostModel mHotelSearchByRegionPostModel = new HotelSearchByRegionPostModel();

    public HotelSearchParamsModel() {

        mTime = new BaseTimeModel().getDefaults();
        mLocation = new BaseLocationModel().getDefault();
        mOccupancy = new HotelOccupancyModel().getDefaults();
    }

    /**
     * The no-arg constructor first fills in defaults, and these are then replaced with clones of
     * this object's own parts. The clone therefore starts with a fresh, empty request body.
     */
    public HotelSearchParamsModel cloneEntity() {

        HotelSearchParamsModel cloned = new HotelSearchParamsModel();
        cloned.setLocation(mLocation.cloneEntity());
        cloned.setTime(mTime.cloneEntity());
        cloned.setOccupancy(mOccupancy.cloneEntity());
        return cloned;
    }

    // getters/ setters

    public HotelSearchByRegionPostModel getHotelSearchByRegionPostModel() {

        return mHotelSearchByRegionPostModel;
    }

    public BaseLocationModel getLocation() {
        return mLocation;
    }

    public HotelOccupancyModel getOccupancy() {
        return mOccupancy;
    }

    public BaseTimeModel getTime() {
        return mTime;
    }

    /**
     * Compares the search's from date with the current calendar after Dates.flattenDownCalendar
     * has adjusted it. A from date equal to that value still counts as valid; only an earlier one
     * fails.
     */
    public boolean isValidForRecent() {

        Dates dates = new Dates();
        Calendar today = Calendar.getInstance();
        dates.flattenDownCalendar(today);
        return !(mTime.getFromDate().before(today));
    }

    public void setHotelSearchByRegionPostModel(HotelSearchByRegionPostModel value) {

        mHotelSearchByRegionPostModel = value;
    }

    public void setLocation(BaseLocationModel value) {
        mLocation = value;
    }

    public void setOccupancy(HotelOccupancyModel value) {
        this.mOccupancy = value;
    }

    public void setTime(BaseTimeModel value) {
        mTime = value;
    }

    /**
     * Writes into, and returns, the same instance held in mHotelSearchByRegionPostModel. Calling
     * it twice yields one object carrying the latest values. The first element of the date pair is
     * the check-in date and the second is the check-out date.
     */
    public HotelSearchByRegionPostModel toSearchHotelByRegionPostModel(UserSettingsModel settingsModel) {

        Pair<String, String> dates = mTime.getUTCFormattedDates();

        // construct the model
        mHotelSearchByRegionPostModel.setCheckInDate(dates.first);
        mHotelSearchByRegionPostModel.setCheckOutDate(dates.second);

        mHotelSearchByRegionPostModel.setCurrency(settingsModel.getUserCurrency().getCode());
        mHotelSearchByRegionPostModel.setDistanceUnit(settingsModel.getDistanceUnit());

        mHotelSearchByRegionPostModel.setRegionID(mLocation.getRegionId());
        mHotelSearchByRegionPostModel.setRooms(mOccupancy.getPostRepresentationList());

        return mHotelSearchByRegionPostModel;
    }

    /**
     * parcelable methods
     */

    public static final Creator<HotelSearchParamsModel> CREATOR
            = new Creator<HotelSearchParamsModel>() {
        public HotelSearchParamsModel createFromParcel(Parcel in) {
            return new HotelSearchParamsModel(in);
        }

        public HotelSearchParamsModel[] newArray(int size) {
            return new HotelSearchParamsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(mTime, flags);
        out.writeParcelable(mLocation, flags);
        out.writeParcelable(mOccupancy, flags);
    }

    @Override
    public int compareTo(HotelSearchParamsModel otherModel) {

        Pair<String, String> myDates = mTime.getUTCFormattedDates();
        Pair<String, String> otherDates = otherModel.getTime().getUTCFormattedDates();

        // All five fields matching is the only path that returns 0.
        if(mLocation.getRegionId().equals(otherModel.getLocation().getRegionId())
                && mLocation.getId().equals(otherModel.getLocation().getId())
                && myDates.first.equals(otherDates.first)
                && myDates.second.equals(otherDates.second)
                && mOccupancy.getGuests() == otherModel.getOccupancy().getGuests()) {

            return 0;
        }else {

            // Ids are compared as their String.valueOf text. Ordering is therefore lexicographic:
            // for example, region "10" sorts before region "9".
            int result = String.valueOf(mLocation.getRegionId()).compareTo(String.valueOf(otherModel.getLocation().getRegionId()));
            if (result == 0) {
                result = String.valueOf(mLocation.getId()).compareTo(String.valueOf(otherModel.getLocation().getId()));
            }
            if (result == 0) {
                result = myDates.first.compareTo(otherDates.first);
            }
            if (result == 0) {
                result = myDates.second.compareTo(otherDates.second);
            }
            if (result == 0) {
                // This tie-break never yields 0; fewer guests sorts first. For example, with
                // matching location and dates, 2 guests against 3 gives -1, and 3 against 2 gives
                // 1.
                result = mOccupancy.getGuests() < otherModel.getOccupancy().getGuests() ? -1 : 1;
            }
            return result;
        }
    }

    /**
     * Reads the three parts in the order writeToParcel wrote them, casting each result to its
     * declared type.
     */
    public HotelSearchParamsModel(Parcel in) {
        mTime = (BaseTimeModel) in.readParcelable(BaseTimeModel.class.getClassLoader());
        mLocation = (BaseLocationModel) in.readParcelable(BaseLocationModel.class.getClassLoader());
        mOccupancy = (HotelOccupancyModel) in.readParcelable(HotelOccupancyModel.class.getClassLoader());
    }
}
