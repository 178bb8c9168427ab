/*
 * Holds a decoded deals response in two levels: action results at the top, and the deal list
 * nested inside a Result object under the "result" key, reached as getResult().getDeals().
 */
package com.garvidor.lmtcore.model.hotel.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.hotel.HotelDealModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class HotelDealsRestModel {

    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> actionResult = new ArrayList<>();

    /**
     * Pre-built, so a response without "result" still gives a Result with an empty deal list
     * whenever Gson keeps the constructor defaults.
     */
    @SerializedName("result")
    @Expose
    public Result result = new Result();

    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    public Result getResult() {
        return result;
    }


    public static class Result {

        @SerializedName("deals")
        @Expose
        public List<HotelDealModel> deals = new ArrayList<>();

        public List<HotelDealModel> getDeals() {
            return this.deals;
        }
    }
}
