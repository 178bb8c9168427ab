/*
 * Carries a message id, localized text, string parameters and free-form data for one result,
 * filled by Gson from JSON or rebuilt from a Parcel.
 */
package com.garvidor.lmtcore.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResultMessageModel implements Parcelable {
    @Expose
    @SerializedName("messageId")
    public String messageId;

    /**
     * Starts as empty text rather than null, unlike messageId; a JSON body with an explicit null
     * value still sets it to null.
     */
    @Expose
    @SerializedName("localizedMessage")
    public String localizedMessage = "";

    @Expose
    @SerializedName("parameters")
    public List<String> parameters = new ArrayList<>();

    /**
     * Gson parses this into whatever shape the JSON holds, but it is never written to a parcel, so
     * a parcelled copy has data null.
     */
    @Expose
    @SerializedName("data")
    public Object data;

    public ResultMessageModel() {}

    public Object getData() {
        return data;
    }

    public String getLocalizedMessage() {
        return localizedMessage;
    }

    public String getMessageId() {
        return messageId;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setLocalizedMessage(String localizedMessage) {
        this.localizedMessage = localizedMessage;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }

    // -- Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is messageId, localizedMessage, parameters, and the Parcel constructor must
        // read them in that order.
        dest.writeString(messageId);
        dest.writeString(localizedMessage);
        dest.writeStringList(parameters);
    }

    public static final Parcelable.Creator<ResultMessageModel> CREATOR = new Parcelable.Creator<ResultMessageModel>() {
        public ResultMessageModel createFromParcel(Parcel in) {
            return new ResultMessageModel(in);
        }

        public ResultMessageModel[] newArray(
                int size) {
            return new ResultMessageModel[size];
        }
    };

    /**
     * Values read from the parcel replace the field defaults, so a null string or list that was
     * written out comes back as null.
     */
    public ResultMessageModel(Parcel in) {
        this.messageId = in.readString();
        this.localizedMessage = in.readString();
        this.parameters = in.createStringArrayList();
    }
}
