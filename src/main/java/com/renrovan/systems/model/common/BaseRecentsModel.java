/*
 * Gson-serializable holder for recent searches, keeping flight and hotel search parameters in
 * separate lists under "flightRecents" and "hotelRecents". The setters replace a whole list, and
 * nothing stops them from setting null.
 */
package com.renrovan.systems.model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;

import java.util.ArrayList;
import java.util.List;

public class BaseRecentsModel extends BaseModel {

    @Expose
    @SerializedName("flightRecents")
    public List<FlightSearchParamsModel> flightRecents;

    @Expose
    @SerializedName("hotelRecents")
    public List<HotelSearchParamsModel> hotelRecents;

    /**
     * Both lists start empty rather than null, so a fresh model can be added to without checks.
     */
    public BaseRecentsModel() {

        flightRecents = new ArrayList<>();
        hotelRecents = new ArrayList<>();

    }

    @Override
    public BaseModel cloneEntity() {
        return null;
    }

    public List<FlightSearchParamsModel> getFlightRecents() {
        return flightRecents;
    }

    public void setFlightRecents(List<FlightSearchParamsModel> flightRecents) {
        this.flightRecents = flightRecents;
    }

    public List<HotelSearchParamsModel> getHotelRecents() {
        return hotelRecents;
    }

    public void setHotelRecents(List<HotelSearchParamsModel> hotelRecents) {
        this.hotelRecents = hotelRecents;
    }
}
