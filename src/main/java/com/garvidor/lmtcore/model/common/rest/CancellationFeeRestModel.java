/*
 * Holds a cancellation-fee reply as Gson maps it, pairing a list of action results with one
 * CancellationFeeModel result. Because the list is created empty at construction, a reply that
 * omits actionResult still yields an empty list from getActionResult. setActionResult replaces it
 * with the exact reference passed, which may be null.
 */
package com.garvidor.lmtcore.model.common.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.CancellationFeeModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class CancellationFeeRestModel {
    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> mActionResult = new ArrayList<>();
    @SerializedName("result")
    @Expose
    public CancellationFeeModel result;

    /**
     * @return The actionResult
     */
    public List<ActionResultModel> getActionResult() {
        return mActionResult;
    }

    /**
     * @return The result
     */
    public CancellationFeeModel getResult() {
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
    public void setResult(CancellationFeeModel result) {
        this.result = result;
    }
}
