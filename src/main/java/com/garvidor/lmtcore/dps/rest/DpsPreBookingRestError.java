/*
 * Error model for a 409 prebooking reply that adds the prebooking payload, read from the JSON
 * "data" key, to the base error fields. DpsPreBookingStream and DpsJsonEvaluator fill it by hand
 * through setPreBooking.
 */
package com.garvidor.lmtcore.dps.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.dps.models.DpsPreBookingResponse;

public class DpsPreBookingRestError extends DpsBaseRestError {

    @Expose
    @SerializedName("data")
    public DpsPreBookingResponse preBooking;

    public DpsPreBookingResponse getPreBooking() {
        return preBooking;
    }

    public void setPreBooking(DpsPreBookingResponse preBooking) {
        this.preBooking = preBooking;
    }
}
