/*
 * Callback that receives the hotel occupancy model once occupancy is confirmed.
 */
package com.renrovan.systems.ui.interfaces.hotel;

import com.garvidor.lmtcore.model.hotel.HotelOccupancyModel;

public interface IHotelOccupancyCallbacks {

    void onHotelOccupancyConfirmed(HotelOccupancyModel occupancy);

}
