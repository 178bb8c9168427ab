/*
 * Each static method starts one screen of the app. It builds an Intent for that screen, attaches
 * optional payloads under string keys such as "MODEL", "PARAMETERS", "KEY_DATA", "promocode" and
 * "offercode", and usually sets the isInAppInitiatedActivity extra to true. It then starts the
 * Intent from the given context. Methods that want a result cast the context to Activity or
 * BaseActivity, so callers must pass an activity there, while plain starts accept any Context. The
 * web-page presenters all reuse BaseWebViewActivity with TITLE and URL_EXTRA extras, and only the
 * privacy policy presenter reads shared state, from the client configuration map.
 */
package com.renrovan.systems.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.account.RegistrationPromoCodeModel;
import com.garvidor.lmtcore.model.common.ReservationDetailsModel;
import com.garvidor.lmtcore.model.common.ReservationHeadersModel;
import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.common.MainLoginActivityParams;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.activities.HomeActivity;
import com.renrovan.systems.ui.activities.account.AwesomeActivity;
import com.renrovan.systems.ui.activities.account.JoinClubIntroActivity;
import com.renrovan.systems.ui.activities.account.JoinClubLearnMoreActivity;
import com.renrovan.systems.ui.activities.account.JoinClubSignUpActivity;
import com.renrovan.systems.ui.activities.account.LoginActivity;
import com.renrovan.systems.ui.activities.account.LoginSuggestionActivity;
import com.renrovan.systems.ui.activities.account.MainLoginActivity;
import com.renrovan.systems.ui.activities.account.MembershipUpgradeWithPromoCodeActivity;
import com.renrovan.systems.ui.activities.account.MyReservationsActivity;
import com.renrovan.systems.ui.activities.account.SearchReservationsActivity;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.activities.base.BaseWebViewActivity;
import com.renrovan.systems.ui.activities.common.AboutActivity;
import com.renrovan.systems.ui.activities.common.InboxActivity;
import com.renrovan.systems.ui.activities.common.InviteActivity;
import com.renrovan.systems.ui.activities.common.SettingsActivity;
import com.renrovan.systems.ui.activities.common.SupportActivity;
import com.renrovan.systems.ui.activities.flight.FareRulesActivity;
import com.renrovan.systems.ui.activities.flight.FlightDetailsActivity;
import com.renrovan.systems.ui.activities.flight.FlightReservationDetailsActivity;
import com.renrovan.systems.ui.activities.flight.FlightResultsActivity;
import com.renrovan.systems.ui.activities.hotel.FavoritesActivity;
import com.renrovan.systems.ui.activities.hotel.HotelCheckoutActivity;
import com.renrovan.systems.ui.activities.hotel.HotelDetailsActivity;
import com.renrovan.systems.ui.activities.hotel.HotelReservationDetailsActivity;
import com.renrovan.systems.ui.activities.hotel.HotelSearchActivity;
import com.renrovan.systems.ui.activities.hotel.HotelThankYouActivity;

public class PresenterFactory {

    /**
     * Extra key that receiving screens can read to tell a launch from inside the app. Most
     * presenters set it to true, but presentNewLogin, presentWebsite and presentAccount put
     * nothing under it.
     */
    public static final String isInAppInitiatedActivity = "IN_APP_INITIATED_ACTIVITY";

    public static void presentAbout(Context context) {
        Intent about = new Intent(context, AboutActivity.class);
        about.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(about);
    }

    public static void presentAccount(Context context) {

    }

    public static void presentAwesome(Context context) {
        Intent awesome = new Intent(context, AwesomeActivity.class);
        awesome.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(awesome);
    }

    public static void presentBaggageFee(Context context) {
        // The title and address both come from string resources, so they follow the device's
        // resource configuration, such as its locale. BaseWebViewActivity receives them as the
        // TITLE and URL_EXTRA extras.
        Intent baggage = new Intent(context, BaseWebViewActivity.class)
                .putExtra("TITLE", context.getString(R.string.str_baggage_fees))
                .putExtra("URL_EXTRA", context.getString(R.string.str_url_baggage_fees));
        baggage.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(baggage);
    }

