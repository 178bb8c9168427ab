/*
 * Holds three display strings for a unit (short, long and rest), mapped from the JSON keys
 * short_display, long_display and rest_display through plain getters and setters.
 */
package com.garvidor.lmtcore.model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Extends no base class and has no cloneEntity or Parcelable support, so a copy has to be made
 * field by field.
 */
public class BaseUnitModel {
    @Expose
    @SerializedName("short_display")
    public String shortDisplay;
    @Expose
    @SerializedName("long_display")
    public String longDisplay;
    @Expose
    @SerializedName("rest_display")
    public String restDisplay;

    public String getLongDisplay() {
        return longDisplay;
    }

    public String getRestDisplay() {
        return restDisplay;
    }

    public String getShortDisplay() {
        return shortDisplay;
    }

    public void setLongDisplay(String longDisplay) {
        this.longDisplay = longDisplay;
    }

    public void setRestDisplay(String restDisplay) {
        this.restDisplay = restDisplay;
    }

    public void setShortDisplay(String shortDisplay) {
        this.shortDisplay = shortDisplay;
    }
}
