/*
 * Wraps the list of action results that a REST error response carries, and reads its code and
 * message from the first entry.
 */
package com.garvidor.lmtcore.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LMTRestError {

    @Expose
    @SerializedName("actionResult")
    public List<ActionResultModel> actionResult = new ArrayList<>();

    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    /**
     * Returns the first entry's code as text, so code 404 gives "404", or "-1" when the list is
     * empty.
     */
    public String getErrorCode(){
        if (!actionResult.isEmpty()){
            return String.valueOf(actionResult.get(0).getCode());
        }
        else{
            return String.valueOf(-1);
        }
    }

    /**
     * Returns an empty string when there is no first entry or that entry has no message.
     */
    public String getSingleLocalizedMessage(){
        if (!actionResult.isEmpty() && actionResult.get(0).getResultMessage() != null){
            return actionResult.get(0).getResultMessage().getLocalizedMessage();
        }
        else{
            return "";
        }
    }

    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResult = actionResult;
    }
}
