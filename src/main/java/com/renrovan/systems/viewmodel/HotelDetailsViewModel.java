/*
 * Holds the search parameters, hotel and room availability for a hotel details screen and derives
 * a checkout model from them on demand. getCheckoutModel builds the model once and then returns
 * the cached instance. setCheckoutModel can replace it, and setting null forces a rebuild on the
 * next get. The hotel, room and search inputs must be set before the first getCheckoutModel call,
 * because building reads all three.
 */
package com.renrovan.systems.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomRatesAndAvailabilityModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Objects;

/**
 * ViewModel for hotel details
 */
public class HotelDetailsViewModel extends ViewModel {

  public HotelSearchParamsModel searchParamsModel;
  public HotelModel hotelModel;
  public HotelRoomRatesAndAvailabilityModel roomsAndAvailability;
  public HotelCheckoutModel checkoutModel;

  public HotelDetailsViewModel() {

  }

  public HotelSearchParamsModel getSearchParamsModel() {
    return searchParamsModel;
  }

  public HotelModel getHotelModel() {
    return hotelModel;
  }

  public HotelRoomRatesAndAvailabilityModel getRoomsAndAvailability() {
    return roomsAndAvailability;
  }

  /**
   * A null cached model triggers buildCheckoutModel, which assigns the field, so later calls
   * return the same instance until it is replaced.
   */
  public HotelCheckoutModel getCheckoutModel() {
    if (checkoutModel != null) {
      return checkoutModel;
    }
    buildCheckoutModel();
    return checkoutModel;
  }

  /**
   * Replaces any existing checkout model with a new one. hotelModel, roomsAndAvailability,
   * searchParamsModel and its time must be non-null, or this throws NullPointerException. A hotel
   * with no geo data gets an empty address rather than null.
   */
  public final void buildCheckoutModel() {
    checkoutModel = new HotelCheckoutModel();
    checkoutModel.setHotelName(hotelModel.getName());
    checkoutModel.setHotelId(Integer.valueOf(hotelModel.getId()));
    checkoutModel.setHotelAddress(hotelModel.getGeo() != null ? hotelModel.getGeo().getCompleteAddress() : "");
    checkoutModel.setCurrency(roomsAndAvailability.getCurrency());
    checkoutModel.setCheckInDate(searchParamsModel.getTime().formatUTCDate(searchParamsModel.getTime().getFromDate()));
    checkoutModel.setCheckOutDate(searchParamsModel.getTime().formatUTCDate(searchParamsModel.getTime().getToDate()));
    checkoutModel.setStars(hotelModel.getStars());
    // Only the first image is used, and only when the list is non-empty and its URL is non-empty.
    // Otherwise the image URL is left unset.
    if (Objects.listNotNullOrEmpty(hotelModel.getImages())
        && !Objects.stringIsNullOrEmpty(hotelModel.getImages().get(0).getImageUrl())) {
      checkoutModel.setImageUrl(hotelModel.getImages().get(0).getImageUrl());
    }
    // The rating image URL is copied only when rating data exists and its URL is non-empty.
    if (hotelModel.getTripAdvisorData() != null &&
        !Objects.stringIsNullOrEmpty(hotelModel.getTripAdvisorData().getRatingImageUrl())) {
      checkoutModel.setTAUrl(hotelModel.getTripAdvisorData().getRatingImageUrl());
    }
  }

  public void setCheckoutModel(HotelCheckoutModel checkoutModel) {
    this.checkoutModel = checkoutModel;
  }

  public void setSearchParamsModel(HotelSearchParamsModel searchParamsModel) {
    this.searchParamsModel = searchParamsModel;
  }

  public void setHotelModel(HotelModel hotelModel) {
    this.hotelModel = hotelModel;
  }

  public void setRoomsAndAvailability(HotelRoomRatesAndAvailabilityModel roomsAndAvailability) {
    this.roomsAndAvailability = roomsAndAvailability;
  }
}
