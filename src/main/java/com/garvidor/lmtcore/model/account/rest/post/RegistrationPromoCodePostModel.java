/*
 * Request body that pairs a promo code, sent under the key "registrationPromoCode", with a
 * membership program id. Both fields are @Expose and start null until set.
 */
package com.garvidor.lmtcore.model.account.rest.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class RegistrationPromoCodePostModel extends BaseModel {
    @Expose
    @SerializedName("registrationPromoCode")
    public String code;
    @Expose
    @SerializedName("membershipProgramId")
    public String membershipProgramId;

    @Override
    public BaseModel cloneEntity() {
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getMembershipProgramId() {
        return membershipProgramId;
    }

    /**
     * Writes code, which Gson sends as "registrationPromoCode".
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setMembershipProgramId(String membershipProgramId) {
        this.membershipProgramId = membershipProgramId;
    }
}
