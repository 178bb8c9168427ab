/*
 * Exception carrying a numeric code, a message and a status, with Gson-exposed fields so it can
 * also be filled from JSON. getMessage returns the field rather than the message passed to the
 * superclass.
 */
package com.garvidor.lmtcore.dps.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DpsBaseIFrameException extends Exception{
    public DpsBaseIFrameException() {
    }

    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("message")
    public String message;


    @Expose
    @SerializedName("status")
    public String status;

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() { return message; }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DpsBaseIFrameException(String message) {
        super(message);
    }

    /**
     * Sets both the superclass message and the field, so getMessage and the Throwable message
     * agree. DpsJsonEvaluator builds all of its error results through this constructor.
     */
    public DpsBaseIFrameException(int code, String message){
        super(message);
        this.code=code;
        this.message =message;
    }
}