    /**
     * The "clearTop" extra only carries isPerformanceModel as a boolean for the target screen to
     * read; no intent flag is added here. The model and both codes are added only when non-null,
     * so the target sees a missing key rather than a null value.
     */
    public static void presentClubUpgrade(Context context, MembershipProgramModel membershipProgramModel, String promoCode, String offerCode, boolean isPerformanceModel) {
        Intent membership = new Intent(context, MembershipUpgradeWithPromoCodeActivity.class);
        membership.putExtra(isInAppInitiatedActivity, true);
        membership.putExtra("clearTop", isPerformanceModel);
        if (membershipProgramModel != null) {
            membership.putExtra("MODEL", membershipProgramModel);
        }if (promoCode != null) {
            membership.putExtra("promocode", promoCode);
        }
        if (offerCode != null) {
            membership.putExtra("offercode", offerCode);
        }
        context.startActivity(membership);
    }

    /**
     * The trip model goes under "MODEL" with no null check, unlike the optional payloads in
     * presentFlightSearch.
     */
    public static void presentFareRules(Context context, FlightTripModel flightTripModel) {
        Intent fare = new Intent(context, FareRulesActivity.class);
        fare.putExtra("MODEL", flightTripModel);
        fare.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(fare);
    }

    public static void presentFavorites(Context context) {
        Intent favs = new Intent(context, FavoritesActivity.class);
        favs.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(favs);
    }

    public static void presentFlightDetailsActivity(Context context, Bundle bundle) {
        // The caller's bundle is copied into the intent before the in-app flag is added, so that
        // flag always ends up true. The context must be an Activity, and results come back under
        // request code RESULT_CODE_DETAIL_SELECTION.
        Intent fsi = new Intent(context, FlightDetailsActivity.class)
                .putExtras(bundle);
        fsi.putExtra(isInAppInitiatedActivity, true);
        ((Activity) context).startActivityForResult(fsi, FlightDetailsActivity.RESULT_CODE_DETAIL_SELECTION);
    }

    /**
     * The model is optional and is stored under "MODEL" only when non-null, so
     * FlightResultsActivity must cope with the key being absent.
     */
    public static void presentFlightSearch(Context context, Parcelable model) {
        Intent results = new Intent(context, FlightResultsActivity.class);
        if (model != null) {
            results.putExtra("MODEL", model);
        }
        results.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(results);
    }

    public static void presentHome(Context context) {
        Intent home = new Intent(context, HomeActivity.class);
        // With CLEAR_TOP, if a HomeActivity already exists in the task, the activities above it
        // are closed instead of another home screen being stacked on top.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(home);
    }

    /**
     * The checkout payload uses the "PARAMETERS" key, not "MODEL", so HotelCheckoutActivity has to
     * read that key.
     */
    public static void presentHotelCheckoutActivity(Context context, HotelCheckoutModel hotelCheckoutModel) {
        Intent checkout = new Intent(context, HotelCheckoutActivity.class);
        checkout.putExtra("PARAMETERS", hotelCheckoutModel);
        checkout.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(checkout);
    }

