/*
 * Callback that receives the flight passengers model once a passenger selection is confirmed.
 */
package com.renrovan.systems.ui.interfaces.flight;

import com.garvidor.lmtcore.model.flight.FlightPassengersModel;

public interface IFlightOccupancyCallbacks {

    void onFlightOccupancyConfirmed(FlightPassengersModel passengers);

}
