/*
 * Posts marketing form submissions to HubSpot for signed-in users with an email. Each send method
 * checks isLoggedInWithEmail, builds a JSONObject with addAccountFields and then the fields for
 * its own form, and runs a HubspotFormRoutine. The routine gets a Pair of the form URL (forms
 * prefix + portal id + "/" + form GUID) and the JSON text. Every add method catches every
 * exception, so a failure stops filling at that field and the partly filled object is still sent.
 * The class holds only constants and reads account state from the AccountManager singleton.
 */
package com.renrovan.systems.reporting;

import android.os.Build;
import android.support.v4.util.Pair;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.enums.AvailabilityStatus;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationInfoModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.deeplinks.HotelDLHelper;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.routine.HubspotFormRoutine;
import com.renrovan.systems.ui.activities.base.BaseActivity;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class HubspotTracker {

  /**
   * Form URLs are this prefix, then the portal id, a slash and one of the form GUIDs below.
   */
  private static final String HUBSPOT_FORMS_URL = "https://forms.hubspot.com/uploads/form/v2/";
  private static final String HUBSPOT_PORTAL_ID = "YOUR_HUBSPOT_PORTAL_ID";

  // ADD TRAVELER FORM
  private static final String ADD_TRAVELER_FORM_GUID = "YOUR_ADD_TRAVELER_FORM_GUID";
  // BOOK HOTEL FORM
  private static final String BOOK_HOTEL_FORM_GUID = "YOUR_BOOK_HOTEL_FORM_GUID";
  // HOTEL DETAIL PAGE FORM
  private static final String HOTEL_DETAIL_FORM_GUID = "YOUR_HOTEL_DETAIL_FORM_GUID";
  // HOTEL SEARCH FORM
  private static final String HOTEL_SEARCH_FORM_GUID = "YOUR_HOTEL_SEARCH_FORM_GUID";
  // MY ACCOUNT FORM
  private static final String MY_ACCOUNT_FORM_GUID = "YOUR_MY_ACCOUNT_FORM_GUID";

  /**
   * The login check runs first, so account details are only read for a signed-in account; a
   * missing or empty email also returns false and blocks every send.
   */
  public static boolean isLoggedInWithEmail() {
    return AccountManager.getInstance().isLoggedIn() && !Objects
        .stringIsNullOrEmpty(AccountManager.getInstance().getAccountDetails().getEmail());
  }

  /**
   * Lower-casing makes the match case-insensitive: "FR_CA" becomes "fr_ca" and maps to "fr-ca",
   * while an unlisted code such as "de_de" falls to "en".
   */
  public static String getHubspotLanguage() {

    // Maps the account's default locale to the language part of the website URL
    switch (AccountManager.getInstance().getAccountDetails().getLocales().getDefaultLocale().getCode().toLowerCase()) {

      case "en_us":
        return "en";

      case "en_gb":
        return "en-gb";

      case "en_ca":
        return "en-ca";

      case "fr_fr":
        return "fr";

      case "fr_ca":
        return "fr-ca";

      default:
        return "en";
    }

  }

  /**
   * Sends the traveler-details form for the checkout in progress; dl may be null, in which case no
   * campaign fields are added.
   */
  public static void sendAddTravelerDetailForm(BaseActivity context, HotelCheckoutModel checkout, HotelDLHelper dl) {

    if (isLoggedInWithEmail()) {

      JSONObject json = new JSONObject();

      addAccountFields(json);
      addAddTravelerFields(json, checkout, dl);

      // The Pair holds the full form URL first and the JSON body second.
      HubspotFormRoutine routine = new HubspotFormRoutine(context.getRoutineManager(), null,
          new Pair<>(HUBSPOT_FORMS_URL + HUBSPOT_PORTAL_ID + "/" + ADD_TRAVELER_FORM_GUID,
              json.toString()));
      routine.run();

    }

  }

  /**
   * index picks which entry of the reservation's list supplies party size, room type, traveler and
   * reservation id.
   */
  public static void sendBookHotelForm(BaseActivity context, HotelReservationInfoModel reservation, int index,
      HotelDLHelper dl, HotelCheckoutModel checkout) {

    if (isLoggedInWithEmail()) {

      JSONObject json = new JSONObject();

      addAccountFields(json);
      addBookHotelFields(json, reservation, index, checkout, dl);

      HubspotFormRoutine routine = new HubspotFormRoutine(context.getRoutineManager(), null,
          new Pair<>(HUBSPOT_FORMS_URL + HUBSPOT_PORTAL_ID + "/" + BOOK_HOTEL_FORM_GUID,
              json.toString()));
      routine.run();

    }

  }

  /**
   * Called from HotelDetailsReportingHelper once room availability comes back positive.
   */
  public static void sendHotelDetailForm(BaseActivity context, HotelModel hotel, HotelDLHelper dl) {

    if (isLoggedInWithEmail()) {

      JSONObject json = new JSONObject();

      addAccountFields(json);
      addHotelDetailFields(json, hotel, dl);

      HubspotFormRoutine routine = new HubspotFormRoutine(context.getRoutineManager(), null,
          new Pair<>(HUBSPOT_FORMS_URL + HUBSPOT_PORTAL_ID + "/" + HOTEL_DETAIL_FORM_GUID,
              json.toString()));
      routine.run();

    }

  }

  /**
   * Sends the search form; all search values come from params, and dl only adds campaign fields.
   */
  public static void sendHotelSearchForm(BaseActivity context, HotelSearchParamsModel params, HotelDLHelper dl) {

    if (isLoggedInWithEmail()) {

      JSONObject json = new JSONObject();

      addAccountFields(json);
      addSearchFields(json, params, dl);

      HubspotFormRoutine routine = new HubspotFormRoutine(context.getRoutineManager(), null,
          new Pair<>(HUBSPOT_FORMS_URL + HUBSPOT_PORTAL_ID + "/" + HOTEL_SEARCH_FORM_GUID,
              json.toString()));
      routine.run();

    }

  }


  /**
   * Unlike the other forms, the account-specific fields come from the passed model, while
   * addAccountFields still reads the AccountManager's current account.
   */
  public static void sendMyAccountForm(BaseActivity context, AccountDetailsModel account) {

    if (isLoggedInWithEmail()) {

      JSONObject json = new JSONObject();

      addAccountFields(json);
      addMyAccountFields(json, account);

      HubspotFormRoutine routine = new HubspotFormRoutine(context.getRoutineManager(), null,
          new Pair<>(HUBSPOT_FORMS_URL + HUBSPOT_PORTAL_ID + "/" + MY_ACCOUNT_FORM_GUID,
              json.toString()));
      routine.run();

    }

  }


  /**
   * adults format: ?adults=3,2 (room1 has 3 adults, room2 has 2 adults)
   * children format: ?children=2_5,2_7,3_17 (room2 has 2 children: A 5 y.o(1st) and a 7 y.o.(2nd), room3 has 1 children: a
   * 17 y.o.(3rd))
   */
  public static String buildOccupancyQuery(HotelCheckoutModel checkout) {

    // Trace: room 1 with 2 adults and no children, room 2 with 1 adult and children aged 5 and 7,
    // gives "adults=2,1%26children=2_5,2_7". Needs getRooms() to hold at least getRoomsTotal()
    // entries and each room's age list at least getChildNum() entries.
    StringBuilder adults = new StringBuilder();
    adults.append("adults=");
    StringBuilder children = new StringBuilder();
    children.append("children=");

    // A comma follows every room's adult count except the last room's.
    for (int rooms = 0; rooms < checkout.getRoomsTotal(); rooms++) {
      adults.append(checkout.getRooms().get(rooms).getAdultNum());

      if (rooms < checkout.getRoomsTotal() - 1) adults.append(",");

      for (int childNum = 0; childNum < checkout.getRooms().get(rooms).getChildNum(); childNum++) {

        // A room's first child gets a leading comma only when an earlier room already added a
        // child, which the builder length past the prefix shows.
        if (childNum == 0 && children.length() > "children=".length()) children.append(",");

        children.append(rooms + 1);
        children.append("_");
        children.append(checkout.getRooms().get(rooms).getChildAges().get(childNum).getAge());
        // Within one room, children are separated by commas, with none after the last.
        if (childNum < checkout.getRooms().get(rooms).getChildNum() - 1) children.append(",");

      }

    }

    // "%26" is the percent-encoded ampersand, so the two parts join into one encoded query
    // fragment.
    return adults.toString() + "%26" + children.toString();
  }


  /**
   * Fills the traveler form from the checkout, naming the lead traveler from the first room only.
   */
  public static void addAddTravelerFields(JSONObject json, HotelCheckoutModel checkout, HotelDLHelper dl) {
    try {


      // The deep link is built before any field is put, so a short date string (substring needs
      // ten characters) or a null part throws here and leaves the object with account fields only.
      String checkoutDeepLink = LMTCore.getWebsite() + getHubspotLanguage() + "/hotels/checkout" + "?hotelId="
          + checkout.getHotelId()
          + "%26startDate="
          + checkout.getCheckInDate().substring(0, 10)
          + "%26endDate="
          + checkout.getCheckOutDate().substring(0, 10)
          + "%26" + buildOccupancyQuery(checkout)
          + "%26roomTypeId=" + checkout.getRoomType().getId();

      json.put("HotelDetailsStarLevel", checkout.getStars());
      json.put("AddTravelerDetailsHotelID", checkout.getHotelId());
      json.put("AddTravelerDetailsHotelName", checkout.getHotelName());
      json.put("AddTravelerDetailsAvgNightPrice", checkout.getRoomType().getAvgNightPrice());
      json.put("AddTravelerCrossOverRate", checkout.getRoomType().getCrossedOverRate());
      json.put("AddTravelerDetailsRoomTypeName", checkout.getRoomType().getName());
      json.put("AddTravelerDetailsRoomTypeID", checkout.getRoomType().getId());
      // The room count is the size of the room type's room list, not the checkout's room total.
      json.put("AddTravelerDetailsRooms", checkout.getRoomType().getRooms().size());
      json.put("AddTravelerDetailsTotalPrice", checkout.getRoomType().getTotalPrice());
      json.put("AddTravelerDetailsFirstName", checkout.getRoomType().getRooms().get(0).getTraveler().getFirstName());
      json.put("AddTravelerDetailsLastName", checkout.getRoomType().getRooms().get(0).getTraveler().getLastName());
      json.put("AddTravelerDetailsEmail", checkout.getRoomType().getRooms().get(0).getTraveler().getEmail());
      json.put("AddTravelerDetailsPhone", checkout.getRoomType().getRooms().get(0).getTraveler().getPhone());
      json.put("AddTravelerDetailsImageURL", checkout.getImageUrl());
      json.put("AddTravelerDetailsDeepLink", checkoutDeepLink);

      if (dl != null) {
        json.put("ga_source", dl.getGASource());
        json.put("ga_medium", dl.getGAMedium());
        json.put("ga_campaign", dl.getGACampaign());
      }


    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the hotel's current room type for prices and the first image for the picture; a missing
   * room type or an empty image list ends filling at that field.
   */
  public static void addHotelDetailFields(JSONObject json, HotelModel hotel, HotelDLHelper dl) {
    try {
      json.put("HotelDetailsStarLevel", hotel.getStars());
      json.put("HotelDetailsHotelID", hotel.getId());
      json.put("HotelDetailsHotelName", hotel.getName());
      json.put("HotelDetailsAvgNightPrice", hotel.getRoomType().getAvgNightPrice());
      json.put("HotelDetailsCrossOverRate", hotel.getRoomType().getCrossedOverRate());
      json.put("HotelDetailsRoomTypeName", hotel.getRoomType().getName());
      json.put("HotelDetailsRoomTypeID", hotel.getRoomType().getId());
      json.put("HotelDetailsRooms", hotel.getRoomType().getRooms().size());
      json.put("HotelDetailsTotalPrice", hotel.getRoomType().getTotalPrice());
      json.put("HotelDetailsImageURL", hotel.getImages().get(0).getImageUrl());


      if (dl != null) {
        json.put("ga_source", dl.getGASource());
        json.put("ga_medium", dl.getGAMedium());
        json.put("ga_campaign", dl.getGACampaign());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * SearchDeepLink is always sent as an empty string.
   */
  public static void addSearchFields(JSONObject json, HotelSearchParamsModel params, HotelDLHelper dl) {

    try {
      json.put("SearchCheckin", params.getTime().getFromDate().getTimeInMillis());
      json.put("SearchCheckout", params.getTime().getToDate().getTimeInMillis());
      json.put("SearchAdults", params.getOccupancy().getAdultsTotal());
      json.put("SearchChildren", params.getOccupancy().getChildrenTotal());
      json.put("SearchRegionID", params.getLocation().getRegionId());
      json.put("SearchRegionName", params.getLocation().getDisplayText());
      json.put("SearchDeepLink", "");
      // The submission time uses Date.toString, which prints local time in the device's default
      // zone.
      json.put("SearchDate", new Date().toString());
      // Nights are the millisecond gap divided by 86,400,000 with integer truncation: exactly 72
      // hours gives 3, and 71 hours gives 2.
      json.put("SearchNumOfNights",
          (int) ((params.getTime().getToDate().getTimeInMillis() - params.getTime().getFromDate().getTimeInMillis())
              / (1000 * 3600 * 24)));
      json.put("SearchParentRegionID", params.getLocation().getParentRegionId());

      if (dl != null) {
        json.put("ga_source", dl.getGASource());
        json.put("ga_medium", dl.getGAMedium());
        json.put("ga_campaign", dl.getGACampaign());
      }


    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  /**
   * Mixes three sources: the reservation for dates, hotel and travelers, the entry at index for
   * per-room data, and the checkout for promo code and on-request status.
   */
  public static void addBookHotelFields(JSONObject json, HotelReservationInfoModel reservation, int index,
      HotelCheckoutModel checkout, HotelDLHelper dl) {

    try {


      json.put("BookHotelCheckin", reservation.getCheckInDate());
      json.put("BookHotelCheckout", reservation.getCheckOutDate());
      json.put("BookHotelAdults", reservation.getReservations().get(index).getNumOfAdults());
      json.put("BookHotelChildren", reservation.getReservations().get(index).getNumOfChildren());
      json.put("BookHotelRegionID", reservation.getHotel().getRegion().getId());
      json.put("BookHotelRegionName", reservation.getHotel().getRegion().getName());
      json.put("BookHotelDeepLink", "");
      json.put("BookHotelDate", new Date().toString());
      // Both short dates are parsed and flattened the same way before subtracting, so the night
      // count compares the two dates on equal terms.
      Calendar calFrom = Dates.getCalendarFromShortDate(reservation.getCheckInDate());
      Dates.flattenDownCalendar(calFrom);

      Calendar calTo = Dates.getCalendarFromShortDate(reservation.getCheckOutDate());
      Dates.flattenDownCalendar(calTo);

      // Same whole-day truncating division as the search form.
      json.put("BookHotelNumOfNights",
          (int) ((calTo.getTimeInMillis() - calFrom.getTimeInMillis()) / (1000 * 3600 * 24)));
      json.put("BookHotelParentRegionID", "");
      json.put("BookHotelStarLevel", reservation.getHotel().getStars());
      json.put("BookHotelHotelID", reservation.getHotel().getId());

      json.put("BookHotelHotelName", reservation.getHotel().getName());
      json.put("BookHotelRoomTypeID", reservation.getReservations().get(index).getRoomType().getId());
      json.put("BookHotelRooms", reservation.getReservations().get(index).getRoomType().getRooms().size());
      json.put("BookHotelTotalPrice", reservation.getTotalPrice());
      json.put("BookHotelStartDate", reservation.getCheckInDate());
      json.put("BookHotelEndDate", reservation.getCheckOutDate());
      json.put("BookHotelFirstName",
          reservation.getReservations().get(index).getRoomType().getRooms().get(0).getTraveler().getFirstName());
      json.put("BookHotelLastName",
          reservation.getReservations().get(index).getRoomType().getRooms().get(0).getTraveler().getLastName());
      json.put("Email", reservation.getReservations().get(index).getRoomType().getRooms().get(0).getTraveler()
          .getEmail());
      json.put("ResID", reservation.getReservations().get(index).getReservationId());
      json.put("RGID", reservation.getRecordLocator());

      if (dl != null) {
        json.put("ga_source", dl.getGASource());
        json.put("ga_medium", dl.getGAMedium());
        json.put("ga_campaign", dl.getGACampaign());
      }

      json.put("PromoCodeName", checkout.getPromoCode());
      json.put("BookHotelImageURL", reservation.getHotel().getImages().get(0));
      // True only when the room type's availability text equals the OnRequest status value; a null
      // availability throws and the field is skipped.
      json.put("BookHotelIsOnRequest",
          checkout.getRoomType().getAvailable().equals(AvailabilityStatus.OnRequest.getValue()));

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Supplies the fields shared by every form: email, device make, OS release, app version,
   * channel, locale and currency. Any failure is swallowed without printing, leaving only the
   * fields added before it.
   */
  public static void addAccountFields(JSONObject json) {

    try {
      json.put("email", AccountManager.getInstance().getAccountDetails().getEmail());
      json.put("Brand", "examplebrand");
      json.put("Platform", "Android");
      json.put("MobileDevice", Build.MANUFACTURER);
      json.put("MobileOS", "Android " + Build.VERSION.RELEASE);
      json.put("AppVersion", LMTApplication.getVersionName());
      json.put("Channel", LMTCore.getChannel());
      json.put("language_preferences",
          AccountManager.getInstance().getAccountDetails().getUserSettings().getUserLocale().getCode());
      json.put("currency_code",
          AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode());
      json.put("UserID", !AccountManager.getInstance().isLoggedIn() ? "YOUR_GA_TRACKING_ID" : "");
    } catch (Exception e) {

    }


  }

  /**
   * Adds profile fields from the given account and returns the same JSONObject, so calls can be
   * chained.
   */
  public static JSONObject addMyAccountFields(JSONObject json, AccountDetailsModel account) {

    try {
      json.put("AccountId", account.getAccountId());
      json.put("Email", account.getEmail());
      json.put("First Name", account.getPersonalDetails().getFirstName());
      json.put("Last Name", account.getPersonalDetails().getLastName());
      json.put("Phone Number", account.getPersonalDetails().getPhone());
      json.put("UserImage", account.getPersonalDetails().getUserImage());
      json.put("DateOfBirth", account.getPersonalDetails().getDateOfBirth());
      json.put("Gender", account.getPersonalDetails().getGender());
      json.put("RegistrationDate", account.getRegistrationDate());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return json;

  }


}
