/*
 * Holds the reservation headers shown on the trips screen. The field stays null until setData is
 * called.
 */
package com.renrovan.systems.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.garvidor.lmtcore.model.common.rest.ReservationHeadersRestModel;

public class MyTripsViewModel extends ViewModel {

  public ReservationHeadersRestModel data;

  public ReservationHeadersRestModel getData() {
    return data;
  }

  public void setData(ReservationHeadersRestModel data) {
    this.data = data;
  }
}
