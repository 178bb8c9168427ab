/*
 * Response wrapper whose JSON key result holds the fee details; getResult returns null when that
 * key is absent, because Gson then leaves the field unset.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DpsGetCancellationFeeResponse {
    @Expose
    @SerializedName("result")
    public DpsGetCancellationFeeResponseResultModel result;

    public DpsGetCancellationFeeResponseResultModel getResult() {
        return result;
    }

    public void setResult(DpsGetCancellationFeeResponseResultModel result) {
        this.result = result;
    }
}
