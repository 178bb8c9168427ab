/*
 * Holds shared constants: fixed file names, boxed result codes, product labels, zero-based int
 * codes for services, flight states, directions and passenger types, string keys and action names,
 * a default currency code, and an enum that maps environments to short labels. There is no state,
 * and the only behaviour is the enum's toString. The String and int constants are compile-time
 * constants, so the compiler inlines them into callers, and changing a value means recompiling any
 * code that uses it. The string values, not the constant names, are what gets matched, so renaming
 * a constant keeps working but changing a value breaks agreement with code that uses the old
 * literal.
 */
package com.garvidor.lmtcore;

/**
 * Global project definitions
 */
public class Defines {
    //File names
    public static final String FILE_NAME_PROMOTIONAL_DEALS = "fn_pdeals.fl";
    /**
     * Each name here is a distinct literal. If two constants held the same value, their users
     * would read and write the same name.
     */
    public static final String FILE_NAME_HOTEL_FAVORITES = "c_h_fav.fl";
    public static final String FILE_NAME_CLIENT_CONFIG = "c_config.fl";
    public static final String FILE_NAME_RECENTS = "c_recents.fl";

	/*
     * Results
	 */

    public static final Integer SUCCESS = 1001;
    /**
     * These three result codes are boxed Integer, not int, and 1000 to 1002 lie outside the range
     * Integer.valueOf caches (-128 to 127). Compare them with equals or by unboxing, because two
     * separately boxed 1001 values compared with == can be false.
     */
    public static final Integer FAILURE = 1000;
    public static final Integer BACKPRESS = 1002;

    /*
     * Targets
	 */
    public static final String PRODUCT_HOTEL = "Hotel";
    /**
     * Product labels are capitalised, and String.equals is case-sensitive, so "hotel" does not
     * match PRODUCT_HOTEL.
     */
    public static final String PRODUCT_FLIGHT = "Flight";
    public static final String PRODUCT_CAR = "Car";
    public static final String PRODUCT_ACTIVITY = "Activity";

	/*
     * Services
	 */
    public static final int SERVICE_TYPE_HOTEL = 0;
    /**
     * Service codes run from 0 to 3 with no gaps.
     */
    public static final int SERVICE_TYPE_ACTIVITY = 1;
    public static final int SERVICE_TYPE_FLIGHT = 2;
    public static final int SERVICE_TYPE_CARS = 3;

    /**
     * At -1, this falls outside every zero-based code set in this class, so it can mean "none
     * chosen" without clashing with a real code.
     */
    public static final int INVALID_VALUE = -1;

    //Flight
    public static final int STATE_ROUNDTRIP = 0;
    /**
     * These int codes overlap across sets, so an int alone doesn't say which set it belongs to.
     * For example, 1 is STATE_FBF_DEPARTURE, DIRECTION_ARRIVAL, SERVICE_TYPE_ACTIVITY and
     * PASSENGER_TYPE_SENIOR at once.
     */
    public static final int STATE_FBF_DEPARTURE = 1;
    public static final int STATE_FBF_RETURN = 2;

    public static final int DIRECTION_DEPARTURE = 0;
    public static final int DIRECTION_ARRIVAL = 1;

