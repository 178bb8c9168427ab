/*
 * Holds the integer keys that identify routines. A routine returns one of them from getId(), and
 * RoutineManager stores the routine in its map under that key, so registering a second routine
 * with the same id stops the first one and replaces it. The values run consecutively from 2000 to
 * 2030, and each one is distinct.
 */
package com.garvidor.lmtcore.routine;

/**
 * Static class containing IDs of application routines.
 */
public class RoutineIds {

    //Internal routines
    public static final int ID_ROUTINE_CENTRAL_CONFIGURATION = 2000;
    /**
     * Ids for subroutines. A subroutine destroys itself through the manager under its key once a
     * result or an error has been delivered.
     */
    public static final int ID_SUBROUTINE_SAVE_FILE = 2001;
    public static final int ID_SUBROUTINE_LOAD_FILE = 2002;

    //Hotel Routines
    public static final int ID_ROUTINE_HOTEL_SORT = 2003;
    /**
     * Hotel routine ids. Each id must stay unique across the whole class because all routines
     * share one map.
     */
    public static final int ID_ROUTINE_GEO_MATCHING_CITY = 2004;
    public static final int ID_ROUTINE_MPI_CC_TOKEN = 2005;
    public static final int ID_ROUTINE_MPI_SESSION = 2006;
    public static final int ID_ROUTINE_DEALS = 2007;
    public static final int ID_ROUTINE_HOTEL_BOOK = 2008;
    public static final int ID_ROUTINE_HOTEL_CANCELLATION_POLICIES = 2009;
    public static final int ID_ROUTINE_HOTEL_CHECKOUT_DATA = 2010;
    public static final int ID_ROUTINE_HOTEL_INFO = 2011;
    public static final int ID_ROUTINE_HOTEL_PROMO_CODE = 2012;
    public static final int ID_ROUTINE_HOTEL_AVAILABILITY = 2013;
    public static final int ID_ROUTINE_HOTEL_SEARCH_BY_REGION = 2014;

    public static final int ID_SUBROUTINE_HUBSPOT = 2015;

    public static final int ID_ROUTINE_SEARCH_RESERVATION = 2016;
    public static final int ID_ROUTINE_CANCEL_RESERVATION = 2017;
    public static final int ID_ROUTINE_GET_CANCELLATION_FEE = 2018;

    public static final int ID_ROUTINE_SEARCH_FLIGHTS = 2019;

    public static final int ID_ROUTINE_SIGN_IN_SIGN_UP = 2020;

    /**
     * Account ids. ForgotPasswordRoutine returns 2024 from getId(), and GetAccountDetailsRoutine
     * returns 2021.
     */
    public static final int ID_ROUTINE_GET_FULL_ACCOUNT_DETAILS = 2021;
    public static final int ID_ROUTINE_ACCOUNT_UPDATE = 2022;
    public static final int ID_ROUTINE_RESET_PASSWORD = 2023;
    public static final int ID_ROUTINE_FORGOT_PASSWORD = 2024;
    public static final int ID_ROUTINE_MY_RESERVATIONS = 2025;
    public static final int ID_ROUTINE_GET_FARE_RULES = 2026;
    public static final int ID_ROUTINE_GET_MEMBERSHIP_PROGRAM_OFFERS = 2027;
    public static final int ID_ROUTINE_VALIDATE_REGISTRATION_PROMO_CODE = 2028;
    public static final int ID_ROUTINE_MEMBERSHIP_UPGRADE = 2029;
    public static final int ID_ROUTINE_YAPQ_VIBE = 2030;

}
