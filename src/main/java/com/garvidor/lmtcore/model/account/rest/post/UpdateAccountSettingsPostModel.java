/*
 * Request body that wraps one UserSettingsModel under the "userSettings" key. It can be built
 * empty and filled with setUserSettings, or built around an existing settings object.
 */
package com.garvidor.lmtcore.model.account.rest.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.account.UserSettingsModel;

public class UpdateAccountSettingsPostModel extends BaseModel {
    @Expose
    @SerializedName("userSettings")
    public UserSettingsModel userSettings;

    public UpdateAccountSettingsPostModel() {
    }

    /**
     * Keeps the given object by reference, so later changes to it appear in the body when it is
     * serialized.
     */
    public UpdateAccountSettingsPostModel(UserSettingsModel userSettings) {
        this.userSettings = userSettings;
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }

    public UserSettingsModel getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(UserSettingsModel userSettings) {
        this.userSettings = userSettings;
    }
}
