/*
 * Builds analytics events for app screens and user actions and sends each one to Leanplum,
 * CoolaData and Appsee, with separate helpers that log Facebook app events, start AppsFlyer and
 * push Leanplum user attributes. Most event methods follow the same path: buildEventParams fills a
 * map with the common fields, putPropertiesForKeys copies named values out of the ReportingManager
 * singleton, explicit puts add call-specific values, and track dispatches the map. track first
 * runs trackLeanplum, which turns Long checkin/checkout millis into short date strings, hands a
 * copy to trackCoolaData and then calls Leanplum, and afterwards runs trackAppsee on the untouched
 * map, turning date values into Date objects. The CoolaData and Appsee paths drop excludedKeys
 * from their own copies, while Leanplum receives the map with those keys. Several search, detail
 * and club methods call MarketingDLReportingUpdater.clear() after tracking.
 */
package com.renrovan.systems.reporting;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.appsee.Appsee;
import com.appsflyer.AppsFlyerLib;
import com.cooladata.android.CoolaDataTracker;
import com.facebook.appevents.AppEventsLogger;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.enums.RestErrors;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomReservationInfoModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.leanplum.Leanplum;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.deeplinks.MarketingDLReportingUpdater;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member of the class is static and takes its state from the shared static excludedKeys
 * array and the ReportingManager and AccountManager singletons.
 */
@SuppressWarnings({"PMD.ImmutableField", "PMD.AvoidStringBufferField", "unchecked"})
public class DataTracker {

    public static final String CHECKIN_DATE = "checkin_date";
    public static final String CHECKOUT_DATE = "checkout_date";
    public static final String NUM_ADULTS = "num_adults";
    public static final String NUM_CHILDREN = "num_children";
    public static final String NUM_INFANTS = "num_infants";

    // Personal data keys that are not sent to CoolaData and Appsee
    public static String[] excludedKeys = {
            "first_name",
            "user_email",
            "last_name",
            "user_phone",
            "hotel_contact_user_email",
            "hotel_contact_first_name",
            "hotel_contact_last_name",
            "flight_contact_user_email",
            "flight_contact_first_name",
            "flight_contact_last_name",
            "flight_contact_gender",
            "flight_contact_date_of_birth"
    };


    // Reads each key's value from ReportingManager at call time and stores it under the same key,
    // replacing any earlier entry with that name. With no keys the loop does nothing and the map
    // stays as buildEventParams left it.
    public static void putPropertiesForKeys(Map<String, Object> properties, String... keys) {
        for (String key : keys) {
            properties.put(key, ReportingManager.getInstance().propertyForKey(key));
        }
    }

    @SuppressWarnings("unused")
    public static void addTravelerInfo(@NonNull String eventName, @NonNull String pageName) {
        Map<String, Object> traveller = buildEventParams(eventName, pageName);
        // All five flight_contact_* keys here are in excludedKeys, so only Leanplum receives them.
        // special_meal, seat_preference and frequent_flyer_airline reach all three services.
        putPropertiesForKeys(traveller, "flight_contact_first_name", "flight_contact_last_name",
                "flight_contact_user_email", "flight_contact_gender", "flight_contact_date_of_birth",
                "special_meal", "seat_preference", "frequent_flyer_airline");
        track(traveller);
    }

    @SuppressWarnings("unused")
    public static void addTravellerInfo(@NonNull String eventName, @NonNull String pageName) {
        Map<String, Object> traveller = buildEventParams(eventName, pageName);
        putPropertiesForKeys(traveller, "region_name", "region_id", "parent_region_id",
                "adults", "children", "occupancy",
                "hotel_id", "hotel_name", "room_type_id",
                        "is_prb", "has_reviews", "star_level",
                        "checkin", "checkout", "total_price",
                        "total_tax", "utm_campaign", "utm_content",
                        "utm_medium", "utm_source",
                        "utm_term");

        // The booker's first_name, last_name and user_email properties are copied under
        // hotel_contact_* names. Both name sets are in excludedKeys, so CoolaData and Appsee get
        // neither.
        traveller.put("hotel_contact_first_name", ReportingManager.getInstance().propertyForKey("first_name"));
        traveller.put("hotel_contact_last_name", ReportingManager.getInstance().propertyForKey("last_name"));
        traveller.put("hotel_contact_user_email", ReportingManager.getInstance().propertyForKey("user_email"));

        track(traveller);
        // Runs only after track has returned, so the utm_* values read above are already in the
        // sent event.
        MarketingDLReportingUpdater.clear();
    }

