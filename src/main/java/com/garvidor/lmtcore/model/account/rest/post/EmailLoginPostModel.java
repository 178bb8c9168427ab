/*
 * Request body carrying an e-mail, a password, user settings and an optional Google token. It can
 * be built empty or through one of two constructors that differ only in googleToken. cloneEntity,
 * from BaseModel, produces a copy of all four fields.
 */
package com.garvidor.lmtcore.model.account.rest.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.account.UserSettingsModel;

public class EmailLoginPostModel extends BaseModel {
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("googleToken")
    public String googleToken;
    @Expose
    @SerializedName("password")
    public String password;
    @Expose
    @SerializedName("userSettings")
    public UserSettingsModel userSettings;

    public EmailLoginPostModel() {
    }

    /**
     * Leaves googleToken null, so under Gson defaults the "googleToken" key is omitted from the
     * JSON.
     */
    public EmailLoginPostModel(String email, String password, UserSettingsModel userSettings) {
        this.email = email;
        this.password = password;
        this.userSettings = userSettings;
    }

    /**
     * Same as the three-argument constructor, plus googleToken.
     */
    public EmailLoginPostModel(String email, String password, UserSettingsModel userSettings, String googleToken) {
        this.email = email;
        this.password = password;
        this.userSettings = userSettings;
        this.googleToken = googleToken;
    }

    /**
     * Builds an empty instance and copies each of the four fields across through the setters.
     * userSettings is copied by reference, so the clone and the original share one settings
     * object, and changing that object affects both.
     */
    @Override
    public BaseModel cloneEntity() {
        EmailLoginPostModel emailLoginModel = new EmailLoginPostModel();
        emailLoginModel.setEmail(this.email);
        emailLoginModel.setPassword(this.password);
        emailLoginModel.setUserSettings(this.userSettings);
        emailLoginModel.setGoogleToken(this.googleToken);
        return emailLoginModel;
    }

    public String getEmail() {
        return email;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public String getPassword() {
        return password;
    }

    public UserSettingsModel getUserSettings() {
        return userSettings;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserSettings(UserSettingsModel userSettings) {
        this.userSettings = userSettings;
    }
}
