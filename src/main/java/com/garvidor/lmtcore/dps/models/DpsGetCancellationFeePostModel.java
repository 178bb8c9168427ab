/*
 * Request body holding a single reservation id, which Gson serializes under the JSON key
 * reservationId; the accessors only read and replace it.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DpsGetCancellationFeePostModel {

    @Expose
    @SerializedName("reservationId")
    public String reservationId;

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }
}
