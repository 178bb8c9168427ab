/*
 * Gson target for one passenger entry of a prebooking response; with no setters, only
 * deserialization or direct field access fills it.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DpsPreBookingPassengerModel {

    @Expose
    @SerializedName("paxNumber")
    public int paxNumber;

    @Expose
    @SerializedName("personType")
    public String personType;

    public int getPaxNumber() {
        return paxNumber;
    }

    public String getPersonType() {
        return personType;
    }
}
