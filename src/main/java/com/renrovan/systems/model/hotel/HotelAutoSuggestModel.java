/*
 * Holds one auto-suggest entry as a Gson bean. Every field carries @Expose and @SerializedName, so
 * JSON keys such as isRecent and isGeo map onto the recent and geo flags. Both flags start as
 * false, so an entry built without them counts as a plain location.
 */
package com.renrovan.systems.model.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.common.BaseLocationModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;

/**
 *  A location suggestion item, optionally marked as a recent search
 *  (with its search parameters) or as the current geo location.
 */
public class HotelAutoSuggestModel {

    @Expose
    @SerializedName("location")
    public BaseLocationModel location;

    /**
     * Serialized under the key parameters rather than recentParameters, so renaming the Java field
     * leaves the JSON unchanged.
     */
    @Expose
    @SerializedName("parameters")
    public HotelSearchParamsModel recentParameters;

    @Expose
    @SerializedName("isRecent")
    public boolean recent = false;

    @Expose
    @SerializedName("isGeo")
    public boolean geo = false;

    public BaseLocationModel getLocation() {
        return location;
    }

    public HotelSearchParamsModel getRecentParameters() {
        return recentParameters;
    }

    public boolean isGeo() {
        return geo;
    }

    public boolean isRecent() {
        return recent;
    }

    public void setGeo(boolean geo) {
        this.geo = geo;
    }

    public void setLocation(BaseLocationModel location) {
        this.location = location;
    }

    public void setRecent(boolean recent) {
        this.recent = recent;
    }

    public void setRecentParameters(HotelSearchParamsModel recentParameters) {
        this.recentParameters = recentParameters;
    }
}
