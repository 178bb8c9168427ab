/*
 * Maps a reply whose payload is an MPICcTokenModel, alongside a list of action results. The
 * actionResult field is initialised to an empty list, so reading it after parsing a reply without
 * that key gives an empty list. The setters store the references they are given directly, with no
 * copying or null checks.
 */
package com.garvidor.lmtcore.model.common.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.MPICcTokenModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class MPICcTokenRestModel {
    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> actionResult = new ArrayList<ActionResultModel>();
    @SerializedName("result")
    @Expose
    public MPICcTokenModel result;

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
    public MPICcTokenModel getResult() {
        return result;
    }

    /**
     * @param result The result
     */
    public void setResult(MPICcTokenModel result) {
        this.result = result;
    }
}
