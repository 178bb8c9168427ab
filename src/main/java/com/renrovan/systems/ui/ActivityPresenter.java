/*
 * Static helpers that open the flight, hotel and account screens with explicit Intents. Each
 * helper puts its arguments into extras, either under the shared keys MODEL and PARAMETERS or by
 * copying a caller's Bundle, and every one adds IN_APP_INITIATED_ACTIVITY set to true. Screens
 * that return a value are started with startActivityForResult, so the Context must be an Activity,
 * and the answer comes back to its onActivityResult under the request code named in the call. The
 * other helpers call context.startActivity and expect nothing back.
 */
package com.renrovan.systems.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.garvidor.lmtcore.model.flight.FlightCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;
import com.renrovan.systems.ui.activities.account.MyAccountActivity;
import com.renrovan.systems.ui.activities.flight.BaseFlightSearchActivity;
import com.renrovan.systems.ui.activities.flight.FlightAutoSuggestActivity;
import com.renrovan.systems.ui.activities.flight.FlightCalendarActivity;
import com.renrovan.systems.ui.activities.flight.FlightCheckoutActivity;
import com.renrovan.systems.ui.activities.flight.FlightCheckoutPaymentActivity;
import com.renrovan.systems.ui.activities.flight.FlightFilterActivity;
import com.renrovan.systems.ui.activities.flight.FlightPassengerActivity;
import com.renrovan.systems.ui.activities.flight.FlightResultsActivity;
import com.renrovan.systems.ui.activities.flight.FlightSearchActivity;
import com.renrovan.systems.ui.activities.flight.FlightThankYouActivity;
import com.renrovan.systems.ui.activities.hotel.DpsHotelPaymentActivity;
import com.renrovan.systems.ui.activities.hotel.HotelCheckoutPaymentActivity;
import com.renrovan.systems.ui.activities.hotel.HotelMapActivity;
import com.renrovan.systems.ui.activities.hotel.HotelOnStandByActivity;
import com.renrovan.systems.ui.activities.hotel.NewHotelDetailsActivity;

public class ActivityPresenter extends PresenterFactory {

    /**
     * Opens the account screen; no result comes back.
     */
    public static void presentAccount(Context context) {
        Intent accountIntent = new Intent(context, MyAccountActivity.class);
        accountIntent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        context.startActivity(accountIntent);
    }

    /**
     * Copies every entry of targetBundle and then adds the flag. Since putExtra runs after
     * putExtras, a key of the same name in targetBundle is overwritten with true.
     */
    public static void presentFlightAutoSuggestActivity(Context context, Bundle targetBundle) {
        Intent autoSuggestIntent = new Intent(context, FlightAutoSuggestActivity.class);
        autoSuggestIntent.putExtras(targetBundle);
        autoSuggestIntent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        ((Activity) context).startActivityForResult(autoSuggestIntent, BaseFlightSearchActivity.RESULT_CODE_AUTOSUGGEST);
    }

    /**
     * data travels inside the Intent as a Parcelable and is read back under MODEL.
     */
    public static void presentFlightCalendarActivity(Context context, Parcelable data, int dateSelectionMode) {
        Intent intent = new Intent(context, FlightCalendarActivity.class);
        intent.putExtra("MODEL", data);
        // The mode goes under DATE_SELECTION_MODE. The result returns with request code RESULT_CODE_DATE.
        intent.putExtra("DATE_SELECTION_MODE", dateSelectionMode);
        intent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        ((Activity) context).startActivityForResult(intent, BaseFlightSearchActivity.RESULT_CODE_DATE);
    }

    /**
     * Passes the caller's Bundle through with the flag added; nothing comes back to the caller.
     */
    public static void presentFlightCheckoutActivity(Context context, Bundle data) {
        Intent checkoutActivity = new Intent(context, FlightCheckoutActivity.class);
        checkoutActivity.putExtras(data);
        checkoutActivity.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        context.startActivity(checkoutActivity);
    }

