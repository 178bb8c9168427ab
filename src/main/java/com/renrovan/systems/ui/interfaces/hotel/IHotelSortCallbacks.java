/*
 * Callback that reports the position of a confirmed sort choice.
 */
package com.renrovan.systems.ui.interfaces.hotel;

public interface IHotelSortCallbacks {

    void onSortConfirmed(int position);

}
