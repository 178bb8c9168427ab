/*
 * Describes the occupancy of one room in a request: adult and child counts plus a list of child
 * ages. It is sent as JSON via @SerializedName and passed through a Parcel with the child ages
 * nested as typed ChildAgePostModel entries. It is deep-copied by cloneEntity and ordered by
 * compareTo on the two counts.
 */
package com.garvidor.lmtcore.model.hotel.rest.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.common.BaseOccupancyModel;

import java.util.ArrayList;
import java.util.List;

public class HotelRoomPostModel extends BaseModel implements Parcelable, Comparable<HotelRoomPostModel> {

    @SerializedName("adultNum")
    @Expose
    public int adultNum;

    /**
     * childNum is kept separately from childAges, and no code here keeps childNum equal to
     * childAges.size(), so callers that change one must adjust the other.
     */
    @SerializedName("childNum")
    @Expose
    public int childNum;

    @SerializedName("childAges")
    @Expose
    public List<ChildAgePostModel> childAges = new ArrayList<>();


    public int getAdultNum() {
        return adultNum;
    }


    public List<ChildAgePostModel> getChildAges() {
        return childAges;
    }


    public int getChildNum() {
        return childNum;
    }

    /**
     * Builds a new room with DEFAULT_ADULTS adults and DEFAULT_CHILDREN children. This instance is
     * left untouched, so callers must use the returned object.
     */
    public HotelRoomPostModel loadDefaults(){
        HotelRoomPostModel hotelRoomPostModel = new HotelRoomPostModel();
        hotelRoomPostModel.setAdultNum(BaseOccupancyModel.DEFAULT_ADULTS);
        hotelRoomPostModel.setChildNum(BaseOccupancyModel.DEFAULT_CHILDREN);
        return hotelRoomPostModel;
    }

    public void setAdultNum(int adultNum) {
        this.adultNum = adultNum;
    }


    public void setChildAges(List<ChildAgePostModel> childAges) {
        this.childAges = childAges;
    }


    public void setChildNum(int childNum) {
        this.childNum = childNum;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The order is adults, children, then child ages, and the Parcel constructor reads the same
     * sequence. The typed list relies on ChildAgePostModel.CREATOR to rebuild each age.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adultNum);
        dest.writeInt(childNum);
        dest.writeTypedList(childAges);
    }



    /**
     * If a null childAges was written, createTypedArrayList returns null here. The rebuilt room
     * can then hold null instead of the empty list the field initializer gives.
     */
    public HotelRoomPostModel(Parcel in) {
        this.adultNum = in.readInt();
        this.childNum = in.readInt();
        this.childAges = in.createTypedArrayList(ChildAgePostModel.CREATOR);
    }


    public static final Creator<HotelRoomPostModel> CREATOR = new Creator<HotelRoomPostModel>() {
        @Override
        public HotelRoomPostModel createFromParcel(Parcel in) {
            return new HotelRoomPostModel(in);
        }


        @Override
        public HotelRoomPostModel[] newArray(int size) {
            return new HotelRoomPostModel[size];
        }
    };


    public HotelRoomPostModel() {
    }


    /**
     * Makes a deep copy: each child age is cloned, so editing a copy's ages does not reach this
     * room. When childAges is null or empty, the copy keeps its own new empty list, so a null
     * source becomes empty in the clone.
     */
    @Override
    public HotelRoomPostModel cloneEntity() {
        HotelRoomPostModel newObj = new HotelRoomPostModel();
        newObj.setAdultNum(adultNum);
        newObj.setChildNum(childNum);
        List<ChildAgePostModel> newChildAgesList = new ArrayList<>();
        if (childAges != null && !childAges.isEmpty()) {
            for (ChildAgePostModel childAgePostModel : childAges) {
                newChildAgesList.add(childAgePostModel.cloneEntity());
            }
            newObj.setChildAges(newChildAgesList);
        }
        return newObj;
    }


    /**
     * Returns 0 when both adult and child counts match; otherwise orders by adult count, then by
     * child count; child ages play no part. For example, 2 adults and 1 child against 2 and 1 gives
     * 0, and against 1 and 0 gives a positive value, and a negative one from the other side.
     */
    @Override
    public int compareTo(HotelRoomPostModel o) {
        int comparisonResult = Integer.compare(adultNum, o.getAdultNum());
        if (comparisonResult == 0)
            comparisonResult = Integer.compare(childNum, o.getChildNum());
        return comparisonResult;
    }
}