    public static void applyPromoCode(@NonNull String eventName, @NonNull String pageName) {
        Map<String, Object> promoCode = buildEventParams(eventName, pageName);
        putPropertiesForKeys(promoCode, "promo_code_name", "promo_code_value");
        track(promoCode);
    }

    public static void applyPromoCodeFailure(@NonNull String eventName, @NonNull String pageName, String errorMessage, String errorCode) {
        Map<String, Object> promoCodeFailure = buildEventParams(eventName, pageName);
        // A failure event carries only the promo code name from ReportingManager. The caller's
        // message and code are stored as given, null included, because HashMap accepts null
        // values.
        putPropertiesForKeys(promoCodeFailure, "promo_code_name");
        promoCodeFailure.put("error_message", errorMessage);
        promoCodeFailure.put("error_code", errorCode);
        track(promoCodeFailure);
    }

    @SuppressWarnings("unused")
    public static void applyRegistrationCode(@NonNull String eventName, @NonNull String pageName) {
        Map<String, Object> registrationCode = buildEventParams(eventName, pageName);
        // Same pattern as the promo code methods, with registration_code_* keys taken from
        // ReportingManager.
        putPropertiesForKeys(registrationCode, "registration_code_name", "registration_code_value");
        track(registrationCode);
    }

    @SuppressWarnings("unused")
    public static void applyRegistrationCodeFailure(@NonNull String eventName, @NonNull String pageName, String errorMessage, String errorCode) {
        Map<String, Object> registrationCodeFailure = buildEventParams(eventName, pageName);
        putPropertiesForKeys(registrationCodeFailure, "registration_code_name");
        registrationCodeFailure.put("error_message", errorMessage);
        registrationCodeFailure.put("error_code", errorCode);
        track(registrationCodeFailure);
    }

    /**
     * Sends the event to CoolaData without the personal data keys.
     */
    public static void trackCoolaData(Map<String, Object> params) {
        // Works on a copy because removeKeys deletes entries in place. The caller's map, which
        // Leanplum uses next, keeps its personal keys.
        Map<String, Object> paramsToTrack = new HashMap<>(params);
        removeKeys(paramsToTrack, DataTracker.excludedKeys);
        // The SDK event name is read back from the event_name entry that buildEventParams stored.
        // A map without that entry sends a null name.
        CoolaDataTracker.trackEvent((String) paramsToTrack.get("event_name"), paramsToTrack);
    }

    public static void bookFlight(@NonNull String eventName, @NonNull String pageName) {
        Map<String, Object> bookFlight = buildEventParams(eventName, pageName);
        // Every booking value comes from ReportingManager under these exact key names. The
        // reservation model is not consulted here, unlike in bookHotel.
        putPropertiesForKeys(bookFlight, "flight_res_id", "flight_rg_id", "flight_price",
                "flight_region_id_seg1_for_hotel", "flight_region_name_seg1_for_hotel",
                "flight_seg_1_arrival_date_for_hotel", "flight_seg_2_departure_date_for_hotel",
                "flight_adults_for_hotel", "flight_chlidren_for_hotel",
                "flight_occupancy_for_hotel");
        track(bookFlight);
    }

    public static void bookFlightFailed(@NonNull String eventName, @NonNull String pageName, String errorMessage, String errorCode) {
        Map<String, Object> bookFailedFlight = buildEventParams(eventName, pageName);
        // Only the common fields and the caller's error values are sent. No reporting properties
        // are copied.
        bookFailedFlight.put("error_message", errorMessage);
        bookFailedFlight.put("error_code", errorCode);
        track(bookFailedFlight);
    }

    public static void bookHotel(@NonNull String eventName, @NonNull String pageName, @NonNull HotelRoomReservationInfoModel hotelRoomReservationInfoModel) {
        Map<String, Object> bookHotel = buildEventParams(eventName, pageName);
        putPropertiesForKeys(bookHotel);
        // rg_id comes from ReportingManager, while res_id and total_price come from the
        // reservation model. The YapQ_enabled property is sent under the key yapq, the same
        // mapping trackYapQ uses.
        bookHotel.put("rg_id",
                ReportingManager.getInstance().propertyForKey("rg_id"));
        bookHotel.put("res_id", hotelRoomReservationInfoModel.getReservationId());
        bookHotel.put("yapq", ReportingManager.getInstance().propertyForKey("YapQ_enabled"));
        bookHotel.put("total_price", hotelRoomReservationInfoModel.getPrice());
        track(bookHotel);
    }

