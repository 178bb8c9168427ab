/*
 * Callbacks for a chosen room type, a policy click that carries the room type itself rather than a
 * position, and rooms collapsing.
 */
package com.renrovan.systems.ui.interfaces.hotel;

import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;

public interface IHotelDetailsRoomAvailabilityCallbacks {

    void onRoomTypeSelected(HotelRoomTypeModel selectedRoomType);
    void onFacilitiesAndCancellationPolicyClicked(HotelRoomTypeModel roomType);
    void onRoomsCollapsed();

}
