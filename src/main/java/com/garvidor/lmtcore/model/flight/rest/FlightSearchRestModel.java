/*
 * Gson-bound response for a flight search. It carries action result entries under "actionResult"
 * and the found trips under "flightTrips". Both lists start empty on a new instance, and the
 * getters and setters hand out and store the lists themselves rather than copies.
 */
package com.garvidor.lmtcore.model.flight.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class FlightSearchRestModel {

    @Expose
    @SerializedName("actionResult")
    public List<ActionResultModel> actionResult = new ArrayList<>();
    @Expose
    @SerializedName("flightTrips")
    public List<FlightTripModel> flightTrips = new ArrayList<>();

    public List<ActionResultModel> getActionResult() {
        return actionResult;
    }

    public List<FlightTripModel> getFlightTrips() {
        return flightTrips;
    }

    public void setActionResult(List<ActionResultModel> actionResult) {
        this.actionResult = actionResult;
    }

    public void setFlightTrips(List<FlightTripModel> flightTrips) {
        this.flightTrips = flightTrips;
    }
}
