/*
 * Request body for a fare rules lookup, sent as JSON with the fare rules data, a provider string
 * and the flight segments it applies to. Each of the three fields carries @Expose, so a Gson
 * instance that excludes fields without it still writes them all.
 */
package com.garvidor.lmtcore.model.flight.rest.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.flight.FareRulesModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;

import java.util.ArrayList;
import java.util.List;

public class FareRulesPostModel extends BaseModel {

    @Expose
    @SerializedName("fareRulesData")
    public FareRulesModel fareRulesData;
    @Expose
    @SerializedName("provider")
    public String provider;
    @Expose
    @SerializedName("flightSegments")
    public List<FlightSegmentModel> flightSegments = new ArrayList<>();

    public FareRulesModel getFareRulesData() {
        return fareRulesData;
    }

    public List<FlightSegmentModel> getFlightSegments() {
        return flightSegments;
    }

    public String getProvider() {
        return provider;
    }

    public void setFareRulesData(FareRulesModel fareRulesData) {
        this.fareRulesData = fareRulesData;
    }

    public void setFlightSegments(List<FlightSegmentModel> fightsSegments) {
        this.flightSegments = fightsSegments;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public FareRulesPostModel cloneEntity() {
        // The clone receives the same segment list and fare rules object as this instance, so
        // changes made through either one appear in both. The provider string needs no copy, since
        // strings are immutable.
        FareRulesPostModel clone = new FareRulesPostModel();

        clone.setFlightSegments(getFlightSegments());
        clone.setFareRulesData(getFareRulesData());
        clone.setProvider(getProvider());

        return clone;
    }
}