    public static void bookHotelFailed(@NonNull String eventName, @NonNull String pageName, String errorMessage, String errorCode) {
        Map<String, Object> failedBookHotel = buildEventParams(eventName, pageName);
        putPropertiesForKeys(failedBookHotel);
        failedBookHotel.put("error_message", errorMessage);
        failedBookHotel.put("error_code", errorCode);
        track(failedBookHotel);
    }

    public static void track(Map<String, Object> properties) {
        // Leanplum and CoolaData run before Appsee inside one try. An exception in either one ends
        // the call, so Appsee gets nothing for that event. Every exception is swallowed, so
        // tracking never fails the caller's flow.
        try {
            trackLeanplum(properties);
            trackAppsee((String) properties.get("event_name"), properties);
        } catch (Exception e) {
            // tracking failures are ignored
        }
    }

    public static void cancelReservation(@NonNull String eventName, @NonNull String pageName) {
        Map<String, Object> cancellation = buildEventParams(eventName, pageName);
        // trackAppsee later casts cancellation_res_checkin and cancellation_res_checkout to String
        // and parses them, so these properties must hold date strings, not millis.
        putPropertiesForKeys(cancellation, "cancellation_res_id", "cancellation_free",
                "cancellation_hotel_id", "cancellation_total_price",
                "cancellation_res_checkin", "cancellation_res_checkout");
        track(cancellation);
    }

    public static void checkInSelected() {
        // Fixed event name with an empty page name. The checkin value may be a Long or a String,
        // and trackLeanplum and trackAppsee convert it by type.
        Map<String, Object> checkIn = buildEventParams("hotel_check_in_date_selected", "");
        putPropertiesForKeys(checkIn, "checkin");
        track(checkIn);
    }

    public static void checkOutSelected() {
        Map<String, Object> checkOut = buildEventParams("hotel_check_out_date_selected", "");
        putPropertiesForKeys(checkOut, "checkout");
        track(checkOut);
    }

    public static void currencyChange(@NonNull String eventName, @NonNull String pageName, String fromCurrencyCode, String toCurrencyCode) {
        Map<String, Object> currencyChange = buildEventParams(eventName, pageName);
        currencyChange.put("from_currency", fromCurrencyCode);
        currencyChange.put("to_currency", toCurrencyCode);
        track(currencyChange);
    }

    public static void filterFlights(String eventName, String pageName) {
        Map<String, Object> filterFlights = buildEventParams(eventName, pageName);
        // With no keys the map carries only the common fields from buildEventParams.
        putPropertiesForKeys(filterFlights);
        track(filterFlights);
    }

    public static void filterHotels(String eventName, String pageName) {
        Map<String, Object> filterHotels = buildEventParams(eventName, pageName);
        putPropertiesForKeys(filterHotels);
        track(filterHotels);
    }

    public static void flightDetails(@NonNull String eventName, @NonNull String pageName, int segmentIndex, FlightTripModel flightTripModel, boolean allTrip) {
        Map<String, Object> flightDetails = buildEventParams(eventName, pageName);
        putPropertiesForKeys(flightDetails);

        // With allTrip set, the event reports segment 1 together with the trip-wide stop count and
        // duration. Otherwise it describes one segment, and segmentIndex must lie within
        // getFlightSegments().
        if (allTrip) {
            flightDetails.put("flight_segment_number", 1);
            flightDetails.put("flight_segment_num_of_stops", flightTripModel.getTotalStops());
            flightDetails.put("flight_segment_duration", flightTripModel.getTotalFlightDuration());
        } else {
            // Converts the zero-based index to a one-based number: segmentIndex 0 is sent as
            // segment 1, and its stop count is the size of that segment's layover list.
            flightDetails.put("flight_segment_number", segmentIndex + 1);
            flightDetails.put("flight_segment_num_of_stops", flightTripModel.getFlightSegments().get(segmentIndex).getFlightLayovers().size());
            flightDetails.put("flight_segment_duration", flightTripModel.getFlightSegments().get(segmentIndex).getTotalTimeInMinutes());
        }

        track(flightDetails);
    }

