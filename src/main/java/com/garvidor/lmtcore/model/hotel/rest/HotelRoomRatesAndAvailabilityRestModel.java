/*
 * Holds a decoded room-rates-and-availability response: action results, one
 * HotelRoomRatesAndAvailabilityModel under "result", and an int total count. Each field has a
 * getter and a setter, so callers can build or patch a response by hand.
 */
package com.garvidor.lmtcore.model.hotel.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.hotel.HotelRoomRatesAndAvailabilityModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.retrofit.RxBaseResponse;

import java.util.ArrayList;
import java.util.List;

public class HotelRoomRatesAndAvailabilityRestModel extends RxBaseResponse {


    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> actionResult = new ArrayList<>();

    @SerializedName("result")
    @Expose
    public HotelRoomRatesAndAvailabilityModel result;

    /**
     * A primitive int, so a missing "totalCount" key reads as 0 and cannot be told apart from a
     * real zero.
     */
    @SerializedName("totalCount")
    @Expose
    public int totalCount;

    /**
     * An explicit no-argument constructor, which lets Gson start from the field initializers.
     */
    public HotelRoomRatesAndAvailabilityRestModel() {
    }

    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    public HotelRoomRatesAndAvailabilityModel getResult() {
        return result;
    }

    public int getTotalCount() {
        return totalCount;
    }
    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResult = actionResult;
    }

    public void setResult(HotelRoomRatesAndAvailabilityModel result) {
        this.result = result;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
