/*
 * Callback that hands over a list of hotels together with a hotels search filter.
 */
package com.renrovan.systems.ui.interfaces.hotel;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.renrovan.systems.model.hotel.HotelsSearchFilter;

import java.util.ArrayList;

public interface IHotelFilterCallbacks {

    void applyFilter(ArrayList<HotelModel> hotels, HotelsSearchFilter searchFilter);

}
