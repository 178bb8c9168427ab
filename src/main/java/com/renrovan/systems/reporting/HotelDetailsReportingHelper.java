/*
 * Records hotel-detail screen activity for analytics: each static method copies values from the
 * hotel, search, rate or checkout models into the shared ReportingManager singleton with
 * updateWith, then fires the matching DataTracker event. Screens call the method that fits their
 * step: hotel info loaded, dates or occupancy confirmed, availability answered, parameters saved,
 * room chosen. Later calls write the same keys ("checkin", "adults", "occupancy", "hotel_id" and
 * others) again. Room availability also hands off to HubspotTracker to post the hotel detail form.
 * The class keeps no state of its own.
 */
package com.renrovan.systems.reporting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomRatesAndAvailabilityModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.deeplinks.DeepLinkFactory;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;

public class HotelDetailsReportingHelper {

  /**
   * Logs a content-view event priced at the cheapest room's average nightly price, only when the
   * rates hold at least one room; nothing is sent for a null-free but empty room list. rates,
   * hotel and searchParams are dereferenced without null checks, so callers must pass all three.
   */
  public static void logFacebookEvent(BaseActivity activity, HotelModel hotel, HotelSearchParamsModel searchParams,
      HotelRoomRatesAndAvailabilityModel rates) {

    if (Objects.listNotNullOrEmpty(rates.getRooms())) {

      // The first room seeds the minimum, so the scan below starts at index 1.
      float price = rates.getRooms().get(0).getAvgNightPrice();

      // price is the lowest
      if (rates.getRooms().size() > 1) {
        // Linear minimum scan: nightly prices 120, 95, 110 leave price at 95.
        for (int i = 1; i < rates.getRooms().size(); i++)
          if (rates.getRooms().get(i).getAvgNightPrice() < price) price = rates.getRooms().get(i).getAvgNightPrice();
      }


      Bundle parameters = new Bundle();

      parameters.putString("fb_content_type", "hotel");
      parameters.putString("fb_content_id", hotel.getId());
      parameters.putString("fb_currency", rates.getCurrency());
      // Check-in and check-out dates are formatted through the search time model's own UTC
      // formatter, so both use one format.
      parameters.putString("checkin_date", searchParams.getTime().formatUTCDate(searchParams.getTime().getFromDate()));
      parameters.putString("checkout_date", searchParams.getTime().formatUTCDate(searchParams.getTime().getToDate()));
      parameters.putInt("num_adults", searchParams.getOccupancy().getAdultsTotal());
      parameters.putInt("num_children", searchParams.getOccupancy().getChildrenTotal());

      // The minimum price travels as the event's value; the bundle carries the descriptive fields.
      DataTracker.logFacebookEvent(activity, "fb_mobile_content_view", price, parameters);
    }
  }


  /**
   * Has two exclusive outcomes: a hotel with a non-empty id fills the hotel keys and logs a
   * details view; otherwise, if the deep link carries a non-empty hotel id of its own, that id is
   * stored and a not-found event is logged. With neither, nothing is recorded.
   */
  public static void onHotelInfoResponse(Context context, HotelModel hotel, HotelSearchParamsModel searchParams,
      boolean fromDeepLink, HotelDLHelper dl, String screenName) {

    if (!Objects.stringIsNullOrEmpty(hotel.getId())) {

      ReportingManager.getInstance().updateWith("hotel_id", hotel.getId());
      ReportingManager.getInstance().updateWith("hotel_name", hotel.getName());

      // is_prb is stored as the text "true" or "false", while has_reviews below passes a boolean.
      ReportingManager.getInstance().updateWith("is_prb", String.valueOf(hotel.isDeal()));
      ReportingManager.getInstance().updateWith("star_level", hotel.getStars());
      ReportingManager.getInstance()
          .updateWith("has_reviews", hotel.getTripAdvisorReviews().size() != 0);

      // The viewed and booked counters are optional, so they are written only when that data
      // object exists.
      if (hotel.getmBiData() != null) {
        ReportingManager.getInstance()
            .updateWith("people_viewed", hotel.getmBiData().getmViewed());
        ReportingManager.getInstance()
            .updateWith("people_booked", hotel.getmBiData().getmBooked());
      }

      // Call-only hotels get empty strings for price and room type.
      if (hotel.isCallOnly()) {
        ReportingManager.getInstance().updateWith("min_avg_night_price", "");
        ReportingManager.getInstance().updateWith("room_type_id", "");
      }

      /**Occupancy*/
      if (searchParams != null && searchParams.getOccupancy() != null)
        ReportingManager.getInstance().updateWith("occupancy",
            searchParams.getOccupancy().getOccupancyDeepLink());


      // The traffic source is "push" for deep-link arrivals and "search" for everything else.
      DataTracker.hotelDetails(context.getString(R.string.track_event_view_hotel_details),
          context.getString(R.string.screen_hotel_details), fromDeepLink ? "push" : "search");

    } else if (dl != null && !Objects.stringIsNullOrEmpty(dl.getTHotelId())) {

      // The deep link's hotel id goes under its own key, separate from hotel_id.
      ReportingManager.getInstance().updateWith("tgs_hotel_id", dl.getTHotelId());
      DataTracker.tgsHotelIdNotFound(context.getString(R.string.track_event_tgs_hotel_id_not_found),
          context.getString(R.string.screen_hotel_details));

    }

  }


