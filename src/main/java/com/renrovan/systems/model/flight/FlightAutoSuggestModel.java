/*
 * Gson-mapped suggestion entry for a flight location field: the suggested location, a flag marking
 * it as recent, and a full set of flight search parameters read from the "parameters" key.
 */
package com.renrovan.systems.model.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.BaseLocationModel;

public class FlightAutoSuggestModel {
	@SerializedName("location")
	@Expose
	public BaseLocationModel location;

	/**
	 * Stays false when the JSON has no isRecent key, because Gson leaves the initialised value in
	 * place.
	 */
	@SerializedName("isRecent")
	@Expose
	public boolean isRecent = false;

	@SerializedName("parameters")
	@Expose
	public FlightSearchParamsModel recentsParameters;

	public BaseLocationModel getLocation() {
		return location;
	}

	public void setLocation(BaseLocationModel location) {
		this.location = location;
	}

	public boolean isRecent() {
		return isRecent;
	}

	public void setRecent(boolean recent) {
		isRecent = recent;
	}

	public FlightSearchParamsModel getRecentsParameters() {
		return recentsParameters;
	}

	public void setRecentsParameters(FlightSearchParamsModel recentsParameters) {
		this.recentsParameters = recentsParameters;
	}
}
