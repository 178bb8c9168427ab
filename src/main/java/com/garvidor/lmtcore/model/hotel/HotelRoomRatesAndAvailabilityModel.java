/*
 * Carries the room rates and availability response as Gson reads it: the result count, currency, a
 * bridged flag, two dps identifiers and the room types on offer. It is plain JSON data with no
 * Parcelable support and no cloning.
 */
package com.garvidor.lmtcore.model.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HotelRoomRatesAndAvailabilityModel
{
    /**
     * This is boxed, so it is null when the JSON has no totalCount, and auto-unboxing it to an int
     * would then throw a NullPointerException.
     */
    @SerializedName("totalCount")
    @Expose
    public Integer totalCount;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("isBridged")
    @Expose
    public boolean bridged;
    @SerializedName("dpsUserTypeId")
    @Expose
    public String dpsUserTypeId;
    @SerializedName("dpsCoBrandId")
    @Expose
    public String dpsCoBrandId;
    /**
     * The list starts empty, so a response without a rooms key still yields a list to iterate.
     */
    @SerializedName("rooms")
    @Expose
    public List<HotelRoomTypeModel> rooms = new ArrayList<>();

    public String getCurrency()
    {
        return currency;
    }

    public String getDpsCoBrandId()
    {
        return dpsCoBrandId;
    }

    public String getDpsUserTypeId()
    {
        return dpsUserTypeId;
    }

    public List<HotelRoomTypeModel> getRooms()
    {
        return rooms;
    }

    public Integer getTotalCount()
    {
        return totalCount;
    }

    public boolean isBridged()
    {
        return bridged;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setRooms(List<HotelRoomTypeModel> rooms)
    {
        this.rooms = rooms;
    }

    public void setTotalCount(Integer totalCount)
    {
        this.totalCount = totalCount;
    }
}
