/*
 * Pairs every error with a message-id string and an integer code. Codes are grouped into numeric
 * ranges: 0 for success, 900s for backend storage, 1000s for search input, 1100s for user details,
 * hotel booking and authentication, 1200s for flights, and negative values for client-side
 * failures. Codes are not unique, since several entries share 0, so the message id is the only
 * field here that separates such entries. getValues bundles both fields into one Pair.
 */
package com.garvidor.lmtcore.model.enums;

import android.support.v4.util.Pair;

public enum RestErrors {

    /**
     * SUCCESS, NO_CONTENT and GET_CLIENT_CONFIGURATION_SUCCESS all use code 0, so a lookup by code
     * alone cannot tell them apart.
     */
    SUCCESS("success", 0),
    NO_CONTENT("no.content", 0),

    //    CONFIGURATION
    GET_CLIENT_CONFIGURATION_SUCCESS("get.client.configuration.success", 0),

    //        DATA
    DATES_RANGE_OVER_MAXIMUM_TO_CHECK("dates.range.over.maximum.to.check", 1000),
    /**
     * Codes 1000 to 1005 cover date checks: range length, how far ahead check-in is, past dates
     * and check-in/check-out order.
     */
    CHECK_IN_DATE_IS_ABOVE_365_DAYS("check.in.day.above.365.days", 1001),
    PAST_DATES_ARE_NOT_VALID("past.dates.are.not.valid", 1002),
    CHECKOUT_SHOULD_BE_FUTURE_DATE("checkout.should.be.future.date", 1003),
    CHECKOUT_SHOULD_BE_AFTER_CHECK_IN_DATE("check.out.should.be.after.check.in.date", 1004),
    MUST_ENTER_CHECK_IN_AND_CHECK_OUT("must.enter.check.in.date.and.check.out.date", 1005),

    //        ROOMS
    ABILITY_TO_ADD_UP_TO_9_ROOMS("ability.to.add.up.to.9.rooms", 1006),
    /**
     * Codes 1006 to 1010 cover room occupancy: room count, adults per room, children per room and
     * child ages.
     */
    AT_LEAST_1_ADULT_PER_ROOM_AND_UP_TO_4("at.least.one.adult.per.room.and.up.to.4", 1007),
    UP_TO_3_CHILD_PER_ROOM("up.to_3_child.per.room", 1008),
    CHILD_AGES_NOT_EQUAL_TO_CHILD_NUM("child.ages.not.equal.to.child.num", 1009),
    CHILD_AGE_UNDER_18_MISSING("child.age.under18.missing", 1010),

    //        LOCATION
    MISSING_REGION_ID("missing.region.id", 1011),
    /**
     * Codes 1011 to 1016 cover missing search parameters, channel, currency and coordinates.
     */
    MISSING_MANDATORY_PARAMS("missing.mandatory.param", 1012),
    MISSING_SEARCH_TEXT_PARAM("missing.searchText.param", 1013),

    CHANEL_NOT_VALID("channel.not.valid", 1014),
    CURRENCY_SHOULD_BE_USD("currency.should.be.USD", 1015),

    INVALID_COORDINATES("invalid.coordinates", 1016),

    //            USER DETAILS
    INVALID_FIRST_NAME("invalid.first.name", 1100),
    /**
     * Codes 1100 to 1103 cover user-detail fields: first and last name, phone and email.
     */
    INVALID_LAST_NAME("invalid.last.name", 1101),
    INVALID_PHONE("invalid.phone.number", 1102),
    INVALID_EMAIL("invalid.email", 1103),

    //            Hotel Rest
    SOLD_OUT("soldOut", 1104),
    /**
     * Codes 1104 to 1117 cover hotel booking. Codes 1106 to 1112 concern promo codes, 1113 and
     * 1114 concern payment details, and 1116 and 1117 concern loyalty points.
     */
    PRICE_CHANGED("priceChanged", 1105),
    PROMO_CODE_OT_EXIST("promoCodeDoesNotExist", 1106),
    PROMO_CODE_MINIMUM_PRICE("promoCodeMinimumPrice", 1107),
    PROMO_CODE_HOTEL_INVALID("promoCodeHotelIdInvalid", 1108),
    PROMO_CODE_INVALID("promoCodeInvalid", 1109),
    PROMO_CODE_DATES("promoCodeSpecificDates", 1110),
    PROMO_CODE_INCORRECT_DATES("promoCodeIncorrectDates", 1111),
    PROMO_CODE_ALREADY_EXIST("promoCodeAlreadyExist", 1112),

    BOOK_CC_NOT_VALID("creditCardIsNotValid", 1113),
    BOOK_BILLING_INFO_NOT_VALID("billingInfoNotValid", 1114),

    UNSUPPORTED_ENCODING("unsupportedEncoding", 1115),

    WRONG_USE_PROMO_WITH_POINTS("can.not.use.promo.code.with.loyalty.points", 1116),

    WRONG_PAYMENT_TYPE_INSUFFICIENT("loyalty.points.insufficient.amount", 1117),

