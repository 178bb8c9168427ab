/*
 * Describes a hotel search by region: region id, check-in and check-out strings, a room list,
 * image size, currency and distance unit, each bound to a JSON key by @SerializedName. It moves
 * between Android components as a Parcelable, with rooms nested as HotelRoomPostModel entries.
 * writeToParcel and the Parcel constructor keep the same seven-field order. getRoomCount gives the
 * number of rooms while tolerating a null list.
 */
package com.garvidor.lmtcore.model.hotel.rest.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HotelSearchByRegionPostModel implements Parcelable {

    @SerializedName("regionID")
    @Expose
    public String regionID;


    @SerializedName("checkInDate")
    @Expose
    public String checkInDate;

    @SerializedName("checkOutDate")
    @Expose
    public String checkOutDate;

    /**
     * Starts empty, but setRooms(null) or a Parcel that carried a null list leaves it null.
     * getRoomCount handles that case, while getRooms passes the null straight to the caller.
     */
    @SerializedName("rooms")
    @Expose
    public List<HotelRoomPostModel> rooms = new ArrayList<>();

    @SerializedName("imageSize")
    @Expose
    public int imageSize;

    @SerializedName("currency")
    @Expose
    public String currency;
    
    @SerializedName("distanceUnit")
    @Expose
    public String distanceUnit;


    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public int getImageSize() {
        return imageSize;
    }

    public String getRegionID() {
        return regionID;
    }

    /**
     * Returns 0 for a null list and the size otherwise, so a search with three rooms gives 3 and
     * one whose rooms were set to null gives 0.
     */
    public int getRoomCount() {
        if (rooms != null)
            return rooms.size();
        return 0;
    }

    public List<HotelRoomPostModel> getRooms() {
        return rooms;
    }


    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public void setRooms(List<HotelRoomPostModel> rooms) {
        this.rooms = rooms;
    }


    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Writes seven values in order: three strings, the typed room list, an int, then two strings.
     * The Parcel constructor reads them back in the same order, so inserting a field in one method
     * but not the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regionID);
        dest.writeString(checkInDate);
        dest.writeString(checkOutDate);
        dest.writeTypedList(rooms);
        dest.writeInt(imageSize);
        dest.writeString(currency);
        dest.writeString(distanceUnit);
    }



    public HotelSearchByRegionPostModel(Parcel in) {
        this.regionID = in.readString();
        this.checkInDate = in.readString();
        this.checkOutDate = in.readString();
        this.rooms = in.createTypedArrayList(HotelRoomPostModel.CREATOR);
        this.imageSize = in.readInt();
        this.currency = in.readString();
        this.distanceUnit = in.readString();
    }


    public HotelSearchByRegionPostModel() {
    }


    public static final Creator<HotelSearchByRegionPostModel> CREATOR = new Creator<HotelSearchByRegionPostModel>() {
        @Override
        public HotelSearchByRegionPostModel createFromParcel(Parcel source) {
            return new HotelSearchByRegionPostModel(source);
        }


        @Override
        public HotelSearchByRegionPostModel[] newArray(int size) {
            return new HotelSearchByRegionPostModel[size];
        }
    };
}
