/*
 * Maps a reply whose "actionResult" array fills actionResults and whose "registrationPromoCode"
 * object fills registrationPromoCode. Unlike several sibling responses, it has no base class.
 * getResult and setResult read and write the promo-code object.
 */
package com.garvidor.lmtcore.model.account.rest;

import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.account.RegistrationPromoCodeModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class RegistrationPromoCodeRestModel {
    @SerializedName("actionResult")
    public List<ActionResultModel> actionResults = new ArrayList<>();
    /**
     * Has no initializer, so it stays null when the reply lacks this key.
     */
    @SerializedName("registrationPromoCode")
    public RegistrationPromoCodeModel registrationPromoCode;

    public List<ActionResultModel> getActionResult() {
        return actionResults;
    }

    public RegistrationPromoCodeModel getResult() {
        return registrationPromoCode;
    }

    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResults = actionResult;
    }

    public void setResult(RegistrationPromoCodeModel result) {
        this.registrationPromoCode = result;
    }
}