  /**
   * Stores check-in and check-out as epoch milliseconds, then fires the check-in and check-out
   * events in that order; searchParams and its time must be non-null.
   */
  public static void onDateConfirmed(HotelSearchParamsModel searchParams) {

    ReportingManager.getInstance()
        .updateWith("checkin", searchParams.getTime().getFromDate().getTimeInMillis());
    ReportingManager.getInstance()
        .updateWith("checkout", searchParams.getTime().getToDate().getTimeInMillis());

    DataTracker.checkInSelected();
    DataTracker.checkOutSelected();

  }


  /**
   * Writes adults, children and the deep-link occupancy text, the same "occupancy" key that
   * onHotelInfoResponse writes, then logs the occupancy event.
   */
  public static void onHotelOccupancyConfirmed(HotelSearchParamsModel searchParams) {

    ReportingManager.getInstance()
        .updateWith("adults", searchParams.getOccupancy().getAdultsTotal());
    ReportingManager.getInstance()
        .updateWith("children", searchParams.getOccupancy().getChildrenTotal());
    ReportingManager.getInstance()
        .updateWith("occupancy", searchParams.getOccupancy().getOccupancyDeepLink());

    DataTracker.hotelOccupancySelected();

  }

  /**
   * Always reports whether rooms are available; only an available result also posts the hotel
   * detail form.
   */
  public static void onRoomRatesAndAvailabilityResponse(BaseActivity activity, HotelModel hotel, boolean available,
      boolean fromDeepLink, Intent data) {

    DataTracker.hotelAvailability(activity.getString(R.string.track_event_search_rooms_availability),
        activity.getString(R.string.screen_hotel_details), available);
    if (available) {

      // For deep-link arrivals the intent is parsed again and cast to HotelDLHelper, so it must
      // hold a hotel deep link; otherwise no deep link is passed and the form omits campaign
      // fields.
      HubspotTracker.sendHotelDetailForm(activity, hotel,
          fromDeepLink ? (HotelDLHelper) DeepLinkFactory.deepLink(data) : null);
    }

  }

  /**
   * Writes region, party size and stay dates without firing any event; location, occupancy and
   * time must all be non-null.
   */
  public static void onSavedParameters(HotelSearchParamsModel searchParams) {
    ReportingManager.getInstance()
        .updateWith("region_name", searchParams.getLocation().getDisplayText());
    ReportingManager.getInstance()
        .updateWith("region_id", searchParams.getLocation().getRegionId());
    ReportingManager.getInstance()
        .updateWith("adults", searchParams.getOccupancy().getAdultsTotal());
    ReportingManager.getInstance()
        .updateWith("children", searchParams.getOccupancy().getChildrenTotal());
    ReportingManager.getInstance()
        .updateWith("checkin", searchParams.getTime().getFromDate().getTimeInMillis());
    ReportingManager.getInstance()
        .updateWith("checkout", searchParams.getTime().getToDate().getTimeInMillis());
  }


  /**
   * Records the chosen room and its prices together with hotel, region, dates and party size, then
   * logs the room selection with the caller's board type and refundable labels. has_meal_plan is
   * "true" whenever the room type has any board base.
   */
  public static void onRoomTypeSelected(HotelCheckoutModel checkout, HotelModel hotel, HotelRoomTypeModel roomType,
      String boardType, String refundable) {

    ReportingManager.getInstance().updateWith("room_type_id", roomType.getId());
    ReportingManager.getInstance()
        .updateWith("avg_night_price", roomType.getAvgNightPrice());
    ReportingManager.getInstance().updateWith("has_meal_plan",
        String.valueOf(roomType.getBoardBase() != null));
    ReportingManager.getInstance()
        .updateWith("has_supplement", String.valueOf(roomType.hasSupplements()));
    ReportingManager.getInstance()
        .updateWith("is_refundable", String.valueOf(roomType.isRefundable()));
    ReportingManager.getInstance().updateWith("total_price", roomType.getTotalPrice());
    ReportingManager.getInstance().updateWith("total_tax", roomType.getTotalTax());
    ReportingManager.getInstance().updateWith("hotel_name", hotel.getName());
    ReportingManager.getInstance().updateWith("region_name", hotel.getRegion().getName());
    // Here check-in and check-out come from the checkout model's date strings rather than the
    // millisecond values written by onDateConfirmed.
    ReportingManager.getInstance().updateWith("checkin", checkout.getCheckInDate());
    ReportingManager.getInstance().updateWith("checkout", checkout.getCheckOutDate());
    ReportingManager.getInstance().updateWith("adults", checkout.getAdultsTotal());
    ReportingManager.getInstance().updateWith("children", checkout.getChildrenTotal());
    ReportingManager.getInstance().updateWith("hotel_id", hotel.getId());
    ReportingManager.getInstance().updateWith("region_id", hotel.getRegion().getId());

    DataTracker.selectHotelRoom(boardType, refundable);

  }

}
