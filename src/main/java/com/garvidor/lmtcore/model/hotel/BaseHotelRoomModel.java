/*
 * Holds one room's occupancy: an adult count, a child count and a list of child-age entries, read
 * by Gson from the adultNum, childNum and childAges keys. The same three values travel through an
 * Android Parcel in a fixed order, and cloneEntity builds a deep copy by cloning every child-age
 * entry.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.hotel.rest.post.ChildAgePostModel;

import java.util.ArrayList;
import java.util.List;

public class BaseHotelRoomModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("adultNum")
    public int mAdultNum;

    @Expose
    @SerializedName("childNum")
    public int mChildNum;

    @Expose
    @SerializedName("childAges")
    public List<ChildAgePostModel> mChildAges;

    /**
     * Starts with an empty child-age list because cloneEntity calls isEmpty on it.
     */
    public BaseHotelRoomModel() {
        mChildAges = new ArrayList<>();
    }

    /**
     * Reads the adult count, then the child count, then the typed child-age list, the same order
     * writeToParcel uses; changing one side without the other scrambles the values.
     */
    public BaseHotelRoomModel(Parcel in) {
        mAdultNum = in.readInt();
        mChildNum = in.readInt();
        mChildAges = in.createTypedArrayList(ChildAgePostModel.CREATOR);
    }

    public int getAdultNum() {
        return mAdultNum;
    }

    public List<ChildAgePostModel> getChildAges() {
        return mChildAges;
    }

    public int getChildNum() {
        return mChildNum;
    }

    public void setAdultNum(int adultNum) {
        this.mAdultNum = adultNum;
    }

    public void setChildAges(List<ChildAgePostModel> childAges) {
        this.mChildAges = childAges;
    }

    public void setChildNum(int childNum) {
        this.mChildNum = childNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing here keeps mChildNum equal to the size of mChildAges; the two are written
     * independently.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAdultNum);
        dest.writeInt(mChildNum);
        dest.writeTypedList(mChildAges);
    }

    public static final Creator<BaseHotelRoomModel> CREATOR = new Creator<BaseHotelRoomModel>() {
        @Override
        public BaseHotelRoomModel createFromParcel(Parcel in) {
            return new BaseHotelRoomModel(in);
        }

        @Override
        public BaseHotelRoomModel[] newArray(int size) {
            return new BaseHotelRoomModel[size];
        }
    };

    /**
     * Requires mChildAges to be non-null. Each entry is cloned through its own cloneEntity, so the
     * copy shares no child-age objects with this model.
     */
    @Override
    public BaseHotelRoomModel cloneEntity() {
        BaseHotelRoomModel entityModel = new BaseHotelRoomModel();
        entityModel.setAdultNum(getAdultNum());
        entityModel.setChildNum(getChildNum());
        List<ChildAgePostModel> childAgePostModelList = new ArrayList<>();
        if(!mChildAges.isEmpty()) {
            for (ChildAgePostModel model : mChildAges) {
                childAgePostModelList.add(model.cloneEntity());
            }
        }
        entityModel.setChildAges(childAgePostModelList);
        return entityModel;
    }
}
