/*
 * Gson-bound response for a fare rules request. It carries a list of action result entries and the
 * fare rule texts as plain strings. Both lists start empty, and the setters store the given list
 * itself rather than a copy.
 */
package com.garvidor.lmtcore.model.flight.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class FlightFareRulesRestModel {

    @Expose
    @SerializedName("actionResult")
    public List<ActionResultModel> actionResult = new ArrayList<>();
    @Expose
    @SerializedName("fareRules")
    public List<String> fareRules = new ArrayList<>();

    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    public List<String> getFareRules() {
        return fareRules;
    }

    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResult = actionResult;
    }

    public void setFareRules(List<String> fareRules) {
        this.fareRules = fareRules;
    }
}
