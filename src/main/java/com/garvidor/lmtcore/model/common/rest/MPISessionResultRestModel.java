/*
 * Maps a reply carrying an MPISessionResultModel result next to a list of action results, in the
 * same layout as the cancellation wrappers. The list begins empty, so getActionResult returns an
 * empty list when the JSON lacks actionResult. getResult returns null until Gson or setResult
 * fills the result.
 */
package com.garvidor.lmtcore.model.common.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.MPISessionResultModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class MPISessionResultRestModel {
    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> actionResult = new ArrayList<ActionResultModel>();
    @SerializedName("result")
    @Expose
    public MPISessionResultModel result;

    /**
     * @return The actionResult
     */
    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    /**
     * @param actionResult The actionResult
     */
    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResult = actionResult;
    }

    /**
     * @return The result
     */
    public MPISessionResultModel getResult() {
        return result;
    }

    /**
     * @param result The result
     */
    public void setResult(MPISessionResultModel result) {
        this.result = result;
    }

}
