/*
 * Holds one boolean, serialized under the JSON key doesAccountExist, with a getter and setter; it
 * stays false when parsed JSON lacks the key.
 */
package com.garvidor.lmtcore.model.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoesAccountExistResultModel {

    @Expose
    @SerializedName("doesAccountExist")
    public boolean doesAccountExist;

    /**
     * @return the doesAccountExist
     */
    public boolean getDoesAccountExist() {
        return doesAccountExist;
    }

    /**
     * @param doesAccountExist
     *            the doesAccountExist to set
     */
    public void setDoesAccountExist(boolean doesAccountExist) {
        this.doesAccountExist = doesAccountExist;
    }

}
