/*
 * Holds the outcome of a reservation cancellation: a boolean read from cancelReservationResult and
 * exposed as isCancelled, plus a message string. cloneEntity copies both into a new instance.
 */
package com.garvidor.lmtcore.model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class CancelReservationModel extends BaseModel {
    @Expose
    @SerializedName("cancelReservationResult")
    public boolean cancelReservationResult;
    public String message;

    public String getMessage() {
        return message;
    }

    public boolean isCancelled() {
        return cancelReservationResult;
    }

    public void setCancelReservationResult(boolean cancelReservationResult) {
        this.cancelReservationResult = cancelReservationResult;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public CancelReservationModel cloneEntity() {
        CancelReservationModel clone = new CancelReservationModel();
        clone.setMessage(getMessage());
        clone.setCancelReservationResult(isCancelled());

        return clone;
    }
}
