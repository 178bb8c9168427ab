/*
 * Describes a cancellation-policy request for one hotel: an int hotel id, check-in and check-out
 * date strings, and the room type ids, each bound to its JSON key by @SerializedName.
 */
package com.garvidor.lmtcore.model.hotel.rest.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class HotelCancellationPoliciesPostModel extends BaseModel {


    @SerializedName("hotelId")
    @Expose
    public int hotelId;

    /**
     * The dates are plain strings passed through unchanged; nothing here checks their format or
     * that check-out follows check-in.
     */
    @SerializedName("checkInDate")
    @Expose
    public String checkInDate;

    @SerializedName("checkOutDate")
    @Expose
    public String checkOutDate;

    /**
     * Starts empty, so a request built without setRoomTypeIds sends an empty array; passing null
     * to the setter replaces the list with null.
     */
    @SerializedName("roomTypeIds")
    @Expose
    public List<Integer> roomTypeIds = new ArrayList<>();

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public int getHotelId() {
        return hotelId;
    }

    public List<Integer> getRoomTypeIds() {
        return roomTypeIds;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public void setHotelId(int hotelId) {
        this.hotelId = hotelId;
    }

    public void setRoomTypeIds(List<Integer> roomTypeIds) {
        this.roomTypeIds = roomTypeIds;
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
