/*
 * Names the place a search was started from and maps each one to a short tag used for tracking.
 */
package com.renrovan.systems.model.enums;

public enum SearchInitiator {

	HOME,
	PARAMETER_CHANGE,
	DEAL,
	DP,
	;

	public String getTrackingTag () {
		switch (this) {
			case HOME:
				return "home";
			case PARAMETER_CHANGE:
				return "results";
			case DEAL:
				return "tiles";
			case DP:
				return "push";
			default:
				return "";
		}
	}


}
