/*
 * Holds one result entry of a REST error: a numeric code, string parameters and an optional
 * message. Gson fills it from JSON through its annotations, and as a Parcelable it can be passed
 * between Android components. Parcel fields are written and read in the same order: code,
 * parameters, message.
 */
package com.garvidor.lmtcore.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.enums.RestErrors;

import java.util.ArrayList;
import java.util.List;

public class ActionResultModel implements Parcelable {

    /**
     * -1 marks a model whose code was never set, and it matches the fallback code in LMTRestError.
     */
    @Expose
    @SerializedName("code")
    public int code = -1;

    @Expose
    @SerializedName("parameters")
    public List<String> parameters = new ArrayList<>();

    @Expose
    @SerializedName("resultMessage")
    public ResultMessageModel resultMessage;

    public ActionResultModel() {}

    public int getCode() {
        return code;
    }

    /**
     * Neither reads nor changes this instance. It returns a new model with the default general
     * error code, the message id general.error and a fixed user-facing text.
     */
    public ActionResultModel getGeneralErrorActionResult(){
        ActionResultModel actionResultModel = new ActionResultModel();
        //prepare generic error model response
        actionResultModel.setCode(RestErrors.GENERAL_ERROR_DEFAULT.getErrorCode());

        ResultMessageModel msg = new ResultMessageModel();
        String generalMessage = "Oops! There was an unexpected error.\nPlease try again in a few minutes.";
        msg.setLocalizedMessage(generalMessage);
        msg.setMessageId( "general.error");
        actionResultModel.setResultMessage(msg);

        return actionResultModel;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public ResultMessageModel getResultMessage() {
        return resultMessage;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }

    public void setResultMessage(ResultMessageModel resultMessage) {
        this.resultMessage = resultMessage;
    }


    // -- Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeStringList(parameters);
        // Writes the class name ahead of the message, so a null message is written and read back
        // as null.
        dest.writeParcelable(resultMessage, flags);
    }

    public static final Parcelable.Creator<ActionResultModel> CREATOR = new Parcelable.Creator<ActionResultModel>() {
        public ActionResultModel createFromParcel(Parcel in) {
            return new ActionResultModel(in);
        }

        public ActionResultModel[] newArray(
                int size) {
            return new ActionResultModel[size];
        }
    };

    /**
     * Must read in the order writeToParcel wrote. The message is rebuilt with ResultMessageModel's
     * class loader, and a null parameter list comes back as null.
     */
    public ActionResultModel(Parcel in) {
        this.code = in.readInt();
        this.parameters = in.createStringArrayList();
        this.resultMessage = in.readParcelable(ResultMessageModel.class.getClassLoader());
    }
}
