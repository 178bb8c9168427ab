/*
 * Gson target for one room, filled from the "personAssignaments" key, spelled as in the annotation
 * rather than as the field.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DpsPreBookingRoomModel {

    @Expose
    @SerializedName("personAssignaments")
    public int[] personAssignments;

    public int[] getPersonAssignments() {
        return personAssignments;
    }
}
