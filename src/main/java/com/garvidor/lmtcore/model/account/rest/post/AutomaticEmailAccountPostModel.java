/*
 * Request body carrying a user's credentials, address, personal details, settings, card tokens and
 * Facebook or Google identifiers. Gson writes each field under its @SerializedName key. All twelve
 * fields carry @Expose, so a Gson instance that skips unexposed fields still writes every one.
 * Only method has a starting value. Everything else stays null until a setter runs, and under
 * Gson's default of not serializing nulls, unset fields are left out of the JSON.
 */
package com.garvidor.lmtcore.model.account.rest.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.account.PersonalDetailsModel;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.common.AddressModel;

public class AutomaticEmailAccountPostModel {
    @Expose
    @SerializedName("address")
    public AddressModel address;
    @Expose
    @SerializedName("coBrand")
    public String coBrand;
    /**
     * Sent as a JSON array of strings. If the array is left null, the key is dropped under Gson
     * defaults.
     */
    @Expose
    @SerializedName("creditCardTokens")
    public String[] creditCardTokens;
    @Expose
    @SerializedName("email")
    public String email;
    /**
     * Facebook and Google each have a token field and a user id field. The class sets none of them
     * itself, so only the ones a caller fills reach the JSON.
     */
    @Expose
    @SerializedName("facebookToken")
    public String facebookToken;
    @Expose
    @SerializedName("facebookUserId")
    public String facebookUserId;
    @Expose
    @SerializedName("googleToken")
    public String googleToken;
    @Expose
    @SerializedName("googleUserId")
    public String googleUserId;
    /**
     * Defaults to "UserName" and is the only field with an initializer. It is therefore sent even
     * when the caller sets nothing else, unless setMethod replaces it.
     */
    @Expose
    @SerializedName("method")
    public String method = "UserName";
    @Expose
    @SerializedName("password")
    public String password;
    @Expose
    @SerializedName("personalDetails")
    public PersonalDetailsModel personalDetails;
    @Expose
    @SerializedName("userSettings")
    public UserSettingsModel userSettings;

    public AddressModel getAddress() {
        return address;
    }

    public String getCoBrand() {
        return coBrand;
    }

    /**
     * Returns the stored array itself, so edits made through it change what will be serialized.
     */
    public String[] getCreditCardTokens() {
        return creditCardTokens;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public String getGoogleUserId() {
        return googleUserId;
    }

    public String getMethod() {
        return method;
    }

    public String getPassword() {
        return password;
    }

    public PersonalDetailsModel getPersonalDetails() {
        return personalDetails;
    }

    public UserSettingsModel getUserSettings() {
        return userSettings;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public void setCoBrand(String coBrand) {
        this.coBrand = coBrand;
    }

    /**
     * Keeps the caller's array without copying it, so later changes to that array show up in the
     * request.
     */
    public void setCreditCardTokens(String[] creditCardTokens) {
        this.creditCardTokens = creditCardTokens;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public void setGoogleUserId(String googleUserId) {
        this.googleUserId = googleUserId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPersonalDetails(PersonalDetailsModel personalDetails) {
        this.personalDetails = personalDetails;
    }

    public void setUserSettings(UserSettingsModel userSettings) {
        this.userSettings = userSettings;
    }
}
