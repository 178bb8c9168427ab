/*
 * Maps a reply whose "actionResult" array fills actionResults and whose "membershipProgram" array
 * fills membershipPrograms, next to what RxBaseResponse holds. The JSON key is singular even
 * though the field holds a list.
 */
package com.garvidor.lmtcore.model.account.rest;

import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.retrofit.RxBaseResponse;

import java.util.ArrayList;
import java.util.List;

public class MembershipProgramRestModel extends RxBaseResponse {
    @SerializedName("actionResult")
    public List<ActionResultModel> actionResults = new ArrayList<>();
    /**
     * Initialised empty, so a reply without this key yields an empty list when Gson uses the
     * default constructor. An explicit JSON null still replaces it with null.
     */
    @SerializedName("membershipProgram")
    public List<MembershipProgramModel> membershipPrograms = new ArrayList<>();

    public List<ActionResultModel> getActionResult() {
        return actionResults;
    }

    public List<MembershipProgramModel> getMembershipPrograms() {
        return membershipPrograms;
    }

    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResults = actionResult;
    }

    public void setMembershipPrograms(List<MembershipProgramModel> membershipPrograms) {
        this.membershipPrograms = membershipPrograms;
    }
}
