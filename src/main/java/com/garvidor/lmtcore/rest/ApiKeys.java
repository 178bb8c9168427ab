/*
 * Holds the string keys that name backend operations, mostly a v1_ prefix plus an underscore name
 * such as v1_book_hotel. The class only declares public static final String constants and has no
 * behavior. These are compile-time constants, so callers get the values inlined and must be
 * recompiled when a value here changes.
 */
package com.garvidor.lmtcore.rest;

public class ApiKeys {

    public static final String API_GEO_MAPPING_CITY = "v1_geo_mapping_city";

    /**
     * The three login keys are distinct values for plain, Facebook and Google sign-in, so each
     * needs its own entry wherever keys are matched.
     */
    public static final String API_LMT_LOGIN = "v1_lmt_login";
    public static final String API_LMT_LOGIN_FACEBOOK = "v1_lmt_login_facebook";
    public static final String API_LMT_LOGIN_GOOGLE = "v1_lmt_login_google";

    /**
     * API_LMT_LOGOUT and API_LOGOUT below hold different values, so the two cannot be swapped.
     */
    public static final String API_LMT_LOGOUT = "v1_lmt_logout";

    public static final String API_CREATE_ACCOUNT = "v1_create_account";
    public static final String API_BASIC_ACCOUNT_DETAILS = "v1_basic_account_details";
    public static final String API_FULL_ACCOUNT_DETAILS = "v1_full_account_details";
    public static final String API_UPDATE_ACCOUNT = "v1_update_account";
    public static final String API_FORGOT_PASSWORD = "v1_forgot_password";
    /**
     * These two values use camelCase after the v1_ prefix rather than underscores, so they must be
     * matched exactly as written.
     */
    public static final String API_MEMBERSHIP_UPGRADE = "v1_membershipUpgrade";
    public static final String API_VALIDATE_REGISTRATION_PROMO_CODE = "v1_validateRegistrationPromoCode";
    public static final String API_RESOLVE_USER_TYPE = "v1_resolve_user_type";
    public static final String API_PARTNER_USER_LOGIN = "v1_partner_user_login";
    public static final String API_GET_MEMBERSHIP_PROGRAM_OFFERS = "v1_get_membership_program_offers";

    public static final String API_HOTEL_PROMO_CODE = "v1_validate_promo_code";
    public static final String API_HOTEL_PROMOTIONAL_DEALS = "v1_hotel_promotional_deals";
    public static final String API_HOTELS_AUTOSUGGEST = "v1_hotels_auto_suggest";
    public static final String API_HOTELS_GET_HOTEL_BY_REGION = "v1_hotels_search_hotel_by_region";
    public static final String API_HOTELS_GET_HOTEL_INFO = "v1_hotels_get_hotel_info";
    public static final String API_HOTELS_ROOM_RATES_AND_AVAILABILITY = "v1_hotels_room_rates_and_availability";
    public static final String API_BOOK_HOTEL = "v1_book_hotel";
    public static final String API_MY_RESERVATIONS = "v1_my_reservations";
    public static final String API_SEARCH_RESERVATION = "v1_search_reservation";

    public static final String API_SEARCH_FLIGHTS = "v1_search_flights";
    public static final String API_FLIGHTS_AUTOSUGGEST = "v1_flights_auto_suggest";
    /**
     * Unlike the other keys, this value is slash-separated, so anything that compares or builds
     * keys has to allow that form.
     */
    public static final String API_FARE_RULES = "v1/flights/fareRules";

    public static final String API_LOGOUT = "v1_logout";
    public static final String API_BOOK_FLIGHT = "v1_book_flight";
    public static final String API_CANCELLATION_POLICIES = "v1_get_cancellation_policies";
    public static final String API_GET_CANCELLATION_FEE = "v1_get_cancellation_fee";
    public static final String API_CANCEL_RESERVATION = "v1_cancel_reservation";

    public static final String API_RESET_PASSWORD = "v1_reset_password";
    public static final String API_VALIDATE_RESET_PASSWORD_HASH = "v1_validate_reset_password_hash";

    /**
     * Client configuration has its own key, separate from the account and login keys above.
     */
    public static final String API_CLIENT_CONFIGURATION = "v1_get_client_configuration";

    public static final String API_GET_MPI_SESSION_TOKEN = "v1_get_mpi_session_token";
    public static final String API_GET_MPI_CC_TOKEN = "v1_get_mpi_cc_token";

}
