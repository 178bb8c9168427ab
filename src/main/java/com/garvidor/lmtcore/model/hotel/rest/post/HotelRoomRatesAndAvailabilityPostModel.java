/*
 * Describes a rates-and-availability request for one hotel: hotel id, check-in and check-out
 * strings, the rooms to price and a currency. The room list nests HotelRoomPostModel objects, so
 * both parcelling and cloning reach down through each room to its child ages. writeToParcel and
 * the Parcel constructor must keep the same field order, and cloneEntity builds a fresh room list
 * of deep copies.
 */
package com.garvidor.lmtcore.model.hotel.rest.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class HotelRoomRatesAndAvailabilityPostModel extends BaseModel implements Parcelable {

    @SerializedName("hotelId")
    @Expose
    public String hotelId;

    @SerializedName("checkInDate")
    @Expose
    public String checkInDate;

    @SerializedName("checkOutDate")
    @Expose
    public String checkOutDate;

    /**
     * Starts empty, so a request built without setRooms carries an empty rooms array rather than
     * no list at all.
     */
    @SerializedName("rooms")
    @Expose
    public List<HotelRoomPostModel> rooms = new ArrayList<>();

    @SerializedName("currency")
    @Expose
    public String currency;

    public HotelRoomRatesAndAvailabilityPostModel() {
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getHotelId() {
        return hotelId;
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

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setRooms(List<HotelRoomPostModel> rooms) {
        this.rooms = rooms;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out as string, string, string, typed list, string. Because currency sits after
     * rooms, the reader must consume the whole room list first, which createTypedArrayList does by
     * reading the count that writeTypedList wrote.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelId);
        dest.writeString(checkInDate);
        dest.writeString(checkOutDate);
        dest.writeTypedList(rooms);
        dest.writeString(currency);
    }

    public HotelRoomRatesAndAvailabilityPostModel(Parcel in) {
        this.hotelId = in.readString();
        this.checkInDate = in.readString();
        this.checkOutDate = in.readString();
        this.rooms = in.createTypedArrayList(HotelRoomPostModel.CREATOR);
        this.currency = in.readString();
    }


    public static final Parcelable.Creator<HotelRoomRatesAndAvailabilityPostModel> CREATOR =
            new Parcelable.Creator<HotelRoomRatesAndAvailabilityPostModel>() {
        @Override
        public HotelRoomRatesAndAvailabilityPostModel createFromParcel(Parcel parcel) {
            return new HotelRoomRatesAndAvailabilityPostModel(parcel);
        }


        @Override
        public HotelRoomRatesAndAvailabilityPostModel[] newArray(int i) {
            return new HotelRoomRatesAndAvailabilityPostModel[i];
        }
    };


    /**
     * Assigns a new list to the copy, filled with cloned rooms, so adding or editing rooms on the
     * copy leaves this request's rooms untouched. For two rooms, the copy holds two new
     * HotelRoomPostModel objects, each with its own child age list.
     */
    @Override
    public HotelRoomRatesAndAvailabilityPostModel cloneEntity() {
        HotelRoomRatesAndAvailabilityPostModel newObj = new HotelRoomRatesAndAvailabilityPostModel();
        newObj.setHotelId(hotelId);
        newObj.setCheckInDate(checkInDate);
        newObj.setCheckOutDate(checkOutDate);
        List<HotelRoomPostModel> newRoomsList = new ArrayList<>();
        if (!rooms.isEmpty()) {
            for (HotelRoomPostModel hotelRoomPostModel : rooms) {
                newRoomsList.add(hotelRoomPostModel.cloneEntity());
            }
        }
        newObj.setRooms(newRoomsList);
        newObj.setCurrency(currency);
        return newObj;
    }
}
