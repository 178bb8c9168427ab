/*
 * Holds a response envelope with a list of action results under the JSON key actionResult and an
 * untyped value under result.
 */
package com.garvidor.lmtcore.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class RestModel {
    
    @Expose
    @SerializedName("actionResult")
    public List<ActionResultModel> actionResults;
    
    /**
     * This is typed as Object, so Gson parsing leaves a generic map, list or primitive here, and
     * callers must cast or convert it themselves.
     */
    @Expose
    @SerializedName("result")
    public Object result;
    
    public RestModel() {
        // Starts empty rather than null, so callers can iterate before any results arrive.
        actionResults = new ArrayList<ActionResultModel>();
    }
    
    /**
     * @return the actionResults
     */
    public List<ActionResultModel> getActionResult() {
        return actionResults;
    }
    
    /**
     * @return the result
     */
    public Object getResult() {
        return result;
    }
    
    /**
     * @param actionResults the actionResults to set
     */
    public void setActionResult(List<ActionResultModel> actionResults) {
        this.actionResults = actionResults;
    }
    
    /**
     * @param result the result to set
     */
    public void setResult(Object result) {
        this.result = result;
    }
}
