/*
 * Declares upper-case string tags, each a distinct value, with no behavior of their own. Volley's
 * RequestQueue.cancelAll(tag) cancels every queued request whose tag equals the given object, so
 * requests given the same tag are cancelled together.
 */
package com.garvidor.lmtcore.rest;

/**
 * Tag values are upper-case names and differ from the v1_ values in ApiKeys, so a tag cannot be
 * used where an API key is expected, or the other way round.
 */
public class Tags {

    public static final String TAG_LOGOUT = "LOGOUT";
    public static final String TAG_SIGN_IN_LMT = "SIGN_IN_LMT";
    public static final String TAG_SIGN_UP_LMT = "SIGN_UP_LMT";
    public static final String TAG_FORGOT_PASSWORD_LMT = "FORGOT_PASSWORD_LMT";
    public static final String TAG_RESOLVE_USER_TYPE = "RESOLVE_USER_TYPE";
    public static final String TAG_PARTNER_USER_LOGIN = "PARTNER_USER_LOGIN";
    public static final String TAG_MEMBERSHIP_PROGRAM_OFFERS = "MEMBERSHIP_PROGRAM_OFFERS";
    public static final String TAG_MEMBERSHIP_UPGRADE = "MEMBERSHIP_UPGRADE";
    public static final String TAG_VALIDATE_REGISTRATION_PROMO_CODE = "VALIDATE_REGISTRATION_PROMO_CODE";

    //Hotels
    public static final String TAG_HOTEL_PROMOTIONAL_DEALS = "HOTEL_PROMOTIONAL_DEALS";
    public static final String TAG_HOTEL_PROMO_CODE = "HOTEL_PROMO_CODE";
    /**
     * TAG_AUTOSUGGEST and TAG_AUTOSUGGEST_FLIGHT are separate values, so cancelling one kind of
     * suggestion request leaves the other kind running.
     */
    public static final String TAG_AUTOSUGGEST = "AUTOSUGGEST";
    public static final String TAG_SEARCH_HOTEL_BY_REGION = "SEARCH_HOTEL_BY_REGION";
    public static final String TAG_GET_HOTEL_INFO = "GET_HOTEL_INFO";
    public static final String TAG_GET_ROOM_RATES_AND_AVAILABILITY = "GET_ROOM_RATES_AND_AVAILABILITY";
    public static final String TAG_BOOK_HOTEL = "BOOK_HOTEL";
    public static final String TAG_MY_RESERVATIONS = "MY_RESERVATIONS";
    public static final String TAG_SEARCH_RESERVATION = "SEARCH_RESERVATION";

    //Flights
    public static final String TAG_SEARCH_FLIGHTS = "SEARCH_FLIGHTS";
    public static final String TAG_AUTOSUGGEST_FLIGHT = "AUTOSUGGEST_FLIGHT";
    public static final String TAG_GET_FARE_RULES = "GET_FARE_RULES";

    /**
     * The account detail and password tags have no counterpart among the hotel or flight groups
     * and are matched only by their own values.
     */
    public static final String TAG_GET_FULL_ACCOUNT_DETAILS = "GET_FULL_ACCOUNT_DETAILS";
    public static final String TAG_UPDATE_ACCOUNT_DETAILS = "UPDATE_ACCOUNT_DETAILS";
    public static final String TAG_CHANGE_PASSWORD = "CHANGE_PASSWORD";

    public static final String TAG_BOOK_FLIGHT = "BOOK_FLIGHT";
    public static final String TAG_GET_CANCELLATION_POLICIES = "GET_CANCELLATION_POLICIES";
    public static final String TAG_GET_CANCELLATION_FEE = "GET_CANCELLATION_FEE";
    public static final String TAG_CANCEL_RESERVATION = "CANCEL_RESERVATION";

    /**
     * The reset-password tag carries the same _LMT suffix as the sign-in, sign-up and
     * forgot-password tags, so it must be written with that suffix wherever it is matched.
     */
    public static final String TAG_RESET_PASSWORD_LMT = "RESET_PASSWORD_LMT";


    /**
     * This tag's value reads CENTRAL_CONFIGURATION, while the matching ApiKeys entry reads client
     * configuration, so the two strings are not derived from each other.
     */
    public static final String TAG_CENTRAL_CONFIGURATION = "CENTRAL_CONFIGURATION";

    public static final String TAG_GET_MPI_SESSION_URL = "GET_MPI_SESSION_URL";
    public static final String TAG_GET_MPI_CC_TOKEN = "GET_MPI_CC_TOKEN";

    public static final String TAG_YAPQ_VIBE = "YAPQ_VIBE";


    //GEO MATCHING API
    public static final String TAG_GEO_MATCHING_CITY = "GEO_MATCHING_CITY";

    /**
     * The member detail tags are separate values from the account detail tags above.
     */
    public static final String TAG_GET_MEMBER_DETAILS = "GET_MEMBER_DETAILS";
    public static final String TAG_UPDATE_MEMBER_DETAILS = "UPDATE_MEMBER_DETAILS";

    public static final String TAG_HUBSPOT_FORM_POST = "HUBSPOT_FORM_POST";

    public static final String TAG_GET_DEALS = "GET_DEALS";

}
