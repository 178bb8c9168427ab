/*
 * Holds the string action keys that streams place in an EventBusPostModel, so that bus subscribers
 * can tell which operation an event reports. The constants are grouped by area: room rates,
 * account and sign-in actions, and dialog button results.
 */
package com.garvidor.lmtcore.stream;

public class BaseStream {

    public static final String ACTION_ROOM_RATES_AND_AVAILABILITY                           = "ROOM_RATES_AND_AVAILABILITY";

    public static final String ACTION_SIGN_IN_EMAIL                                         = "SIGN_IN_EMAIL";
    public static final String ACTION_SIGN_IN_FACEBOOK                                      = "SIGN_IN_FACEBOOK";
    public static final String ACTION_SIGN_IN_GOOGLE                                        = "SIGN_IN_GOOGLE";
    public static final String ACTION_SIGN_IN_TO_AUTOFILL                                   = "SIGN_IN_TO_AUTOFILL";
    public static final String ACTION_CREATE_ACCOUNT_EMAIL                                  = "CREATE_EMAIL_ACCOUNT";
    /**
     * Posted by ForgotPasswordStream, whose success payload is the first action result rather than
     * the whole response.
     */
    public static final String ACTION_FORGOT_PASSWORD                                       = "FORGOT_PASSWORD";
    public static final String ACTION_DOES_ACCOUNT_EXIST                                    = "DOES_ACCOUNT_EXIST";
    /**
     * Posted by ClientConfigurationStream with the parsed configuration or the rest error.
     */
    public static final String ACTION_CLIENT_CONFIGURATION                                  = "CLIENT_CONFIGURATION";
    /**
     * Posted only after an automatic account creation has been attempted, whether it succeeded or
     * failed.
     */
    public static final String ACTION_CREATE_AUTOMATIC_EMAIL_ACCOUNT                        = "CREATE_AUTOMATIC_EMAIL_ACCOUNT";
    /**
     * AutomaticAccountStream posts this both when the account already exists and when the
     * existence check fails; the success or failure status tells the two apart.
     */
    public static final String ACTION_DOES_ACCOUNT_EXIST_AUTO_STREAM                        = "DOES_ACCOUNT_EXIST_AUTO_STREAM";
    public static final String ACTION_UPDATE_ACCOUNT_SETTINGS                               = "UPDATE_ACCOUNT_SETTINGS";
    public static final String ACTION_UPDATE_ACCOUNT                                        = "UPDATE_ACCOUNT";
    public static final String ACTION_GET_MEMBERSHIP_PROGRAM_OFFERS                         = "GET_MEMBERSHIP_PROGRAM_OFFERS";

    public static final String ACTION_JOIN_CLUB_DIALOG_POSITIVE                             = "JOIN_CLUB_DIALOG_POSITIVE";

    public static final String ACTION_CONFIRMATION_DIALOG_POSITIVE                          = "CONFIRMATION_DIALOG_POSITIVE";
    public static final String ACTION_CONFIRMATION_DIALOG_NEGATIVE                          = "CONFIRMATION_DIALOG_NEGATIVE";

}
