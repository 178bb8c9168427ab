/*
 * Declares string keys that name backend services such as hotelService and accountService, and
 * holds only compile-time constants.
 */
package com.garvidor.lmtcore.rest;

public class Services {

    public static final String KEY_SERVICE_HOTEL = "hotelService";

    public static final String KEY_SERVICE_AUTO_SUGGEST = "autoSuggestService";

    public static final String KEY_SERVICE_DESTINATION = "destinationsService";

    public static final String KEY_SERVICE_ACCOUNT = "accountService";

    /**
     * The club and third-party account services have their own keys, separate from accountService.
     */
    public static final String KEY_SERVICE_ACCOUNT_CLUB = "clubAccountService";

    public static final String KEY_SERVICE_ACCOUNT_THIRD_PARTY = "thirdPartyService";

}
