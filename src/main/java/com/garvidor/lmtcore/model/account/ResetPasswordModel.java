package com.garvidor.lmtcore.model.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

/**
 * Reset password model.
 */

public class ResetPasswordModel extends BaseModel{

    @Expose
    @SerializedName("hash")
    public String hash;

    @Expose
    @SerializedName("newPassword")
    public String newPassword;

    /**
     * Gets hash.
     *
     * @return the hash
     */
    public String getHash() {
        return hash;
    }

    /**
     * Gets new password.
     *
     * @return the new password
     */
    public String getNewPassword() {
        return newPassword;
    }

    /**
     * Sets hash.
     *
     * @param hash the hash
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Sets new password.
     *
     * @param newPassword the new password
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * Copies both string references, which is enough because strings are immutable. This class is
     * not Parcelable, so cloning and JSON are the only copy paths to update when fields are added.
     */
    @Override
    public ResetPasswordModel cloneEntity() {

        ResetPasswordModel clone = new ResetPasswordModel();

        clone.setHash(this.getHash());
        clone.setNewPassword(this.getNewPassword());

        return clone;
    }
}
