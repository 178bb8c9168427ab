/*
 * Hotel app bar contract: set up from search parameters, open search, calendar or occupancy,
 * handle back and keyboard, and report autocomplete state.
 */
package com.renrovan.systems.ui.interfaces.hotel;

import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;

public interface IHotelAppBarView {

    void init(HotelSearchParamsModel searchParams);
    void reInit(HotelSearchParamsModel searchParams);

    void presentSearch();
    void presentCalendar();
    void presentOccupancy();

    void onBackPressed();
    void dismissKeyboard();

    boolean isAutocompleteLastState();

}
