/*
 * Callbacks for a chosen room type and for a facilities and cancellation policy click given by
 * position.
 */
package com.renrovan.systems.ui.interfaces.hotel;

import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;

public interface IHotelAvailabilityCallbacks {

    void onRoomTypeSelected(HotelRoomTypeModel selectedRoomType);
    void onFacilitiesAndCancellationPolicyClicked(int position);

}
