/*
 * Gson model of a REST error body, where each field is bound to a JSON key. DpsPreBookingStream
 * parses non-409 prebooking error bodies into this type and attaches it to the DpsRestException it
 * throws. DpsPreBookingRestError extends it with the prebooking payload for 409 replies.
 */
package com.garvidor.lmtcore.dps.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class DpsBaseRestError extends BaseModel {

    @Expose
    @SerializedName("date")
    public String date;

    /**
     * Named statusCode in Java but read from the JSON "status" key. Being a primitive int, it
     * stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("status")
    public int statusCode;

    @Expose
    @SerializedName("error")
    public String error;

    @Expose
    @SerializedName("errorCode")
    public String errorCode;

    @Expose
    @SerializedName("errorDetails")
    public String errorDetails;

    @Expose
    @SerializedName("exceptionName")
    public String exceptionName;

    /**
     * Read from the JSON key "errorMessage", not from a key named after the field, so renaming the
     * field leaves parsing unchanged.
     */
    @Expose
    @SerializedName("errorMessage")
    public String serverErrorMessage;


    public String getDate() {
        return date;
    }

    public String getError() {
        return error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public void setServerErrorMessage(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