    @SuppressWarnings("unused")
    public static void flightMpiValidationError(@NonNull String eventName, @NonNull String pageName, @NonNull String validationErrorMessage) {
        Map<String, Object> validationError = buildEventParams(eventName, pageName);
        // The message is stored under a key equal to the event name itself, not under a fixed key
        // like error_message.
        validationError.put(eventName, validationErrorMessage);
        track(validationError);
    }

    public static void home(String eventName, String pageName) {
        Map<String, Object> home = buildEventParams(eventName, pageName);
        putPropertiesForKeys(home, "bcg_image_url", "user_type_id");
        track(home);
    }

    public static void homeTilesClick(String eventName, String pageName, int tilePosition, String tileTitle,
                                      String tileSubtitle, String tileUrl) {
        Map<String, Object> homeTilesClick = buildEventParams(eventName, pageName);
        // A position of 0 or below is left out, and null title, subtitle or link values are
        // skipped, so the event holds only the tile data that was supplied.
        if (tilePosition > 0) {
            homeTilesClick.put("home_tile_index", tilePosition);
        }
        if (tileTitle != null) {
            homeTilesClick.put("home_tile_title", tileTitle);
        }
        if (tileSubtitle != null) {
            homeTilesClick.put("home_tile_subtitle", tileSubtitle);
        }
        if (tileUrl != null) {
            homeTilesClick.put("home_tile_link", tileUrl);
        }

        track(homeTilesClick);
    }

    public static void hotelAvailability(String eventName, String pageName, boolean success) {
        Map<String, Object> hotelAvail = buildEventParams(eventName, pageName);
        putPropertiesForKeys(hotelAvail, "checkin", "checkout", "adults",
                "children", "occupancy", "currency",
                "min_avg_night_price");
        // success is sent as the string "true" or "false", not as a Boolean. The other
        // success-reporting methods do the same.
        hotelAvail.put("success", String.valueOf(success));
        track(hotelAvail);
    }

    public static void hotelDestinationSelected() {
        Map<String, Object> destination = buildEventParams("hotel_destination_selected", "");
        putPropertiesForKeys(destination, "region_name");
        track(destination);
    }

    public static void hotelDetails(String eventName, String pageName, String hotelDetailsSource) {
        Map<String, Object> hotelDetails = buildEventParams(eventName, pageName);
        putPropertiesForKeys(hotelDetails, "region_name", "region_id",
                "parent_region_id", "adults", "children",
                "occupancy", "checkin", "checkout",
                "hotel_id", "hotel_name", "room_type_id",
                "position", "min_avg_night_price", "people_viewed",
                "people_booked", "is_prb", "star_level",
                "has_reviews", "utm_campaign", "utm_content",
                "utm_medium", "utm_source", "utm_term");
        hotelDetails.put("hotel_details_source", hotelDetailsSource);
        track(hotelDetails);
        // Runs after the event is sent, as in hotelSearch, searchFlights, joinTheClub and
        // addTravellerInfo.
        MarketingDLReportingUpdater.clear();
    }

    public static void hotelMpiValidationError(@NonNull String eventName, @NonNull String pageName, @NonNull String validationErrorMessage) {
        Map<String, Object> validationError = buildEventParams(eventName, pageName);
        validationError.put(eventName, validationErrorMessage);
        track(validationError);
    }

    public static void hotelOccupancySelected() {
        Map<String, Object> occupancy = buildEventParams("hotel_occupancy_selected", "");
        putPropertiesForKeys(occupancy, "adults", "children", "occupancy");
        track(occupancy);
    }

    public static void hotelSearch(String eventName, String pageName, boolean success, String hotelSearchSource) {
        Map<String, Object> hotelSearch = buildEventParams(eventName, pageName);
        putPropertiesForKeys(hotelSearch, "region_name", "region_id",
                "parent_region_id", "checkin", "checkout",
                "adults", "children", "occupancy",
                "num_of_results", "num_of_prb",
                "cheapest_price_presented", "utm_campaign", "utm_content",
                "utm_medium", "utm_source", "utm_term");
        hotelSearch.put("success", String.valueOf(success));
        hotelSearch.put("hotel_search_source", hotelSearchSource);
        track(hotelSearch);
        MarketingDLReportingUpdater.clear();
    }

