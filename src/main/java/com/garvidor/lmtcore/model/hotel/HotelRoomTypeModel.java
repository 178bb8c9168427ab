/*
 * Holds one priced room-type offer for a hotel: its id and name, per-night and total prices and
 * taxes, crossed-over rate, saving percent, loyalty points, an availability string, board basis,
 * cancellation policy, and lists of rooms and facilities. Gson fills the annotated fields from the
 * JSON keys named in @SerializedName. The object crosses Android component boundaries as a
 * Parcelable, and writeToParcel and the Parcel constructor must keep exactly the same field order.
 * cloneEntity builds an independent copy through the setters, cloning nested models except the
 * cancellation policy.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.dps.models.DpsMappingData;
import com.garvidor.lmtcore.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class HotelRoomTypeModel extends BaseModel implements Parcelable {

    /**
     * Starts as an empty list rather than null, so hasSupplements and cloneEntity can iterate an
     * instance made with the no-arg constructor before any rooms are set.
     */
    @Expose
    @SerializedName("rooms")
    public List<HotelRoomModel> mRooms = new ArrayList<>();

    @Expose
    @SerializedName("facilities")
    public List<HotelFacilityModel> mFacilities = new ArrayList<>();

    @Expose
    @SerializedName("roomTypeId")
    public int mRoomTypeId;

    @Expose
    @SerializedName("roomName")
    public String mRoomName;

    @Expose
    @SerializedName("avgNightPrice")
    public float mAvgNightPrice;

    @Expose
    @SerializedName("avgNightTax")
    public float mAvgNightTax;

    @Expose
    @SerializedName("totalPrice")
    public float mTotalPrice;

    @Expose
    @SerializedName("totalTax")
    public float mTotalTax;

    @Expose
    @SerializedName("crossedOverRate")
    public float mCrossedOverRate;

    @Expose
    @SerializedName("savingPercent")
    public float mSavingPercent;

    @Expose
    @SerializedName("pointsToBeEarned")
    public float mPointsToBeEarned;

    @Expose
    @SerializedName("totalPriceInPoints")
    public float mTotalPriceInPoints;

    @Expose
    @SerializedName("available")
    public String mAvailable;

    @Expose
    @SerializedName("boardbase")
    public HotelBoardBaseModel mBoardBase;

    @SerializedName("cancellationPolicy")
    public HotelRoomCancellationPolicyModel mCancellationPolicy;

    @Expose
    @SerializedName("dpsMappingData")
    public DpsMappingData mDpsMappingData;

    /**
     * Carries no JSON key annotation; it is set through setLimitedAvailability and kept by both
     * the parcel round-trip and cloneEntity.
     */
    public boolean mLimitedAvailability = false;

    public HotelRoomTypeModel() {
    }

    public String getAvailable() {
        return mAvailable;
    }

    public float getAvgNightPrice() {
        return mAvgNightPrice;
    }

    public float getAvgNightTax() {
        return mAvgNightTax;
    }

    public HotelBoardBaseModel getBoardBase() {
        return mBoardBase;
    }

    public HotelRoomCancellationPolicyModel getCancellationPolicy() {
        return mCancellationPolicy;
    }

    public float getCrossedOverRate() {
        return mCrossedOverRate;
    }

    public DpsMappingData getDpsMappingData() {
        return mDpsMappingData;
    }

    public List<HotelFacilityModel> getFacilities() {
        return mFacilities;
    }

    public int getId() {
        return mRoomTypeId;
    }

    public String getName() {
        return mRoomName;
    }

    public float getPointsToBeEarned() {
        return mPointsToBeEarned;
    }

    public List<HotelRoomModel> getRooms() {

        return mRooms;
    }

    public float getSavingPercent() {
        return mSavingPercent;
    }

    public float getTotalPrice() {
        return mTotalPrice;
    }

    public float getTotalPriceInPoints() {
        return mTotalPriceInPoints;
    }

    public float getTotalTax() {
        return mTotalTax;
    }

    /**
     * Stops at the first room whose supplement list is non-empty. An empty room list, or rooms
     * that all have empty supplement lists, gives false.
     */
    public boolean hasSupplements() {
        for (HotelRoomModel room : getRooms()) {
            if (!room.getSupplements().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean isLimitedAvailability() {
        return mLimitedAvailability;
    }

    /**
     * Because && binds tighter than ||, this reads as: no policy, or neither the message nor the
     * display contains the phrase. For example, a policy whose display text includes the phrase
     * but whose message does not still gives false. A missing policy counts as refundable.
     */
    public boolean isRefundable() {

        return getCancellationPolicy() == null
                || !getCancellationPolicy().getMessage().contains("This deal is Non-refundable")
                && !getCancellationPolicy().getDisplay().contains("This deal is Non-refundable");
    }

    public void setAvailable(String value) {
        mAvailable = value;
    }

    public void setAvgNightPrice(float value) {
        mAvgNightPrice = value;
    }

    public void setAvgNightTax(float value) {
        mAvgNightTax = value;
    }

    public void setBoardBase(HotelBoardBaseModel value) {
        mBoardBase = value;
    }

    public void setCancellationPolicy(HotelRoomCancellationPolicyModel value) {
        mCancellationPolicy = value;
    }

    public void setCrossedOverRate(float value) {
        mCrossedOverRate = value;
    }

    public void setDpsMappingData(DpsMappingData dpsMappingData) {
        mDpsMappingData = dpsMappingData;
    }

    public void setFacilities(List<HotelFacilityModel> value) {
        mFacilities = value;
    }

    public void setId(int value) {
        mRoomTypeId = value;
    }

    public void setLimitedAvailability(boolean value) {
        mLimitedAvailability = value;
    }

    public void setName(String value) {
        mRoomName = value;
    }

    public void setPointsToBeEarned(float value) {
        mPointsToBeEarned = value;
    }

    public void setRooms(List<HotelRoomModel> value) {
        mRooms = value;
    }

    public void setSavingPercent(float value) {
        mSavingPercent = value;
    }

    public void setTotalPrice(float value) {
        mTotalPrice = value;
    }

    public void setTotalPriceInPoints(float value) {
        mTotalPriceInPoints = value;
    }

    public void setTotalTax(float value) {
        mTotalTax = value;
    }

    // parcelable methods

    public static final Parcelable.Creator<HotelRoomTypeModel> CREATOR
            = new Parcelable.Creator<HotelRoomTypeModel>() {
        public HotelRoomTypeModel createFromParcel(Parcel in) {
            return new HotelRoomTypeModel(in);
        }

        public HotelRoomTypeModel[] newArray(int size) {
            return new HotelRoomTypeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values are written in a fixed sequence that the Parcel constructor reads back one for one,
     * so adding or reordering a field means changing both methods together.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mRoomTypeId);
        out.writeString(mRoomName);
        out.writeFloat(mAvgNightPrice);
        out.writeFloat(mAvgNightTax);
        out.writeFloat(mTotalPrice);
        out.writeFloat(mTotalTax);
        out.writeFloat(mCrossedOverRate);
        out.writeFloat(mSavingPercent);
        out.writeFloat(mPointsToBeEarned);
        out.writeFloat(mTotalPriceInPoints);
        out.writeString(mAvailable);
        out.writeParcelable(mBoardBase, flags);
        out.writeTypedList(mRooms);
        out.writeParcelable(mCancellationPolicy, flags);
        out.writeTypedList(mFacilities);
        // Parcel has no boolean writer used here, so the flag travels as a byte, 1 for true and 0
        // for false. The constructor treats any non-zero byte as true.
        out.writeByte((byte) (mLimitedAvailability ? 1 : 0));
        out.writeParcelable(mDpsMappingData, flags);
    }

    /**
     * Mirrors writeToParcel exactly. Each nested Parcelable is read with its own class's loader so
     * the platform can instantiate the right type.
     */
    public HotelRoomTypeModel(Parcel in) {
        mRoomTypeId = in.readInt();
        mRoomName = in.readString();
        mAvgNightPrice = in.readFloat();
        mAvgNightTax = in.readFloat();
        mTotalPrice = in.readFloat();
        mTotalTax = in.readFloat();
        mCrossedOverRate = in.readFloat();
        mSavingPercent = in.readFloat();
        mPointsToBeEarned = in.readFloat();
        mTotalPriceInPoints = in.readFloat();
        mAvailable = in.readString();
        mBoardBase = in.readParcelable(HotelBoardBaseModel.class.getClassLoader());
        // If a null list was written, writeTypedList records that and createTypedArrayList returns
        // null, so after unparcelling this list is not guaranteed to be the empty default.
        mRooms = in.createTypedArrayList(HotelRoomModel.CREATOR);
        mCancellationPolicy = in.readParcelable(HotelRoomCancellationPolicyModel.class.getClassLoader());
        mFacilities = in.createTypedArrayList(HotelFacilityModel.CREATOR);
        mLimitedAvailability = in.readByte() != 0;
        mDpsMappingData = in.readParcelable(DpsMappingData.class.getClassLoader());
    }

    /**
     * Scalars and strings are copied directly. Board base, each room, each facility and the
     * mapping data are cloned through their own cloneEntity, so changing them on the copy does not
     * touch the original.
     */
    @Override
    public HotelRoomTypeModel cloneEntity() {

        HotelRoomTypeModel room = new HotelRoomTypeModel();
        room.setId(mRoomTypeId);
        room.setName(mRoomName);
        room.setAvgNightPrice(mAvgNightPrice);
        room.setAvgNightTax(mAvgNightTax);
        room.setTotalPrice(mTotalPrice);
        room.setTotalTax(mTotalTax);
        room.setCrossedOverRate(mCrossedOverRate);
        room.setSavingPercent(mSavingPercent);
        room.setPointsToBeEarned(mPointsToBeEarned);
        room.setTotalPriceInPoints(mTotalPriceInPoints);
        room.setAvailable(mAvailable);

        if (mBoardBase != null) {
            room.setBoardBase(mBoardBase.cloneEntity());
        }

        if (mCancellationPolicy != null) {

            // Assigned by reference, so the original and the clone share this cancellation policy
            // object.
            room.setCancellationPolicy(mCancellationPolicy);
        }

        // The copy always receives a new ArrayList, even when the source list is empty. That keeps
        // the copy's lists separate from the original's.
        List<HotelRoomModel> clonedRooms = new ArrayList<>();
        if (!mRooms.isEmpty()) {
            for (HotelRoomModel model : mRooms) {
                clonedRooms.add(model.cloneEntity());
            }
        }
        room.setRooms(clonedRooms);

        List<HotelFacilityModel> clonedFacilities = new ArrayList<>();
        if (!mFacilities.isEmpty()) {

            for (HotelFacilityModel model : mFacilities) {
                clonedFacilities.add(model.cloneEntity());
            }
        }

        room.setFacilities(clonedFacilities);
        room.setLimitedAvailability(mLimitedAvailability);
        // Null mapping data stays null instead of being cloned.
        room.setDpsMappingData(mDpsMappingData != null ? mDpsMappingData.cloneEntity() : null);

        return room;
    }
}
