/*
 * Carries account credentials (email and password, a server auth code and social tokens) plus
 * optional personal details and user settings. Every field is exposed, so toJson writes all of
 * them, the password included. It also crosses Android Parcels, where writeToParcel and the Parcel
 * constructor share one field order, and cloneEntity produces a copy whose nested models are
 * cloned.
 */
package com.garvidor.lmtcore.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class LMTLoginModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("serverAuthCode")
    public String serverAuthCode;

    @Expose
    @SerializedName("facebookToken")
    public String facebookToken;

    @Expose
    @SerializedName("googleToken")
    public String googleToken;

    @Expose
    @SerializedName("personalDetails")
    public PersonalDetailsModel personalDetails;

    @Expose
    @SerializedName("userSettings")
    public UserSettingsModel userSettings;

    public LMTLoginModel() {
        super();
        // Only userSettings is pre-created; personalDetails stays null until it is set or first
        // read through its getter.
        userSettings = new UserSettingsModel();
    }

    public static final Parcelable.Creator<LMTLoginModel> CREATOR
            = new Parcelable.Creator<LMTLoginModel>() {

                @Override
                public LMTLoginModel createFromParcel(Parcel in) {
                    return new LMTLoginModel(in);
                }

                @Override
                public LMTLoginModel[] newArray(int size) {
                    return new LMTLoginModel[size];
                }
            };

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return the facebookToken
     */
    public String getFacebookToken() {
        return facebookToken;
    }

    /**
     * @return the googleToken
     */
    public String getGoogleToken() {
        return googleToken;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Lazily creates and stores an empty model, so, unlike AccountDetailsModel's getter, changes
     * to the returned object persist and the field is non-null afterwards.
     */
    public PersonalDetailsModel getPersonalDetails() {
        if (personalDetails == null) {
            personalDetails = new PersonalDetailsModel();
        }
        return personalDetails;
    }

    /**
     * @return the serverAuthCode
     */
    public String getServerAuthCode() {
        return serverAuthCode;
    }

    /**
     * @return the userSettings
     */
    public UserSettingsModel getUserSettings() {
        // Also covers a null passed to setUserSettings by replacing it with an empty model on the
        // next read.
        if (userSettings == null) {
            userSettings = new UserSettingsModel();
        }
        return userSettings;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param facebookToken the facebookToken to set
     */
    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    /**
     * @param googleToken the googleToken to set
     */
    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param personalDetails the personalDetails to set
     */
    public void setPersonalDetails(PersonalDetailsModel personalDetails) {
        this.personalDetails = personalDetails;
    }

    /**
     * @param serverAuthCode the serverAuthCode to set
     */
    public void setServerAuthCode(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    /**
     * @param userSettings the userSettings to set
     */
    public void setUserSettings(UserSettingsModel userSettings) {
        this.userSettings = userSettings;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(serverAuthCode);
        dest.writeString(facebookToken);
        // personalDetails sits between facebookToken and googleToken in the stream, and the
        // constructor reads it at the same position. A null nested model is written as a null
        // marker and read back as null.
        dest.writeParcelable(personalDetails, flags);
        dest.writeString(googleToken);
        dest.writeParcelable(userSettings, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public LMTLoginModel cloneEntity() {
        LMTLoginModel model = new LMTLoginModel();
        model.setEmail(getEmail());
        model.setPassword(getPassword());
        model.setServerAuthCode(getServerAuthCode());
        model.setFacebookToken(getFacebookToken());
        // Goes through the getters, so null nested models become empty ones in the copy and are
        // also stored back on this instance.
        model.setPersonalDetails(getPersonalDetails().cloneEntity());
        model.setGoogleToken(getGoogleToken());
        model.setUserSettings(getUserSettings().cloneEntity());
        return model;
    }

    public LMTLoginModel(Parcel in) {
        email = in.readString();
        password = in.readString();
        serverAuthCode = in.readString();
        facebookToken = in.readString();
        // The class loader lets the Parcel find PersonalDetailsModel's CREATOR when rebuilding the
        // nested model.
        personalDetails = in.readParcelable(PersonalDetailsModel.class.getClassLoader());
        googleToken = in.readString();
        userSettings = in.readParcelable(UserSettingsModel.class.getClassLoader());
    }
}
