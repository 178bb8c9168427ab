/*
 * Gson target for the hotel part of a prebooking response, holding only its list of rooms.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DpsPreBookingHotelModel {

    @Expose
    @SerializedName("rooms")
    public List<DpsPreBookingRoomModel> rooms;

    public List<DpsPreBookingRoomModel> getRooms() {
        return rooms;
    }
}