    @SuppressWarnings("unused")
    public static void inboxMessageOpen(String eventName, String pageName) {
        Map<String, Object> messageOpen = buildEventParams(eventName, pageName);
        putPropertiesForKeys(messageOpen, "inbox_message_title", "inbox_message_subtitle");
        track(messageOpen);
    }

    @SuppressWarnings("unused")
    @SuppressLint("HardwareIds")
    public static void initAppsFlyer(Application application) {
        // IMEI and Android ID collection are turned off before tracking starts. The currency chain
        // requires account details, user settings and a user currency to be non-null at this
        // point.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().setCurrencyCode(AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode());
        // The AppsFlyer dev key is read from string resources, and tracking starts against the
        // given Application.
        AppsFlyerLib.getInstance().startTracking(application, application.getString(R.string.key_appsflyer));
    }

    public static void joinTheClub(@NonNull String eventName, @NonNull String pageName) {
        Map<String, Object> joinTheClub = buildEventParams(eventName, pageName);
        putPropertiesForKeys(joinTheClub, "utm_campaign", "utm_content",
                "utm_medium", "utm_source", "utm_term",
                "view_join_the_club_source");
        track(joinTheClub);
        MarketingDLReportingUpdater.clear();
    }

    public static void localeChance(@NonNull String eventName, @NonNull String pageName, String fromLocale, String toLocale) {
        Map<String, Object> localeChange = buildEventParams(eventName, pageName);
        localeChange.put("from_language", fromLocale);
        localeChange.put("to_language", toLocale);
        track(localeChange);
    }

    public static void logFacebookEvent(Context context, String eventName, float value, Bundle bundle) {
        // A new AppEventsLogger is created on every call. No logger is kept between events.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName, value, bundle);
    }