    /**
     * The checkout model goes under MODEL and the search parameters under PARAMETERS, so both
     * types must be ones an Intent can carry.
     */
    public static void presentFlightCheckoutPaymentActivity(Context context, FlightCheckoutModel data, FlightSearchParamsModel parameters) {
        Intent intent = new Intent(context, FlightCheckoutPaymentActivity.class);
        intent.putExtra("MODEL", data);
        intent.putExtra("PARAMETERS", parameters);
        intent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity context because the filter screen returns its choices to the caller.
     */
    public static void presentFlightFilterActivity(Context context, int searchType) {
        Intent filterIntent = new Intent(context, FlightFilterActivity.class);
        // searchType is stored under the DATE_SELECTION_MODE key, so the filter screen reads it by
        // that name. The result returns with request code RESULT_CODE_FLIGHTS_FILTER.
        filterIntent.putExtra("DATE_SELECTION_MODE", searchType);
        filterIntent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        ((Activity) context).startActivityForResult(filterIntent, FlightFilterActivity.RESULT_CODE_FLIGHTS_FILTER);
    }

    /**
     * The passenger screen returns under RESULT_CODE_PASSENGERS, so the context must be an
     * Activity.
     */
    public static void presentFlightPassengerActivity(Context context, Parcelable data) {
        Intent intent = new Intent(context, FlightPassengerActivity.class);
        intent.putExtra("MODEL", data);
        intent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        ((Activity) context).startActivityForResult(intent, BaseFlightSearchActivity.RESULT_CODE_PASSENGERS);
    }

    /**
     * Hands the caller's Bundle to the results screen as it is and expects no result.
     */
    public static void presentFlightResultsActivity(Context context, Bundle data) {
        Intent intent = new Intent(context, FlightResultsActivity.class);
        intent.putExtras(data);
        intent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        context.startActivity(intent);
    }

    /**
     * Starts the search screen with only the in-app flag as an extra.
     */
    public static void presentFlightSearchActivity(Context context) {
        Intent searchIntent = new Intent(context, FlightSearchActivity.class);
        searchIntent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        context.startActivity(searchIntent);
    }

    /**
     * Passes data under MODEL and expects no result.
     */
    public static void presentFlightThankYouActivity(Context context, Parcelable data) {
        Intent intent = new Intent(context, FlightThankYouActivity.class);
        intent.putExtra("MODEL", data);
        intent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        context.startActivity(intent);
    }

    /**
     * Hotel payment screens get the checkout model under PARAMETERS, whereas the flight payment
     * screen gets its model under MODEL.
     */
    public static void presentHotelCheckoutPaymentActivity(Context context, HotelCheckoutModel data) {
        Intent intent = new Intent(context, HotelCheckoutPaymentActivity.class);
        intent.putExtra("PARAMETERS", data);
        intent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        context.startActivity(intent);
    }

    /**
     * Uses the same extras as presentHotelCheckoutPaymentActivity; only the target screen differs.
     */
    public static void presentDpsHotelCheckoutPaymentActivity(Context context, HotelCheckoutModel data) {
        Intent intent = new Intent(context, DpsHotelPaymentActivity.class);
        intent.putExtra("PARAMETERS", data);
        intent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        context.startActivity(intent);
    }

    /**
     * The map screen gets the hotel under MODEL.
     */
    public static void presentHotelMapActivity(Context context, HotelModel currentHotel) {
        Intent mapIntent = new Intent(context, HotelMapActivity.class);
        mapIntent.putExtra("MODEL", currentHotel);
        mapIntent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        context.startActivity(mapIntent);
    }

    /**
     * Gets the checkout model under PARAMETERS, the same key the hotel payment screens use.
     */
    public static void presentHotelStandbyActivity(Context context, HotelCheckoutModel data) {
        Intent intent = new Intent(context, HotelOnStandByActivity.class);
        intent.putExtra("PARAMETERS", data);
        intent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        context.startActivity(intent);
    }

    /**
     * Started for a result with REQUEST_CODE_PARAMETER_CHANGE, so the caller's onActivityResult
     * sees that code when the details screen returns. The context must be an Activity.
     */
    public static void presentNewHotelDetailsActivity(Context context, Bundle data) {
        Intent hotelDetailsIntent = new Intent(context, NewHotelDetailsActivity.class);
        hotelDetailsIntent.putExtras(data);
        hotelDetailsIntent.putExtra("IN_APP_INITIATED_ACTIVITY", true);
        ((Activity) context).startActivityForResult(hotelDetailsIntent, NewHotelDetailsActivity.REQUEST_CODE_PARAMETER_CHANGE);
    }
}
