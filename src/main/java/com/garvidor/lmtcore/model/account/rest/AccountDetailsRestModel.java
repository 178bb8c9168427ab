/*
 * Holds a response body that Gson fills from JSON, on top of whatever RxBaseResponse carries. The
 * "actionResult" array goes into actionResults and the "result" object into accountDetails. The
 * accessors are named after the JSON keys, so getResult and setResult read and write
 * accountDetails.
 */
package com.garvidor.lmtcore.model.account.rest;

import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.retrofit.RxBaseResponse;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailsRestModel extends RxBaseResponse {
    /**
     * Starts as an empty list. When Gson builds the object through the default constructor and the
     * body has no "actionResult" key, callers get an empty list instead of null.
     */
    @SerializedName("actionResult")
    public List<ActionResultModel> actionResults = new ArrayList<>();
    @SerializedName("result")
    public AccountDetailsModel accountDetails;

    public List<ActionResultModel> getActionResult() {
        return actionResults;
    }

    public AccountDetailsModel getResult() {
        return accountDetails;
    }

    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResults = actionResult;
    }

    public void setResult(AccountDetailsModel result) {
        this.accountDetails = result;
    }
}