    public static void logFacebookPurchase(Context context, float value, String currency, Bundle bundle) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // The float is widened to double before the BigDecimal is built. For example, 19.99f
        // becomes 19.989999771118164, not 19.99.
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        // Currency.getInstance needs a valid ISO 4217 code. An unknown code throws
        // IllegalArgumentException, and nothing here catches it.
        Currency decimalCurrency = Currency.getInstance(currency);
        logger.logPurchase(bigDecimal, decimalCurrency, bundle);
    }

    public static void logOut(@NonNull String eventName, @NonNull String pageName, boolean success) {
        Map<String, Object> logOutSuccess = buildEventParams(eventName, pageName);
        logOutSuccess.put("success", String.valueOf(success));
        track(logOutSuccess);
    }

    public static void login(@NonNull String eventName, @NonNull String pageName, AccountDetailsModel account, String method, boolean success) {
        Map<String, Object> logInSuccess = buildEventParams(eventName, pageName);
        // method must be non-null because isEmpty is called on it. An empty string leaves the key
        // out.
        if (!method.isEmpty()) {
            logInSuccess.put("method", method);
        }
        logInSuccess.put("success", String.valueOf(success));
        // The email is read from the account but added only when personal details also exist. A
        // null account sends the event without user_email.
        if (account != null && account.getPersonalDetails() != null) {
            logInSuccess.put("user_email", account.getEmail());
        }
        track(logInSuccess);
    }

    public static void membershipUpgrade(@NonNull String eventName, @NonNull String pageName) {
        Map<String, Object> membershipUpgrade = buildEventParams(eventName, pageName);
        putPropertiesForKeys(membershipUpgrade, "registration_promo_code", "registration_fee",
                "cycle_period", "cycle_start", "cycle_end");
        track(membershipUpgrade);
    }

    public static void membershipUpgradeFailure(@NonNull String eventName, @NonNull String pageName, String errorMessage, String errorCode) {
        Map<String, Object> membershipUpgradeFailed = buildEventParams(eventName, pageName);
        membershipUpgradeFailed.put("error_message", errorMessage);
        membershipUpgradeFailed.put("error_code", errorCode);
        track(membershipUpgradeFailed);
    }

    public static void searchFlights(@NonNull String eventName, @NonNull String pageName, boolean success, String flightSearchSource) {
        Map<String, Object> searchFlights = buildEventParams(eventName, pageName);
        putPropertiesForKeys(searchFlights, "flight_departure_airport_seg_1", "flight_departure_airport_seg_2",
                "flight_arrival_airport_seg_1", "flight_arrival_airport_seg_2",
                "flight_date_seg_1", "flight_date_seg_2", "flight_adults",
                "flight_children", "flight_seniors", "flight_infants",
                "flight_num_of_results", "flight_num_of_segments", "flight_cheapest_price_presented",
                "flight_results_view_mode", "utm_campaign",
                "utm_content", "utm_medium",
                "utm_source", "utm_term");
        searchFlights.put("success", String.valueOf(success));
        searchFlights.put("flight_search_source", flightSearchSource);
        track(searchFlights);
        MarketingDLReportingUpdater.clear();
    }

    public static void selectFlight(@NonNull String eventName, @NonNull String pageName) {
        Map<String, Object> selectFlight = buildEventParams(eventName, pageName);
        putPropertiesForKeys(selectFlight, "flight_trip_id", "flight_price",
                "flight_position", "flight_score");
        track(selectFlight);
    }

    public static void selectHotelRoom(String eventName, String pageName) {
        Map<String, Object> room = buildEventParams(eventName, pageName);
        putPropertiesForKeys(room, "room_type_id", "avg_night_price",
                "has_meal_plan", "is_refundable", "has_supplement",
                "total_price", "total_tax", "hotel_name",
                "region_name", "checkin", "checkout",
                "adults", "children", "occupancy",
                "hotel_id", "region_id");
        track(room);
    }

    public static void signUp(@NonNull String eventName, @NonNull String pageName, AccountDetailsModel account, String method, boolean success, boolean isAuto) {
        Map<String, Object> signUp = buildEventParams(eventName, pageName);
        // All four personal fields are in excludedKeys, so only Leanplum receives them. They are
        // added only when personal details exist.
        if (account != null && account.getPersonalDetails() != null) {
            signUp.put("first_name", account.getPersonalDetails().getFirstName());
            signUp.put("last_name", account.getPersonalDetails().getLastName());
            signUp.put("user_email", account.getEmail());
            signUp.put("user_phone", account.getPersonalDetails().getPhone());
        }
        signUp.put("success", String.valueOf(success));
        signUp.put("is_auto", String.valueOf(isAuto));
        // Unlike login, method is stored unconditionally, even when it is null or empty.
        signUp.put("method", method);
        track(signUp);
    }

    public static void sortFlights(@NonNull String eventName, @NonNull String pageName) {
        Map<String, Object> sortFlights = buildEventParams(eventName, pageName);
        putPropertiesForKeys(sortFlights, "flight_sort_by");
        track(sortFlights);
    }

    public static void sortHotels(String eventName, String pageName) {
        Map<String, Object> sortHotels = buildEventParams(eventName, pageName);
        putPropertiesForKeys(sortHotels, "sort_by");
        track(sortHotels);
    }

    public static void switchFlightModes(@NonNull String eventName, @NonNull String pageName) {
        Map<String, Object> switchFlightModes = buildEventParams(eventName, pageName);
        putPropertiesForKeys(switchFlightModes, "flight_results_view_mode");
        track(switchFlightModes);
    }

    @SuppressWarnings("unused")
    public static void tgsHotelIdNotFound(String eventName, String pageName) {
        Map<String, Object> notFound = buildEventParams(eventName, pageName);
        putPropertiesForKeys(notFound, "tgs_hotel_id");
        track(notFound);
    }

    public static void trackAppLaunch(String eventName, String pageName, String pushNotificationName) {
        Map<String, Object> trackAppLaunch = buildEventParams(eventName, pageName);
        if (pushNotificationName != null) {
            trackAppLaunch.put("app_launch_source", pushNotificationName);
        }
        track(trackAppLaunch);
    }

    @SuppressWarnings("unused")
    public static void trackContinueAsGuest(String eventName, String pageName) {
        Map<String, Object> trackContinueAsGuest = buildEventParams(eventName, pageName);
        track(trackContinueAsGuest);
    }

    /**
     * Tracks an SSL pinning failure reported in the second action result of the error.
     */
    public static void trackFailure(Context context, LMTRestError error, @NonNull String pageName) {
        // The second entry of the action result list is checked, so the error needs at least two
        // entries. A null error or a shorter list sends nothing.
        if(error != null && Objects.listNotNullOrEmpty(error.getActionResult()) && error.getActionResult().size()>1) {
            // Both the numeric code and the message id must match the SSL pinning error. That
            // entry's result message must be non-null for the comparison to run.
            if((error.getActionResult().get(1).getCode()==RestErrors.SSL_PINNING_EXCEPTION.getErrorCode()) &&
                    (error.getActionResult().get(1).getResultMessage().getMessageId().equals(RestErrors.SSL_PINNING_EXCEPTION.getMessageId()))) {
                // The event name comes from string resources, so context must be non-null once the
                // SSL pinning match succeeds.
                String eventName = context.getResources().getString(R.string.track_event_ssl_pinning_failure);
                Map<String, Object> trackFailures = buildEventParams(eventName, pageName);
                ActionResultModel actionResultModel = error.getActionResult().get(1);
                // error_description is added only when the localized message is non-empty.
                // ssl_pinning records LMTCore.hasSSLPinning() as a "true" or "false" string.
                if(!Objects.stringIsNullOrEmpty(actionResultModel.getResultMessage().getLocalizedMessage())) {
                    trackFailures.put("error_description",actionResultModel.getResultMessage().getLocalizedMessage());
                }
                trackFailures.put("ssl_pinning", String.valueOf(LMTCore.hasSSLPinning()));
                track(trackFailures);
            }
        }
    }

    public static void trackLeanplumAttributes() {
        AccountManager account = AccountManager.getInstance();
        // Any null along the account chains throws before setUserAttributes runs. Because the
        // exception is swallowed, either all attributes are sent or none are.
        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("user_email", account.getAccountDetails().getEmail());
            parameters.put("first_name", account.getAccountDetails().getPersonalDetails().getFirstName());
            parameters.put("last_name", account.getAccountDetails().getPersonalDetails().getLastName());
            parameters.put("account_id", account.getAccountDetails().getAccountId());
            parameters.put("user_type_id", account.getAccountDetails().getUserTypeId());
            parameters.put("currency", account.getAccountDetails().getUserSettings().getUserCurrency().getCode());
            parameters.put("locale", account.getAccountDetails().getLocales().getDefaultLocale().getCode());
            parameters.put("distance_units", account.getAccountDetails().getUserSettings().getDistanceUnit());
            Leanplum.setUserAttributes(parameters);
        } catch (Exception e) {
            // missing account details are ignored
        }

    }

    public static void trackYapQ(String eventName, String pageName) {
        Map<String, Object> trackYapQ = buildEventParams(eventName, pageName);
        // Like bookHotel, this reads the YapQ_enabled property and sends it under the key yapq.
        trackYapQ.put("yapq", ReportingManager.getInstance().propertyForKey("YapQ_enabled"));
        track(trackYapQ);
    }

    public static void viewClubPayment(@NonNull String eventName, @NonNull String pageName, float fee, String cycle) {
        Map<String, Object> viewClubPayment = buildEventParams(eventName, pageName);
        viewClubPayment.put("cycle", cycle);
        // The fee is autoboxed to a Float, and the cycle string is stored as given.
        viewClubPayment.put("registration_fee", fee);
        track(viewClubPayment);
    }

    public static void trackLeanplum(Map<String, Object> params) {
        Map<String, Object> paramsToTrack = new HashMap<>(params);
        // Only Long values are converted, into the short date string from Dates. A String or null
        // checkin is passed through unchanged, and the caller's map is left untouched.
        if (params.containsKey("checkin")
                && params.get("checkin") instanceof Long) {
            paramsToTrack.put("checkin", Dates.getShortDateStringFromMillis((Long) params.get("checkin")));
        }
        if (params.containsKey("checkout")
                && params.get("checkout") instanceof Long) {
            paramsToTrack.put("checkout", Dates.getShortDateStringFromMillis((Long) params.get("checkout")));
        }
        // CoolaData receives the date-converted copy, and trackCoolaData then strips the personal
        // keys from its own further copy.
        trackCoolaData(paramsToTrack);
        // Leanplum receives the converted map with the excludedKeys entries still present. The
        // event name is read from the original map.
        Leanplum.track((String) params.get("event_name"), paramsToTrack);
    }

    public static void removeKeys(Map<String, Object> params, String... keys) {
        // Does nothing when keys or params is null or empty. Otherwise it removes each present key
        // from params in place.
        if (keys != null && keys.length > 0 && params != null && params.size() > 0) {
            for (String key: keys) {
                if(params.containsKey(key)) {
                    params.remove(key);
                }
            }
        }
    }

    public static void trackAppsee(String eventName, Map<String, Object> properties) {
        // Starts from the caller's original map, not the Leanplum-converted one, and strips
        // personal keys from a copy.
        Map<String, Object> paramsToTrack = new HashMap<>(properties);
        removeKeys(paramsToTrack, DataTracker.excludedKeys);
        // A String checkin is parsed to millis and a Long is used as millis directly, both wrapped
        // in a Date. A null value or any other type stays as it is.
        if (properties.containsKey("checkin")
                && properties.get("checkin") instanceof String) {
            paramsToTrack.put("checkin", new Date(Dates.getMillisFromDateString((String) properties.get("checkin"))));
        } else if (properties.containsKey("checkin")
                && properties.get("checkin") instanceof Long) {
            paramsToTrack.put("checkin", new Date((Long) properties.get("checkin")));
        }

        if (properties.containsKey("checkout")
                && properties.get("checkout") instanceof String) {
            paramsToTrack.put("checkout", new Date(Dates.getMillisFromDateString((String) properties.get("checkout"))));
        } else if (properties.containsKey("checkout")
                && properties.get("checkout") instanceof Long) {
            paramsToTrack.put("checkout", new Date((Long) properties.get("checkout")));
        }

        // Cancellation dates are cast to String, so a non-String value throws ClassCastException.
        // track then swallows it and the Appsee event is dropped.
        if (properties.containsKey("cancellation_res_checkin")) {
            paramsToTrack.put("cancellation_res_checkin", new Date(Dates.getMillisFromDateString((String) properties.get("cancellation_res_checkin"))));
        }

        if (properties.containsKey("cancellation_res_checkout")) {
            paramsToTrack.put("cancellation_res_checkout", new Date(Dates.getMillisFromDateString((String) properties.get("cancellation_res_checkout"))));
        }

        // Flight dates are cast to Long and unboxed into Date(long). A present key with a null
        // value or a non-Long value throws, and track swallows the exception.
        if (properties.containsKey("flight_date_seg_1")) {
            paramsToTrack.put("flight_date_seg_1", new Date((Long) properties.get("flight_date_seg_1")));
        }

        if (properties.containsKey("flight_date_seg_2")) {
            paramsToTrack.put("flight_date_seg_2", new Date((Long) properties.get("flight_date_seg_2")));
        }

        // The event name passed in by track is the map's event_name entry.
        Appsee.addEvent(eventName, paramsToTrack);
    }

    @NonNull
    public static Map<String, Object> buildEventParams(final String eventName, final String pageName) {
        // An anonymous HashMap subclass whose instance initializer fills the common fields. It
        // captures eventName and pageName, which is why both are final. Each value is read at call
        // time, and AccountManager must already hold account details because every account call
        // dereferences them.
        return new HashMap<String, Object>() {
            {
                put("brand_id", LMTApplication.getContext().getString(R.string.brand_id));
                put("page_name", pageName);
                put("locale", ReportingManager.getInstance().propertyForKey("locale"));
                put("currency", ReportingManager.getInstance().propertyForKey("currency"));
                String channel = LMTCore.getChannel();
                put("channel", channel);
                // Falls back to the AppsFlyer id when the account id is null or empty. For
                // example, an empty account id sends the AppsFlyer id and a non-empty one sends
                // the account id.
                put("user_alternative_id", Objects.stringIsNullOrEmpty(AccountManager.getInstance().getAccountDetails().getAccountId()) ? LMTApplication.getAppsFlyerId() : AccountManager.getInstance().getAccountDetails().getAccountId());
                // A non-zero account user type wins. A user type id of 0 falls back to the
                // user_type_id reporting property.
                put("user_type_id", AccountManager.getInstance().getAccountDetails().getUserTypeId() != 0 ? AccountManager.getInstance().getAccountDetails().getUserTypeId() : ReportingManager.getInstance().propertyForKey("user_type_id"));
                put("membership_type", AccountManager.getInstance().getAccountDetails().getMembershipType());
                // track, trackCoolaData and trackLeanplum read the SDK event name back from this
                // entry, so callers must keep it in the map.
                put("event_name", eventName);
            }
        };
    }

}
