/*
 * Holds a decoded promo-code validation response and judges success from its first action result.
 */
package com.garvidor.lmtcore.model.hotel.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.hotel.HotelPromoCodeResponseModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class HotelValidatePromoCodeRestModel {

    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> mActionResult = new ArrayList<>();

    @SerializedName("result")
    @Expose
    public HotelPromoCodeResponseModel result;

    public List<ActionResultModel> getActionResult() {
        return mActionResult;
    }

    public HotelPromoCodeResponseModel getResult() {
        return result;
    }

    public void setActionResult(List<ActionResultModel> actionResult) {
        this.mActionResult = actionResult;
    }

    public void setResult(HotelPromoCodeResponseModel result) {
        this.result = result;
    }

    /**
     * True only when the list exists, is non-empty, its first entry is non-null and that entry's
     * code equals zero. Later entries are ignored, so [code 0, code 5] passes while an empty list
     * fails.
     */
    public boolean isSuccess(){
        return mActionResult != null && !mActionResult.isEmpty() && mActionResult.get(0) != null && mActionResult.get(0).getCode() == 0.0f;
    }
}