    /**
     * A key's value does not always match its name: KEY_MODE holds "DATE_SELECTION_MODE", KEY_DATA
     * holds "KEY_DATA", and KEY_PROMOCODE and KEY_OFFERCODE are lowercase. Code that matches on a
     * literal must use these exact values.
     */
    public static final String KEY_URL = "URL_EXTRA";
    public static final String KEY_GENERAL_EXTRA = "GENERAL_EXTRA";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_MESSAGE = "MESSAGE";
    public static final String KEY_USERNAME = "USERNAME";
    public static final String KEY_PASSWORD = "PASSWORD";
    public static final String KEY_OLD_PASS = "OLD_PASS";
    public static final String KEY_NEW_PASS = "NEW_PASS";
    public static final String KEY_FIRST_NAME = "FIRST_NAME";
    public static final String KEY_LAST_NAME = "LAST_NAME";
    public static final String KEY_EMAIL = "EMAIL";
    public static final String KEY_PHONE = "PHONE";
    public static final String KEY_MODE = "DATE_SELECTION_MODE";
    public static final String KEY_INDEX = "INDEX";
    public static final String KEY_TASK = "TASK";
    public static final String KEY_PARAMETERS = "PARAMETERS";
    public static final String KEY_CURRENT_INDEX = "CURRENT_INDEX";
    public static final String KEY_ZOOM_LEVEL="ZOOM_LEVEL";
    /**
     * The sort keys are bare words such as "PRICE" and "STOPS". They must stay distinct from each
     * other, or two sort orders could not be told apart.
     */
    public static final String KEY_SORT_PRICE = "PRICE";
    public static final String KEY_SORT_BEST_VALUE = "BEST_VALUE";
    public static final String KEY_SORT_DEPARTURE = "DEPARTURE";
    public static final String KEY_SORT_ARRIVAL = "ARRIVAL";
    public static final String KEY_SORT_DURATION ="DURATION";
    public static final String KEY_SORT_STOPS ="STOPS";
    public static final String KEY_SORT_MAX_STAY_TIME ="MAX_STAY_TIME";
    public static final String KEY_MODEL ="MODEL";
    public static final String KEY_ACTION="ACTION";
    public static final String KEY_STARTING_INDEX ="STARTING_INDEX";
    public static final String KEY_LOGIN = "LOGIN";
    public static final String KEY_ELEMENT_DEAL="ELEMENT_DEAL";
    public static final String KEY_ELEMENT_FAVORITE="ELEMENT_FAVORITE";
    public static final String KEY_ELEMENT_IMAGE="ELEMENT_IMAGE";
    public static final String KEY_IMG_URL="IMG_URL";
    public static final String KEY_IMG_URLS="IMG_URLS";
    public static final String KEY_HINT="HINT";
    public static final String KEY_FLIGHT_PARAMETERS="FLIGHT_PARAMETERS";
    public static final String KEY_FROM="FROM";
    public static final String KEY_TO="TO";
    public static final String KEY_SERVICE_TYPE ="SERVICE_TYPE";
    public static final String KEY_DATA ="KEY_DATA";
    public static final String KEY_HOTEL_PARAMETERS ="HOTEL_PARAMETERS";
    public static final String KEY_THIRD_PARTY_TOKEN = "THIRD_PARTY_TOKEN";
    public static final String KEY_THIRD_PARTY_ID = "THIRD_PARTY_ID";
    public static final String KEY_PROMOCODE = "promocode";
    public static final String KEY_OFFERCODE = "offercode";