    public static void presentHotelDetails(Context context, Bundle intentExtras, ActivityOptionsCompat options) {
        // Transition options are only passed on Lollipop and later, and only when given. Otherwise
        // the same intent starts without them. Both branches cast the context to Activity and use
        // request code REQUEST_CODE_PARAMETER_CHANGE, so results come back the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && options != null) {
            // Both branches build the same intent. The caller's extras are copied first, so a
            // value of theirs under isInAppInitiatedActivity is overwritten with true.
            Intent hds = new Intent(context, HotelDetailsActivity.class);
            hds.putExtras(intentExtras);
            hds.putExtra(isInAppInitiatedActivity, true);
            ActivityCompat.startActivityForResult((Activity) context, hds, HotelDetailsActivity.REQUEST_CODE_PARAMETER_CHANGE, options.toBundle());
        } else {
            Intent hds = new Intent(context, HotelDetailsActivity.class);
            hds.putExtras(intentExtras);
            hds.putExtra(isInAppInitiatedActivity, true);
            ((Activity) context).startActivityForResult(hds, HotelDetailsActivity.REQUEST_CODE_PARAMETER_CHANGE);
        }
    }

    /**
     * The caller's intent is changed in place by adding the flag. Only the branch with animation
     * options needs the context to be an Activity; without options, any Context can start the
     * gallery.
     */
    public static void presentHotelImageGallery(Context context, Intent photos, Bundle animationOptions) {
        photos.putExtra(isInAppInitiatedActivity, true);
        if (animationOptions != null) {
            ContextCompat.startActivity((Activity) context, photos, animationOptions);
        } else {
            context.startActivity(photos);
        }
    }

    /**
     * Both branches ask for a result under request code 105. The branch without options casts to
     * BaseActivity, not just Activity, so a context that reaches both paths must be a
     * BaseActivity.
     */
    public static void presentHotelPhotoGalleryForResult(Context context, Intent photos, Bundle animationOptions) {
        photos.putExtra(isInAppInitiatedActivity, true);
        if (animationOptions != null) {
            ActivityCompat.startActivityForResult((Activity)context, photos, 105, animationOptions);
        } else {
            ((BaseActivity) context).startActivityForResult(photos, 105);
        }
    }

    /**
     * Without the extra marker, the search parameters are optional and go under "PARAMETERS" only
     * when non-null.
     */
    public static void presentHotelSearch(Context context, Parcelable model) {
        Intent hs = new Intent(context, HotelSearchActivity.class);
        if (model != null) {
            hs.putExtra("PARAMETERS", model);
        }
        hs.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(hs);
    }

    /**
     * additionalExtra is used as an extra key with the value true, which lets a caller switch on a
     * boolean in HotelSearchActivity. If it equals isInAppInitiatedActivity, the later put still
     * leaves it true.
     */
    public static void presentHotelSearch(Context context, Parcelable model, String additionalExtra) {
        Intent hs = new Intent(context, HotelSearchActivity.class);
        if (model != null) {
            hs.putExtra("PARAMETERS", model);
        }
        hs.putExtra(additionalExtra, true);
        hs.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(hs);
    }

    /**
     * The response model is stored under "MODEL" whether or not it is null.
     */
    public static void presentHotelThankYouActivity(Context context, Parcelable hotelCheckoutResponseModel) {
        Intent thankYou = new Intent(context, HotelThankYouActivity.class);
        thankYou.putExtra("MODEL", hotelCheckoutResponseModel);
        thankYou.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(thankYou);
    }

    /**
     * The inbox, invite and join-club presenters below differ only in the target class: each just
     * sets the in-app flag and starts.
     */
    public static void presentInbox(Context context) {
        Intent inbox = new Intent(context, InboxActivity.class);
        inbox.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(inbox);
    }

    public static void presentInvite(Context context) {
        Intent invite = new Intent(context, InviteActivity.class);
        invite.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(invite);
    }

    public static void presentJoinClub(Context context) {
        Intent club = new Intent(context, JoinClubIntroActivity.class);
        club.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(club);
    }

    /**
     * Promo and offer codes are optional and use the same "promocode" and "offercode" keys as
     * presentClubUpgrade and presentLearnMore. This keeps them readable in the same way across the
     * join-club screens.
     */
    public static void presentJoinClubSignUp(Context context, String promoCode, String offerCode) {
        Intent club = new Intent(context, JoinClubSignUpActivity.class);
        club.putExtra(isInAppInitiatedActivity, true);
        if (promoCode != null) {
            club.putExtra("promocode", promoCode);
        }
        if (offerCode != null) {
            club.putExtra("offercode", offerCode);
        }
        context.startActivity(club);
    }

    /**
     * Each of the four payloads is added only when non-null. The program model goes under "MODEL"
     * and the registration promo code model under "PARAMETERS", so any combination may reach
     * JoinClubLearnMoreActivity.
     */
    public static void presentLearnMore(Context context, MembershipProgramModel membershipProgramModel, RegistrationPromoCodeModel registrationPromoCodeModel, String promoCode, String offerCode) {
        Intent membership = new Intent(context, JoinClubLearnMoreActivity.class);
        membership.putExtra(isInAppInitiatedActivity, true);
        if (membershipProgramModel != null) {
            membership.putExtra("MODEL", membershipProgramModel);
        }
        if (registrationPromoCodeModel != null) {
            membership.putExtra("PARAMETERS", registrationPromoCodeModel);
        }
        if (promoCode != null) {
            membership.putExtra("promocode", promoCode);
        }
        if (offerCode != null) {
            membership.putExtra("offercode", offerCode);
        }
        context.startActivity(membership);
    }

    public static void presentLogin(Context context, boolean showFailedVerificationMessage, boolean clearTop) {
        Intent login = new Intent(context, LoginActivity.class);
        // When showFailedVerificationMessage is false, KEY_LOGIN_OPTION is left unset and
        // LoginActivity falls back to whatever default it has.
        if (showFailedVerificationMessage) {
            login.putExtra(LoginActivity.KEY_LOGIN_OPTION, LoginActivity.OPTION_WELCOME_SIGN_IN);
        }
        if (clearTop) {
            // CLEAR_TOP and NEW_TASK are added together, so the login screen can be started
            // cleanly even from a non-activity context, and existing activities above it are
            // cleared.
            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        login.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(login);
    }

    /**
     * Null params give the simplest path: no "PARAMETERS" extra, no flags and a plain start with
     * no result.
     */
    public static void presentMainLogin(Context context, MainLoginActivityParams mainLoginActivityParams) {
        Intent login = new Intent(context, MainLoginActivity.class);

        login.putExtra(isInAppInitiatedActivity, true);

        if (mainLoginActivityParams != null) {
            login.putExtra("PARAMETERS", mainLoginActivityParams);
        }

        // The clear-top flags depend only on the params object, so they apply whether or not the
        // later branch asks for a result.
        if (mainLoginActivityParams != null && mainLoginActivityParams.isClearTop()) {
            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // A result under START_ACTIVITY_FOR_RESULT_REQUEST_CODE is requested only when the params ask for it and the context is
        // a BaseActivity. Any other context falls back to a plain start that returns no result.
        if (mainLoginActivityParams != null && mainLoginActivityParams.isStartActivityForResult() && context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(login, MainLoginActivityParams.START_ACTIVITY_FOR_RESULT_REQUEST_CODE);
        } else {
            context.startActivity(login);
        }
    }

    public static void presentMyReservations(Context context, boolean addFlags) {
        Intent myReservations = new Intent(context, MyReservationsActivity.class);
        // One switch controls two things: CLEAR_TOP and an "ACTION" extra set to true. When it is
        // false, neither is added.
        if (addFlags) {
            myReservations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myReservations.putExtra("ACTION", true);
        }
        myReservations.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(myReservations);
    }

    public static void presentNewLogin(Context context, String loginActivityPermission, boolean showTransitionAnimation, boolean clearTop, Bundle data) {
        Intent login = new Intent(context, LoginSuggestionActivity.class);
        // A permission value that isValidModePermission rejects, including any the activity does
        // not know, is dropped silently. LoginSuggestionActivity then starts without the
        // "LOGIN_ACTIVITY_PERMISSION" extra.
        if (LoginSuggestionActivity.isValidModePermission(loginActivityPermission)) {
            login.putExtra("LOGIN_ACTIVITY_PERMISSION", loginActivityPermission);
        }
        if (clearTop) {
            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (data != null) {
            // The caller's bundle is nested as one extra under "KEY_DATA" rather than merged into
            // the intent's top-level extras.
            login.putExtra("KEY_DATA", data);
        }
        // The animation flag actually chooses startActivityForResult with RESULT_REQUEST_CODE, and only for a
        // BaseActivity context. This intent carries no isInAppInitiatedActivity extra.
        if (showTransitionAnimation && context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(login, LoginSuggestionActivity.RESULT_REQUEST_CODE);
        } else {
            context.startActivity(login);
        }
    }

    public static void presentOpenSourceLicenses(Context context) {
        Intent licenses = new Intent(context, BaseWebViewActivity.class)
                .putExtra("TITLE", context.getString(R.string.str_open_source))
                .putExtra("URL_EXTRA", context.getString(R.string.url_open_source));
        licenses.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(licenses);
    }

    public static void presentPrivacyPolicy(Context context) {
        // The string resource is the fallback address, used when the configuration map has no
        // privacyPolicy entry or the entry is empty.
        String privacyPolicyUrl = context.getString(R.string.str_privacy_policy_url);
        // A non-empty configured entry replaces the resource value. The same map lookup is
        // repeated in the next lines instead of being kept in a variable.
        if (!Objects.stringIsNullOrEmpty(ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.privacyPolicy.toString()))) {
            privacyPolicyUrl = ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.privacyPolicy.toString());
            // A configured value not starting with "http" is taken as a path on the main website.
            // The website string loses its final character before the path is appended. For
            // example, a website ending in "/" joined with "/privacy" gives a single slash between
            // them.
            if (!privacyPolicyUrl.startsWith("http")) {
                privacyPolicyUrl = LMTCore.getWebsite().substring(0, LMTCore.getWebsite().length() - 1) + ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.privacyPolicy.toString());
            }
        }
        Intent privacy = new Intent(context, BaseWebViewActivity.class)
                .putExtra("TITLE", context.getString(R.string.str_privacy_policy))
                .putExtra("URL_EXTRA", privacyPolicyUrl);
        privacy.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(privacy);
    }

    public static void presentReservationDetails(Context context, Parcelable model, ActivityOptionsCompat options) {
        // Hotel data is checked first, so a model with both hotel and flight reservations opens
        // the hotel details screen. A model of another type, or with both lists empty, starts
        // nothing at all.
        if ((model instanceof ReservationDetailsModel && Objects.listNotNullOrEmpty(((ReservationDetailsModel) model).getHotelReservations())) || (model instanceof ReservationHeadersModel && Objects.listNotNullOrEmpty(((ReservationHeadersModel) model).getHotels()))) {
            // Both detail screens receive the model under "KEY_DATA" and return their result under
            // request code 101, so the calling activity handles either with one code.
            Intent intent = new Intent(context, HotelReservationDetailsActivity.class);
            intent.putExtra(isInAppInitiatedActivity, true);
            intent.putExtra("KEY_DATA", model);
            ((Activity) context).startActivityForResult(intent, 101);
        } else if ((model instanceof ReservationDetailsModel && Objects.listNotNullOrEmpty(((ReservationDetailsModel) model).getFlightReservations())) || (model instanceof ReservationHeadersModel && Objects.listNotNullOrEmpty(((ReservationHeadersModel) model).getFlights()))) {
            // Reached only when no hotel reservations were found. Either model type qualifies
            // through its own flight list getter.
            Intent intent = new Intent(context, FlightReservationDetailsActivity.class);
            intent.putExtra(isInAppInitiatedActivity, true);
            intent.putExtra("KEY_DATA", model);
            ((Activity) context).startActivityForResult(intent, 101);
        }
    }

    /**
     * This overload sends no model and no flags. The overload further down adds a model and
     * CLEAR_TOP.
     */
    public static void presentSearchReservations(Context context) {
        Intent search = new Intent(context, SearchReservationsActivity.class);
        search.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(search);
    }

    public static void presentSettings(Context context) {
        Intent settings = new Intent(context, SettingsActivity.class);
        settings.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(settings);
    }

    public static void presentSupport(Context context) {
        Intent support = new Intent(context, SupportActivity.class);
        support.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(support);
    }

    public static void presentTellMeAboutIt(Context context) {
        // The join-club promotion page reuses the web view screen, with a title and address taken
        // from resources like the other web presenters.
        Intent club = new Intent(context, BaseWebViewActivity.class)
                .putExtra("TITLE", context.getString(R.string.str_join_club_promotion_4))
                .putExtra("URL_EXTRA", context.getString(R.string.url_tell_me_about_it));
        club.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(club);
    }

    public static void presentTermsAndConditions(Context context) {
        // Same web view pattern as the privacy policy, but the address always comes from
        // resources, with no configuration override.
        Intent privacy = new Intent(context, BaseWebViewActivity.class)
                .putExtra("TITLE", context.getString(R.string.str_terms_and_conditions))
                .putExtra("URL_EXTRA", context.getString(R.string.str_terms_and_conditions_url));
        privacy.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(privacy);
    }

    public static void presentWebsite(Context context) {
        // An implicit ACTION_VIEW intent hands the website to whichever app handles that URI, so
        // it leaves this app and carries no in-app flag. If no app can handle it, startActivity
        // throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LMTCore.getWebsite())));
    }

    /**
     * The model goes under "MODEL" even when null, and CLEAR_TOP always applies. An existing
     * SearchReservationsActivity in the task therefore has the activities above it closed before
     * the search is shown.
     */
    public static void presentSearchReservations(Context context, SearchReservationModel model) {
        Intent activity = new Intent(context, SearchReservationsActivity.class);
        activity.putExtra("MODEL", model);
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.putExtra(isInAppInitiatedActivity, true);
        context.startActivity(activity);
    }
}
