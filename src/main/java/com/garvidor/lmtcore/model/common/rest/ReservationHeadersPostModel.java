/*
 * Forms the request body for a reservation-headers query, a window from reservationMadeSince to
 * reservationMadeUntil. The fromDate and toDate accessors read and write those two fields:
 * fromDate maps to reservationMadeSince and toDate maps to reservationMadeUntil.
 */
package com.garvidor.lmtcore.model.common.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class ReservationHeadersPostModel extends BaseModel {
    @SerializedName("reservationMadeUntil")
    @Expose
    public String reservationMadeUntil;
    /**
     * Preset, so the lower bound has a value even if setFromDate is never called.
     */
    @SerializedName("reservationMadeSince")
    @Expose
    public String reservationMadeSince = "2015-01-01";

    /**
     * @return The reservationMadeSince
     */
    public String getFromDate() {
        return reservationMadeSince;
    }

    /**
     * @return The reservationMadeUntil
     */
    public String getToDate() {
        return reservationMadeUntil;
    }

    /**
     * @param fromDate The reservationMadeSince
     */
    public void setFromDate(String fromDate) {
        this.reservationMadeSince = fromDate;
    }

    /**
     * @param toDate The reservationMadeUntil
     */
    public void setToDate(String toDate) {
        this.reservationMadeUntil = toDate;
    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
