/*
 * Holds a decoded cancellation-policy response whose three fields are bound to JSON keys by
 * @SerializedName. The getters return the stored lists themselves, not copies, so edits made
 * through them change this object.
 */
package com.garvidor.lmtcore.model.hotel.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.retrofit.RxBaseResponse;

import java.util.ArrayList;
import java.util.List;

public class HotelCancellationPoliciesRestModel extends RxBaseResponse {

    @SerializedName("actionResult")
    @Expose
    public List<ActionResultModel> actionResult = new ArrayList<>();

    @SerializedName("cancellationPolicies")
    @Expose
    public List<HotelRoomCancellationPolicyModel> policies = new ArrayList<>();

    /**
     * Boxed, so a response lacking "totalCount" leaves null rather than zero; unboxing it into an
     * int without a null check would then throw.
     */
    @SerializedName("totalCount")
    @Expose
    public Integer totalCount;

    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    public List<HotelRoomCancellationPolicyModel> getPolicies() {
        return policies;
    }

    public Integer getTotalCount() {
        return totalCount;
    }
}
