/*
 * Top-level reservations result that Gson reads from JSON: a points total plus a list of
 * MyReservationsItemModel entries, which arrive under the JSON key recordLocators.
 */
package com.garvidor.lmtcore.model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

import java.util.ArrayList;

public class MyReservationsModel extends BaseModel {
    @SerializedName("totalPointsUsed")
    @Expose
    public int totalPointsUsed;
    /**
     * Gson reads the array under recordLocators into this list. If the key is absent, the list
     * stays null.
     */
    @SerializedName("recordLocators")
    @Expose
    public ArrayList<MyReservationsItemModel> reservations;


    public ArrayList<MyReservationsItemModel> getReservations() {
        return reservations;
    }

    public int getTotalPointsUsed() {
        return totalPointsUsed;
    }

    public void setReservations(final ArrayList<MyReservationsItemModel> reservations) {
        this.reservations = reservations;
    }

    public void setTotalPointsUsed(final int totalPointsUsed) {
        this.totalPointsUsed = totalPointsUsed;
    }


    @Override
    public BaseModel cloneEntity() {
        return null;
    }
}
