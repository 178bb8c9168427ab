/*
 * Wraps the "result" object of a reply in doesAccountExistResult, next to the fields inherited
 * from RxBaseResponse. getResult and setResult read and write that field.
 */
package com.garvidor.lmtcore.model.account.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.account.DoesAccountExistResultModel;
import com.garvidor.lmtcore.rest.retrofit.RxBaseResponse;

public class DoesAccountExistResponseModel extends RxBaseResponse {
    @Expose
    @SerializedName("result")
    public DoesAccountExistResultModel doesAccountExistResult;

    public DoesAccountExistResultModel getResult() {
        return doesAccountExistResult;
    }

    public void setResult(DoesAccountExistResultModel doesAccountExistResult) {
        this.doesAccountExistResult = doesAccountExistResult;
    }
}
