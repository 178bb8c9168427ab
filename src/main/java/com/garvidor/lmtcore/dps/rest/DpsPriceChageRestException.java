/*
 * Extends DpsRestException with a prebooking error object, read and written through public
 * accessors. The constructor passes status code, raw response and message to the parent unchanged.
 */
package com.garvidor.lmtcore.dps.rest;

public class DpsPriceChageRestException extends DpsRestException {

    public DpsPreBookingRestError preBookingError;

    public DpsPriceChageRestException(int statusCode, String errorResponse, String message) {
        super(statusCode, errorResponse, message);
    }

    public DpsPreBookingRestError getPreBookingError() {
        return preBookingError;
    }

    public void setPreBookingError(DpsPreBookingRestError preBookingError) {
        this.preBookingError = preBookingError;
    }
}
