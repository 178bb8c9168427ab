/*
 * Holds a decoded hotel-info response: action results plus one HotelModel under "hotel", with
 * setters that let callers replace either field after decoding.
 */
package com.garvidor.lmtcore.model.hotel.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.retrofit.RxBaseResponse;

import java.util.ArrayList;
import java.util.List;

public class HotelInfoRestModel extends RxBaseResponse {

    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> actionResult = new ArrayList<>();
    /**
     * Stays null until a response supplies "hotel", so callers must check getHotel() before using
     * it.
     */
    @SerializedName("hotel")
    @Expose
    public HotelModel hotel;

    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    public HotelModel getHotel() {
        return hotel;
    }

    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResult = actionResult;
    }

    public void setHotel(HotelModel hotel) {
        this.hotel = hotel;
    }

}
