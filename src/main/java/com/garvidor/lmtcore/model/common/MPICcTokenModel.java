/*
 * Holds a single credit card token string read from the mpiCreditCardToken JSON key.
 */
package com.garvidor.lmtcore.model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class MPICcTokenModel extends BaseModel {
    @Expose
    @SerializedName("mpiCreditCardToken")
    public String ccToken;

    /**
     * Declared to return BaseModel, so callers must cast the result to reach getCcToken.
     */
    @Override
    public BaseModel cloneEntity() {
        MPICcTokenModel clone = new MPICcTokenModel();
        clone.setCcToken(getCcToken());

        return clone;
    }

    public String getCcToken() {
        return ccToken;
    }

    public void setCcToken(String ccToken) {
        this.ccToken = ccToken;
    }
}
