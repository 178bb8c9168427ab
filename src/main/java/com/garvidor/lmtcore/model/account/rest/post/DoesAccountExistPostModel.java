/*
 * Request body that identifies an account by e-mail, Facebook user id or Google user id. All three
 * fields are @Expose and start null, so under Gson defaults only the ones set reach the JSON. The
 * explicit no-argument constructor is the only constructor, so instances are built empty and
 * filled through the setters.
 */
package com.garvidor.lmtcore.model.account.rest.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoesAccountExistPostModel {
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("facebookUserId")
    public String facebookUserId;
    @Expose
    @SerializedName("googleUserId")
    public String googleUserId;

    public DoesAccountExistPostModel() {
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public String getGoogleUserId() {
        return googleUserId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public void setGoogleUserId(String googleUserId) {
        this.googleUserId = googleUserId;
    }
}
