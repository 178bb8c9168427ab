/*
 * Wraps a region search response: action results plus a HotelRestModel under "result", which in
 * turn holds the hotel list, currency and total count.
 */
package com.garvidor.lmtcore.model.hotel.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class HotelSearchByRegionRestModel {

    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> actionResult = new ArrayList<>();

    /**
     * Null until a response supplies "result", so reaching the hotels needs
     * getResult().getHotels() behind a null check.
     */
    @SerializedName("result")
    @Expose
    public HotelRestModel result;

    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    public HotelRestModel getResult() {
        return result;
    }


    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResult = actionResult;
    }

    public void setResult(HotelRestModel result) {
        this.result = result;
    }

}