    //            Auth
    MISSING_MANDATORY_EMAIL_PARAM("missing.email.param", 1150),
    /**
     * Codes 1150 to 1153 report missing authentication parameters.
     */
    MISSING_MANDATORY_PASSWORD_PARAM("missing.password.param", 1151),
    MISSING_MANDATORY_BRAND_NAME_PARAM("missing.brand.name.param", 1152),
    MISSING_MANDATORY_HASH_PARAM("missing.hash.param", 1153),

    SECURITY_ACCOUNT_IS_LOCKED("account.is.locked.please.wait.10.minutes", 1154),

    INVALID_INPUT_PASSWORD_MIN_LENGTH("invalid.password.min.length", 1155),
    INVALID_DATE_OF_BIRTH_FORMAT("invalid.date.of.birth.format", 1156),
    INVALID_INPUT_PASSWORD_RULE("password.at.least.6.contain.digit.and.char", 1157),
    LOGIN_METHOD_NOT_VALID("invalid.password.rule", 1158),
    INVALID_SESSION("invalid.session", 1159),
    INVALID_USER_OR_PASSWORD("invalid.user.or.password", 11160),
    EXPIRE_SESSION("expire_session", 1161),
    EXPIRE_TOKEN("expire_token", 1162),

    FACEBOOK_LOGIN_ALREADY_HAVE_EMAIL_ACCOUNT("hint.facebook.login.already.have.email.account", 1163),
    GOOGLE_LOGIN_ALREADY_HAVE_EMAIL_ACCOUNT("hint.google.login.already.have.email.account", 1164),
    ACCOUNT_DOES_NOT_EXIST("account.does.not.exists", 1165),
    INVALID_RESET_PASSWORD_HASH("invalid.hash", 1166),
    EXPIRED_RESET_PASSWORD_HASH("expired.hash", 1167),
    ALREADY_HAVE_GOOGLE_ACCOUNT("hint.already.have.google", 1168),
    ALREADY_HAVE_TGS_ACCOUNT("already.have.t.account", 1169),
    ACCOUNT_NOT_AUTHORIZED("account.not.authorized", 1170),

    // Flight
    FLIGHT_MAX_NUMBER_OF_ADULTS("ability.to.add.up.to.6.adults", 1200),
    /**
     * Codes 1200 to 1209 cover flights: passenger limits per type, passenger mix, child ages, the
     * infant-to-adult ratio, the segment count and invalid search or booking parameters.
     */
    FLIGHT_MAX_NUMBER_OF_CHILDREN("ability.to.add.up.to.6.children", 1201),
    FLIGHT_MAX_NUMBER_OF_INFANTS("ability.to.add.up.to.6.infants", 1202),
    FLIGHT_MAX_NUMBER_OF_SENIORS("ability.to.add.up.to.6.seniors", 1203),
    FLIGHT_AT_LEAST_ONE_ADULT_OR_SENIOR("at.least.one.adult.or.senior", 1204),
    FLIGHT_CHILD_AGES_NOT_IN_RANGE("child.age.must.be.between.2.and.17.years", 1205),
    FLIGHT_INFANTS_MUST_BE_LESS_OR_EQUAL_TO_ADULTS("number.of.infants.must.be.less.or.equal.to.adults.and.seniors", 1206),
    FLIGHT_MAX_NUMBER_OF_SEGMENTS("ability.to.add.up.to.4.segments", 1207),
    FLIGHT_INVALID_REQUEST_PARAMS("invalid.flight.search.params", 1208),
    FLIGHT_BOOK_INVALID_REQUEST_PARAMS("invalid.flight.book.params", 1209),


    /**
     * These codes continue the authentication numbering after 1170, even though they are declared
     * after the flight entries.
     */
    SESSION_EXPIRE("session.expire", 1171),
    BRAND_ID_NOT_FOUND_BY_NAME("brand.id.not.found.by.name", 1172),
    //    CURRENCY
    INVALID_CURRENCY("invalid.currency", 1173),

    //            DB
    GENERAL_ERROR("general.error", 900),
    /**
     * The 900s, from 900 to 902, cover general and backend connection failures.
     */
    DB_CONNECTION_FAILED("db.connection.failed", 901),
    ES_CONNECTION_FAILED("elasticsearch.connection.failed", 902),

    //    Frontend Localized Errors
    SSL_PINNING_EXCEPTION("SSLHandshakeException.error", -1000),
    /**
     * Negative codes keep these device-side failures from colliding with any server code, since
     * every other entry here is zero or positive.
     */
    NO_CONNECTION_EXCEPTION("NoConnectionError", -1001),
    GENERAL_ERROR_DEFAULT("General.Error.Local", -1002);

    public String messageId;
    public int errorCode;

    RestErrors(String messageId, int errorCode) {
        this.messageId = messageId;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessageId() {
        return messageId;
    }


    /**
     * Builds a new support-library Pair on each call, with the message id first and the boxed code
     * second, e.g. INVALID_EMAIL gives ("invalid.email", 1103).
     */
    public Pair<String, Integer> getValues() {
        return new Pair<>(messageId, errorCode);
    }
}
