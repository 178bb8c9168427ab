/*
 * Gson target for a deals response: action results, a list of BaseDealModel and a total count, and
 * it is marked deprecated. On an instance made with new, both lists start empty, and totalCount
 * stays null until it is set.
 */
package com.garvidor.lmtcore.model.deals.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.deals.BaseDealModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DealsRestModel extends BaseModel {

    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> actionResult = new ArrayList<>();

    @SerializedName("deals")
    @Expose
    public List<BaseDealModel> deals = new ArrayList<>();

    @SerializedName("totalCount")
    @Expose
    public Integer totalCount;

    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    /**
     * Returns the live list, so adding or removing deals through it changes this model directly.
     */
    public List<BaseDealModel> getDeals() {
        return deals;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResult = actionResult;
    }

    public void setDeals(List<BaseDealModel> deals) {
        this.deals = deals;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