    /**
     * The action names mostly repeat their constant names, but ACTION_CREATE_ACCOUNT_EMAIL holds
     * "CREATE_EMAIL_ACCOUNT", with the words swapped.
     */
    public static final String ACTION_JOIN_CLUB_DIALOG = "JOIN_CLUB_DIALOG";
    public static final String ACTION_CLIENT_CONFIGURATION = "CLIENT_CONFIGURATION";
    public static final String ACTION_DPS_PREBOOKING = "DPS_PREBOOKING";
    public static final String ACTION_DPS_BOOK_HOTEL = "DPS_BOOK_HOTEL";
    public static final String ACTION_GET_CANCELLATION_FEE = "GET_CANCELLATION_FEE";
    public static final String ACTION_GET_CALLER_ID = "GET_CALLER_ID";
    public static final String ACTION_SIGN_IN_EMAIL = "SIGN_IN_EMAIL";
    public static final String ACTION_SIGN_IN_TO_AUTOFILL = "SIGN_IN_TO_AUTOFILL";
    public static final String ACTION_SIGN_IN_FACEBOOK = "SIGN_IN_FACEBOOK";
    public static final String ACTION_SIGN_IN_GOOGLE = "SIGN_IN_GOOGLE";
    public static final String ACTION_CONFIRMATION_DIALOG_POSITIVE = "CONFIRMATION_DIALOG_POSITIVE";
    public static final String ACTION_CONFIRMATION_DIALOG_NEGATIVE = "CONFIRMATION_DIALOG_NEGATIVE";
    public static final String ACTION_CREATE_AUTOMATIC_EMAIL_ACCOUNT = "CREATE_AUTOMATIC_EMAIL_ACCOUNT";
    public static final String ACTION_GET_REWARD_POINTS = "GET_REWARD_POINTS";
    public static final String ACTION_GET_HOTEL_INFO = "GET_HOTEL_INFO";
    public static final String ACTION_GET_HOTEL_CANCELLATION_POLICIES = "GET_HOTEL_CANCELLATION_POLICIES";
    public static final String ACTION_DOES_ACCOUNT_EXIST = "DOES_ACCOUNT_EXIST";
    public static final String ACTION_DOES_ACCOUNT_EXIST_AUTO_STREAM = "DOES_ACCOUNT_EXIST_AUTO_STREAM";
    public static final String ACTION_CREATE_ACCOUNT_EMAIL = "CREATE_EMAIL_ACCOUNT";
    public static final String ACTION_UPDATE_ACCOUNT = "UPDATE_ACCOUNT";
    public static final String ACTION_UPDATE_ACCOUNT_SETTINGS = "UPDATE_ACCOUNT_SETTINGS";
    public static final String ACTION_GET_RESERVATION_DETAILS = "GET_RESERVATION_DETAILS";
    public static final String ACTION_GET_RESERVATION_HEADERS = "GET_RESERVATION_HEADERS";
    public static final String ACTION_ROOM_RATES_AND_AVAILABILITY = "ROOM_RATES_AND_AVAILABILITY";
    public static final String ACTION_FORGOT_PASSWORD = "FORGOT_PASSWORD";
    public static final String ACTION_GET_MEMBERSHIP_PROGRAM_OFFERS = "GET_MEMBERSHIP_PROGRAM_OFFERS";
    public static final String ACTION_DELETE_ACCOUNT = "DELETE_ACCOUNT";


    /**
     * "USD" is an ISO 4217 currency code.
     */
    public static final String CURRENCY_CODE_DEFAULT = "USD";
    /**
     * The declaration order here fixes ordinal() (development is 0, integration is 1, qa is 2).
     * That differs from the order of the cases in toString, so reordering constants changes
     * ordinals but not labels.
     */
    public enum Domains {
        development, integration, qa, stage, mobile, production;

        @Override
        public String toString() {
            // Returns a short label: integration gives "int" and development gives "dev", while
            // the other constants give their own names. valueOf still parses the declared names,
            // so Domains.valueOf("int") throws, while valueOf("integration") works.
            switch(this) {

                case development:
                    return "dev";
                case qa:
                    return "qa";
                case integration:
                    return "int";
                case stage:
                    return "stage";
                case production:
                    return "production";
                case mobile:
                    return "mobile";
                // With the six current constants this branch is never reached. A seventh constant
                // added without a case would make toString throw IllegalArgumentException, and
                // that also applies to string concatenation and logging of that constant.
                default:
                    throw new IllegalArgumentException();

            }
        }
    }

    /**
     * Passenger types run from 0 to 3 and share their values with the other int code sets above.
     */
    public static final int PASSENGER_TYPE_ADULT = 0;
    public static final int PASSENGER_TYPE_SENIOR = 1;
    public static final int PASSENGER_TYPE_CHILD = 2;
    public static final int PASSENGER_TYPE_INFANT = 3;
    public static final int HOTELS_SEEKBAR_THRESHOLD = 200;
}
