/*
 * Wraps a cancel-reservation reply as Gson maps it: a list of action results beside one
 * CancelReservationModel result. The list field starts as an empty ArrayList, so when the reply
 * has no actionResult key getActionResult returns an empty list, not null. setActionResult stores
 * the given list as is, null included.
 */
package com.garvidor.lmtcore.model.common.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.CancelReservationModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class CancelReservationRestModel {
    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> mActionResult = new ArrayList<>();
    @SerializedName("result")
    @Expose
    public CancelReservationModel result;

    /**
     * @return The actionResult
     */
    public List<ActionResultModel> getActionResult() {
        return mActionResult;
    }

    /**
     * @return The result
     */
    public CancelReservationModel getResult() {
        return result;
    }

    /**
     * @param actionResult The actionResult
     */
    public void setActionResult(List<ActionResultModel> actionResult) {
        this.mActionResult = actionResult;
    }

    /**
     * @param result The result
     */
    public void setResult(CancelReservationModel result) {
        this.result = result;
    }
}
