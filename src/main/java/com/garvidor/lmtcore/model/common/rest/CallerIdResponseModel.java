/*
 * Carries a caller-ID reply as Gson maps it: the callerId string, read through getCallerId, and an
 * actionResult list that starts empty and is reached only as a public field.
 */
package com.garvidor.lmtcore.model.common.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class CallerIdResponseModel {
    @SerializedName("callerId")
    @Expose
    public String callerId;
    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> mActionResult = new ArrayList<>();

    /**
     * @return The callerId
     */
    public String getCallerId() {
        return callerId;
    }

}
