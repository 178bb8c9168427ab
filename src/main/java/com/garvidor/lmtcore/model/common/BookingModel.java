/*
 * Carries the result of a booking call: an optional hotel or flight reservation, a list of action
 * results, an RgInfo block and reward points. getProductType derives the kind of booking from
 * which reservation is present. Parceling writes the five fields in a fixed order, and the Parcel
 * constructor reads them back in that order using each nested type's class loader or CREATOR.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.account.AccountRewardPoints;
import com.garvidor.lmtcore.model.flight.FlightReservationInfoModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationInfoModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class BookingModel
        extends BaseModel
        implements Parcelable {
    @Expose
    @SerializedName("hotelReservationInfo")
    public HotelReservationInfoModel mHotelReservation;
    @Expose
    @SerializedName("flightReservationInfo")
    public FlightReservationInfoModel mFlightReservation;
    @Expose
    @SerializedName("actionResult")
    public List<ActionResultModel> mActionResult;
    @Expose
    @SerializedName("rgInfo")
    public RgInfo mRgInfo;
    public AccountRewardPoints rewardPoints;

    public List<ActionResultModel> getActionResult() {
        return mActionResult;
    }

    public FlightReservationInfoModel getFlightReservation() {
        return mFlightReservation;
    }

    public HotelReservationInfoModel getHotelReservation() {
        return mHotelReservation;
    }

    /**
     * Hotel is checked first, so a booking that holds both reservations reports Hotel. With
     * neither present the result is null, and this method never returns Car or Activity.
     */
    public ProductType getProductType() {
        if (mHotelReservation != null) {
            return ProductType.Hotel;
        }

        if (mFlightReservation != null) {
            return ProductType.Flight;
        }

        return null;
    }

    public AccountRewardPoints getRewardPoints() {
        return rewardPoints;
    }

    public RgInfo getRgInfo() {
        return mRgInfo;
    }

    public void setActionResult(List<ActionResultModel> mActionResult) {
        this.mActionResult = mActionResult;
    }

    public void setFlightReservation(FlightReservationInfoModel mFlightReservation) {
        this.mFlightReservation = mFlightReservation;
    }

    public void setHotelReservation(HotelReservationInfoModel mHotelReservation) {
        this.mHotelReservation = mHotelReservation;
    }

    public void setRewardPoints(AccountRewardPoints rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public void setRgInfo(RgInfo mRgInfo) {
        this.mRgInfo = mRgInfo;
    }

    /**
     * Starts the action-result list empty, so a fresh instance needs no null check;
     * setActionResult can still replace it with null.
     */
    public BookingModel() {
        mActionResult = new ArrayList<ActionResultModel>();
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }

    public static final Parcelable.Creator<BookingModel> CREATOR
            = new Parcelable.Creator<BookingModel>() {
        public BookingModel createFromParcel(Parcel in) {
            return new BookingModel(in);
        }

        public BookingModel[] newArray(int size) {
            return new BookingModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must stay hotel, flight, action results, RgInfo, reward points to match the Parcel
     * constructor. writeParcelable accepts null values, and a null list written by writeTypedList
     * is read back as null by createTypedArrayList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mHotelReservation, flags);
        dest.writeParcelable(mFlightReservation, flags);
        dest.writeTypedList(mActionResult);
        dest.writeParcelable(mRgInfo, flags);
        dest.writeParcelable(rewardPoints, flags);
    }

    public BookingModel(Parcel from) {
        mHotelReservation = from.readParcelable(HotelReservationInfoModel.class.getClassLoader());
        mFlightReservation = from.readParcelable(FlightReservationInfoModel.class.getClassLoader());
        // Uses ActionResultModel.CREATOR directly because writeTypedList stores no class names,
        // only the entries themselves.
        mActionResult = from.createTypedArrayList(ActionResultModel.CREATOR);
        mRgInfo = from.readParcelable(RgInfo.class.getClassLoader());
        rewardPoints = from.readParcelable(AccountRewardPoints.class.getClassLoader());
    }

    public enum ProductType {
        Hotel,
        Flight,
        Car,
        Activity
    }
}
