/*
 * A checked exception that carries an HTTP status code and the raw error response text alongside
 * its message. The constructor fills both. The parsed error object stays null until setError is
 * called.
 */
package com.garvidor.lmtcore.dps.rest;

public class DpsRestException extends Exception {
    public DpsBaseRestError error;

    public int statusCode;
    public String errorResponse;

    public DpsRestException(int statusCode, String errorResponse, String message) {
        super(message);
        this.statusCode = statusCode;
        this.errorResponse = errorResponse;
    }

    public DpsBaseRestError getError() {
        return error;
    }

    public String getErrorResponse() {
        return errorResponse;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setError(DpsBaseRestError error) {
        this.error = error;
    }

    public void setErrorResponse(String errorResponse) {
        this.errorResponse = errorResponse;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
