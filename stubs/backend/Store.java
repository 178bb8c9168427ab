// The state and rules behind the backend stand-in (Backend), standing in for the app's servers: accounts,
// sessions, hotel and flight search on the seed data, prebookings, card tokens and reservations, all in
// memory. Answers use the app's envelope {"actionResult":[...], ...} and its error codes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    static final String BASE = "https://localhost:" + Backend.PORT + "/";

    // ---------------------------------------------------------------- plumbing

    static final class Req {
        final String method, path;
        final Map<String, String> query;
        final Headers headers;
        final JsonElement body;

        Req(String method, String path, Map<String, String> query, Headers headers, JsonElement body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        JsonObject b() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        String h(String name) {
            return headers.getFirst(name);
        }
    }

    static final class Reply {
        final int status;
        final JsonElement json;

        Reply(int status, JsonElement json) {
            this.status = status;
            this.json = json;
        }
    }

    static final class Fail extends RuntimeException {
        final Reply reply;

        Fail(Reply reply) {
            super(reply.json.toString(), null, false, false);
            this.reply = reply;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    private final Map<String, Handler> routes = new HashMap<>();

    static Reply fail(int status, int code, String messageId, String message, JsonElement data) {
        return new Reply(status, o("actionResult", result(code, messageId, message, data)));
    }

    static Fail error(int status, int code, String messageId, String message) {
        return new Fail(fail(status, code, messageId, message, null));
    }

    static JsonArray result(int code, String messageId, String message, JsonElement data) {
        JsonArray list = new JsonArray();
        list.add(o("code", code, "parameters", new JsonArray(), "resultMessage",
                o("messageId", messageId, "localizedMessage", message, "parameters", new JsonArray(), "data", data)));
        return list;
    }

    static JsonObject ok(JsonObject answer, String message) {
        answer.add("actionResult", result(0, "success", message, null));
        return answer;
    }

    synchronized Reply handle(Req r) {
        Handler h = routes.get(r.method + " " + r.path);
        if (h == null) return fail(404, 1012, "missing.mandatory.param", "Unknown endpoint " + r.method + " /" + r.path, null);
        try {
            Object out = h.handle(r);
            if (out == null) return new Reply(204, null);
            if (out instanceof Reply) return (Reply) out;
            JsonObject answer = (JsonObject) out;
            if (!answer.has("actionResult")) ok(answer, "OK");
            return new Reply(200, answer);
        } catch (Fail f) {
            return f.reply;
        }
    }

    // ---------------------------------------------------------------- data

    private final JsonObject seed, config;
    private final Map<String, JsonObject> currencies = new LinkedHashMap<>(), regions = new LinkedHashMap<>(),
            hotels = new LinkedHashMap<>(), airports = new LinkedHashMap<>(), programs = new LinkedHashMap<>();
    private final Map<String, JsonObject> hotelCodes = new HashMap<>(), registrationCodes = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> sessions = new HashMap<>(), partners = new HashMap<>();
    private final Map<String, Object[]> resetHashes = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final Map<String, Trip> trips = new HashMap<>();
    private final Map<String, Prebooking> prebookings = new HashMap<>();
    private final Map<String, Mpi> mpiSessions = new HashMap<>();
    private final Map<String, JsonObject> cardTokens = new HashMap<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final Map<String, JsonObject> callerStates = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int counter = 100000; // six digits, as the seed's reservation numbers and the app's search (6 to 14) take them

    Store(JsonObject seed) {
        this.seed = seed;
        this.config = seed.getAsJsonObject("configuration");
        index(config.getAsJsonArray("currencies"), "code", currencies);
        index(seed.getAsJsonArray("regions"), "id", regions);
        index(seed.getAsJsonArray("hotels"), "id", hotels);
        index(seed.getAsJsonArray("airports"), "code", airports);
        index(seed.getAsJsonArray("membershipPrograms"), "id", programs);
        for (JsonElement e : seed.getAsJsonArray("hotelPromoCodes")) addCode(false, e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("registrationCodes")) addCode(true, e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = newAccount(s(a, "email"), "Basic");
            account.setPassword(s(a, "password"));
            account.personal = o("firstName", s(a, "firstName"), "lastName", s(a, "lastName"), "phone", s(a, "phone"));
            account.isNew = false;
        }
        for (JsonElement e : ar(seed, "partnerUsers")) {
            JsonObject p = e.getAsJsonObject();
            Account partner = newAccount(s(p, "email"), "Basic");
            partner.userTypeId = i(config.getAsJsonObject("partnerUserTypes"), "gold", 2);
            partner.personal = o("firstName", s(p, "firstName"), "lastName", s(p, "lastName"));
            partner.isNew = false;
            partners.put(s(p, "userToken"), partner);
        }
        for (JsonElement e : ar(seed, "reservations")) seedReservation(e.getAsJsonObject());
        String api = "api/v1.0/";
        route("GET " + api + "clientConfiguration/getConfiguration", this::configuration);
        route("POST " + api + "login/emailLogin", this::emailLogin);
        route("POST " + api + "login/facebookLogin", r -> socialLogin(r, true));
        route("POST " + api + "login/googleLogin", r -> socialLogin(r, false));
        route("POST " + api + "login/partnerUserLogin", this::partnerLogin);
        route("POST " + api + "account/createEmailAccount", this::signUp);
        route("POST " + api + "account/createAutomaticEmailAccount", this::automaticAccount);
        route("POST " + api + "account/doesAccountExist", this::accountExists);
        route("POST " + api + "account/forgotPassword", this::forgotPassword);
        route("POST " + api + "account/resetPassword", this::resetPassword);
        route("POST " + api + "account/fullAccountDetails", r -> details(need(r), r.h("sessionId")));
        route("POST " + api + "account/updateAccount", this::updateAccount);
        route("POST " + api + "account/updateAccountSettings", r -> {
            Account a = need(r);
            applySettings(a, r.b());
            return settings(a);
        });
        route("POST " + api + "account/logout", r -> endSession(r, false));
        route("GET " + api + "account/deleteMyAccount", r -> endSession(r, true));
        route("GET " + api + "account/rewardPoints", this::rewardPoints);
        route("GET " + api + "account/getMembershipProgramOffers", this::offers);
        route("POST " + api + "account/validateRegistrationPromoCode", this::validateRegistrationCode);
        route("POST " + api + "account/membershipUpgrade", this::upgrade);
        route("POST " + api + "account/resolveUserType", r -> o("result", guest(i(config.getAsJsonObject("partnerUserTypes"), "bronze", 3))));
        route("GET " + api + "autosuggest/hotels", this::suggestHotels);
        route("GET " + api + "autosuggest/flights", this::suggestAirports);
        route("POST " + api + "hotels/searchHotelsByRegion", this::searchHotels);
        route("POST " + api + "hotels/getHotelInfo", this::hotelInfo);
        route("POST " + api + "hotels/roomsRatesAndAvailability", this::roomRates);
        route("POST " + api + "hotels/getCancellationPolicies", this::policies);
        route("POST " + api + "hotels/validatePromoCode", this::validatePromoCode);
        route("POST " + api + "hotels/book", this::bookHotel);
        route("GET " + api + "deals/getPromotionalDeals", r -> o("result", o("deals", seed.get("deals"))));
        route("POST " + api + "mpi/sessionToken", this::mpiSession);
        route("POST " + api + "mpi/ccToken", this::ccToken);
        route("POST " + api + "flights/search", this::searchFlights);
        route("POST " + api + "flights/fareRules", this::fareRules);
        route("POST " + api + "flights/book", this::bookFlight);
        route("POST " + api + "account/myReservations", this::myReservationHeaders);
        route("GET " + api + "reservations", this::reservationDetails);
        route("GET " + api + "reservations/mine", this::myReservations);
        route("GET " + api + "reservations/search", this::searchReservation);
        route("POST " + api + "reservations/cancellationFee", r -> o("result", cancellationFee(find(r.b()))));
        route("POST " + api + "reservations/getCancellationFee", r -> o("result", cancellationFee(owned(r))));
        route("POST " + api + "reservations/cancel", this::cancel);
        route("POST " + api + "agent/saveCallerState", this::callerId);
        route("GET " + api + "geo/mappingCity", r -> nearestCity(Double.parseDouble(r.query.getOrDefault("lat", "0")),
                Double.parseDouble(r.query.getOrDefault("lng", "0"))));
        route("POST dps/packagebookingapi/1.0/hotelonly/prebookings/process", this::prebook);
        route("POST dps/packagebookingapi/1.0/hotelonly/bookings", this::dpsBook);
    }

    private void route(String key, Handler h) {
        routes.put(key, h);
    }

    private static void index(JsonArray list, String key, Map<String, JsonObject> into) {
        for (JsonElement e : list) into.put(s(e.getAsJsonObject(), key), e.getAsJsonObject());
    }

    /** Adds a hotel promo code or (registration true) a club registration code: {code, percentOff|amountOff, ...}. */
    public synchronized void addCode(boolean registration, JsonObject code) {
        (registration ? registrationCodes : hotelCodes).put(s(code, "code").toUpperCase(), code);
    }

    /** Mails the stand-in would have sent (password reset links), oldest first. */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    private String nextId() {
        return String.valueOf(++counter);
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---------------------------------------------------------------- configuration

    private JsonObject pub(JsonObject j, String... hide) {
        JsonObject copy = j.deepCopy();
        for (String key : hide) copy.remove(key);
        return copy;
    }

    private JsonObject currency(String code) {
        JsonObject c = currencies.get(code == null ? s(config, "defaultCurrency") : code.toUpperCase());
        if (c == null) throw error(400, 1173, "invalid.currency", "The currency " + code + " is not supported.");
        return c;
    }

    private JsonObject currencyOut(String code) {
        return pub(currency(code), "perUsd");
    }

    private JsonObject locale(String code) {
        for (JsonElement e : config.getAsJsonArray("locales")) {
            if (s(e.getAsJsonObject(), "code").equals(code)) return e.getAsJsonObject();
        }
        throw error(400, 1012, "missing.mandatory.param", "The language " + code + " is not supported.");
    }

    private JsonObject currenciesOut() {
        JsonArray list = new JsonArray();
        for (String code : currencies.keySet()) list.add(currencyOut(code));
        return o("supportedCurrencies", list, "defaultCurrency", currencyOut(null));
    }

    private JsonObject localesOut() {
        return o("supportedLocales", config.get("locales"), "defaultLocale", locale(s(config, "defaultLocale")));
    }

    private JsonArray clientConfiguration(String category) {
        JsonArray list = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("clientConfiguration")) {
            if (category == null || category.equals(s(e.getAsJsonObject(), "category"))) list.add(e);
        }
        return list;
    }

    private Object configuration(Req r) {
        Account a = opt(r);
        JsonArray list = clientConfiguration(r.query.get("category"));
        return o("localeConfig", localesOut(), "currencyConfig", currenciesOut(), "clientConfiguration", list,
                "membershipType", a == null ? "Guest" : a.membership, "totalCount", list.size());
    }

    private JsonObject guest(int userTypeId) {
        return o("userTypeId", String.valueOf(userTypeId), "userCurrency", currenciesOut(), "userLocale", localesOut(),
                "configuration", clientConfiguration(null));
    }

    private Object callerId(Req r) {
        String id = String.valueOf(100000 + random.nextInt(900000));
        callerStates.put(id, r.b());
        return o("callerId", id);
    }

    private Object nearestCity(double lat, double lng) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject region : regions.values()) {
            if (!"City".equals(s(region, "type"))) continue;
            double dLat = Math.toRadians(d(region, "lat", 0) - lat), dLng = Math.toRadians(d(region, "lng", 0) - lng);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d(region, "lat", 0))) * Math.pow(Math.sin(dLng / 2), 2);
            double km = 12742 * Math.asin(Math.sqrt(h));
            if (km < bestKm) {
                bestKm = km;
                best = region;
            }
        }
        // the auto-suggest shape: the app's GeoMatchingCityRoutine takes the first suggestion as the matched city
        JsonArray list = new JsonArray();
        if (best != null) list.add(o("id", s(best, "id"), "regionId", s(best, "id"), "regionName", s(best, "name"), "name", s(best, "name"),
                "displayText", s(best, "name"), "displayType", "Areas", "docId", "region-" + s(best, "id")));
        return o("suggestions", list);
    }

    // ---------------------------------------------------------------- accounts

    static final class Account {
        String id, email, salt, hash, membership, facebook, google, registered;
        String currency = "USD", locale = "en_US", distanceUnit = "km";
        int userTypeId, valid, pending;
        boolean isNew = true;
        JsonObject personal = new JsonObject(), currentMembership;
        JsonArray payments = new JsonArray();

        void setPassword(String password) {
            salt = Long.toHexString(new SecureRandom().nextLong());
            hash = digest(salt + password);
        }

        boolean checkPassword(String password) {
            return hash != null && password != null && hash.equals(digest(salt + password));
        }
    }

    static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int userTypeOf(String membership) {
        return "Club".equals(membership) ? 1 : "Basic".equals(membership) ? 2 : 3;
    }

    private Account newAccount(String email, String membership) {
        Account a = new Account();
        a.id = nextId();
        a.email = email;
        a.membership = membership;
        a.userTypeId = userTypeOf(membership);
        a.registered = LocalDate.now().toString();
        accounts.add(a);
        return a;
    }

    private Account byEmail(String email) {
        for (Account a : accounts) if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    private String newSession(Account a) {
        String id = token();
        sessions.put(id, a);
        return id;
    }

    /** The caller's account; an absent or unknown session is refused with 1159. */
    private Account need(Req r) {
        Account a = sessions.get(String.valueOf(r.h("sessionId")));
        if (a == null) throw error(401, 1159, "invalid.session", "Your session has expired. Please sign in again.");
        return a;
    }

    /** The caller's account when a session is sent (an unknown one is refused), else null. */
    private Account opt(Req r) {
        return empty(r.h("sessionId")) ? null : need(r);
    }

    private JsonObject settings(Account a) {
        return o("distanceUnit", a.distanceUnit, "locale", a.locale, "currency", a.currency,
                "userCurrency", currencyOut(a.currency), "userLocale", locale(a.locale));
    }

    private void applySettings(Account a, JsonElement e) {
        if (e == null || !e.isJsonObject()) return;
        JsonObject us = e.getAsJsonObject();
        String cur = first(s(us, "currency"), s(ob(us, "userCurrency"), "code"));
        String loc = first(s(us, "locale"), s(ob(us, "userLocale"), "code"));
        if (cur != null) a.currency = s(currency(cur), "code");
        if (loc != null) a.locale = s(locale(loc), "code");
        if (s(us, "distanceUnit") != null) a.distanceUnit = s(us, "distanceUnit");
    }

    private JsonObject details(Account a, String sessionId) {
        JsonArray rewarding = new JsonArray();
        for (Booking b : bookings) {
            if (!a.id.equals(b.accountId)) continue;
            rewarding.add(o("resId", s(b.items.get(0), "reservationId"), "rgId", b.rgId, "totalPriceUSD", r2(b.totalUsd),
                    "totalPriceUserCurrency", b.total, "points", b.points, "hotelName", b.hotel == null ? null : s(b.hotel, "name"),
                    "checkInDate", b.checkIn, "reservationDate", b.created, "status", s(b.items.get(0), "status")));
        }
        return o("result", o("accountId", a.id, "sessionId", sessionId, "facebookToken", a.facebook, "gPlusToken", a.google,
                "userImage", s(a.personal, "userImage"), "email", a.email, "membershipType", a.membership, "userTypeId", a.userTypeId,
                "registrationDate", a.registered, "personalDetails", a.personal, "userSettings", settings(a),
                "billingInfo", o("payment", a.payments, "address", new JsonArray()), "currentMembership", a.currentMembership,
                "rewardPoints", o("valid", a.valid, "pending", a.pending), "redeemedReservations", new JsonArray(),
                "rewardingReservations", rewarding, "isNewAccount", a.isNew, "isMigrated", false,
                "configuration", clientConfiguration(null), "userLocale", localesOut(), "userCurrency", currenciesOut()));
    }

    private Object emailLogin(Req r) {
        JsonObject b = r.b();
        if (empty(s(b, "email"))) throw error(400, 1150, "missing.email.param", "Enter your email.");
        if (empty(s(b, "password"))) throw error(400, 1151, "missing.password.param", "Enter your password.");
        Account a = byEmail(s(b, "email"));
        if (a == null || !a.checkPassword(s(b, "password"))) {
            throw error(401, 11160, "invalid.user.or.password", "The email or password is incorrect.");
        }
        if (!empty(s(b, "googleToken"))) a.google = s(b, "googleToken");
        applySettings(a, b.get("userSettings"));
        JsonObject answer = details(a, newSession(a));
        a.isNew = false;
        return answer;
    }

    /** Facebook (token) or Google (server auth code) sign-in; a known email of an email account answers 1163/1164. */
    private Object socialLogin(Req r, boolean facebook) {
        JsonObject b = r.b();
        String key = facebook ? s(b, "facebookToken") : first(s(b, "serverAuthCode"), s(b, "googleToken"));
        if (empty(key)) throw error(400, 1158, "invalid.password.rule", "The sign-in could not be verified.");
        for (Account a : accounts) {
            if (key.equals(facebook ? a.facebook : a.google)) {
                applySettings(a, b.get("userSettings"));
                return details(a, newSession(a));
            }
        }
        String email = s(b, "email");
        if (email != null && byEmail(email) != null) {
            Reply hint = fail(409, facebook ? 1163 : 1164,
                    facebook ? "hint.facebook.login.already.have.email.account" : "hint.google.login.already.have.email.account",
                    "You already have an account with " + email + ". Sign in with your password to connect it.",
                    o("email", email, facebook ? "facebookToken" : "googleToken", key));
            throw new Fail(hint);
        }
        Account a = newAccount(email, "Basic");
        if (facebook) a.facebook = key;
        else a.google = key;
        if (ob(b, "personalDetails") != null) a.personal = ob(b, "personalDetails");
        applySettings(a, b.get("userSettings"));
        return details(a, newSession(a));
    }

    /** A partner user of the seed, by the user token of the partner's link. */
    private Object partnerLogin(Req r) {
        Account a = partners.get(s(r.b(), "userToken"));
        if (a == null) throw error(401, 1170, "account.not.authorized", "This partner link is not valid.");
        return details(a, newSession(a));
    }

    private void checkPerson(JsonObject p, String email) {
        if (p == null || empty(s(p, "firstName"))) throw error(400, 1100, "invalid.first.name", "Enter a first name.");
        if (empty(s(p, "lastName"))) throw error(400, 1101, "invalid.last.name", "Enter a last name.");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw error(400, 1103, "invalid.email", "Enter a valid email address.");
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6 || !password.matches(".*\\d.*") || !password.matches(".*[A-Za-z].*")) {
            throw error(400, 1157, "password.at.least.6.contain.digit.and.char", "The password needs at least 6 characters, with a letter and a digit.");
        }
    }

    private Account create(JsonObject b, String password) {
        String email = s(b, "email");
        checkPerson(ob(b, "personalDetails"), email);
        if (password != null) checkPassword(password);
        if (byEmail(email) != null) throw error(409, 1169, "already.have.t.account", "An account with " + email + " already exists. Sign in instead.");
        Account a = newAccount(email, "Basic");
        if (password != null) a.setPassword(password);
        a.personal = ob(b, "personalDetails").deepCopy();
        applySettings(a, b.get("userSettings"));
        return a;
    }

    private Object signUp(Req r) {
        Account a = create(r.b(), r.b().has("password") ? s(r.b(), "password") : "");
        return details(a, newSession(a));
    }

    private Object automaticAccount(Req r) {
        Account a = create(r.b(), null);
        return details(a, newSession(a));
    }

    private Object accountExists(Req r) {
        JsonObject b = r.b();
        boolean exists = false;
        for (Account a : accounts) {
            exists |= (a.email != null && a.email.equalsIgnoreCase(s(b, "email")))
                    || (a.facebook != null && a.facebook.equals(s(b, "facebookUserId")))
                    || (a.google != null && a.google.equals(s(b, "googleUserId")));
        }
        return o("result", o("doesAccountExist", exists));
    }

    private Object forgotPassword(Req r) {
        Account a = byEmail(s(r.b(), "email"));
        if (a == null) throw error(404, 1165, "account.does.not.exists", "There is no account with this email.");
        String hash = token();
        resetHashes.put(hash, new Object[]{a, LocalDateTime.now().plusHours(24)});
        outbox.add("To: " + a.email + "\nReset your password: " + BASE + "site/reset-password?hash=" + hash);
        return ok(new JsonObject(), "We sent a link to reset your password to " + a.email + ".");
    }

    private Object resetPassword(Req r) {
        JsonObject b = r.b();
        if (empty(s(b, "hash"))) throw error(400, 1153, "missing.hash.param", "The reset link is incomplete.");
        Object[] entry = resetHashes.get(s(b, "hash"));
        if (entry == null) throw error(400, 1166, "invalid.hash", "This reset link is not valid.");
        if (LocalDateTime.now().isAfter((LocalDateTime) entry[1])) throw error(400, 1167, "expired.hash", "This reset link has expired.");
        checkPassword(s(b, "newPassword"));
        ((Account) entry[0]).setPassword(s(b, "newPassword"));
        resetHashes.remove(s(b, "hash"));
        return ok(new JsonObject(), "Your password was changed.");
    }

    private Object updateAccount(Req r) {
        Account a = need(r);
        JsonObject p = ob(r.b(), "personalDetails");
        if (p != null) {
            if (!empty(s(p, "dateOfBirth")) && !s(p, "dateOfBirth").matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw error(400, 1156, "invalid.date.of.birth.format", "Enter the date of birth as yyyy-MM-dd.");
            }
            for (String key : p.keySet()) a.personal.add(key, p.get(key));
        }
        applySettings(a, r.b().get("userSettings"));
        return details(a, r.h("sessionId"));
    }

    private Object endSession(Req r, boolean delete) {
        Account a = need(r);
        if (delete) {
            accounts.remove(a);
            sessions.values().removeIf(x -> x == a);
        } else {
            sessions.remove(r.h("sessionId"));
        }
        return o("result", guest(3));
    }

    private Object rewardPoints(Req r) {
        Account a = need(r);
        return a.valid == 0 && a.pending == 0 ? null : o("result", o("rewardPoints", o("valid", a.valid, "pending", a.pending)));
    }

    private Object offers(Req r) {
        Account a = opt(r);
        JsonArray list = new JsonArray();
        for (JsonObject p : programs.values()) {
            if (s(p, "currentMembershipType").equals(a == null ? "Basic" : a.membership)) list.add(p);
        }
        return o("membershipProgram", list);
    }

    private JsonObject program(JsonObject b) {
        JsonObject p = programs.get(s(b, "membershipProgramId"));
        if (p == null) throw error(400, 1012, "missing.mandatory.param", "Choose a membership plan.");
        return p;
    }

    /** The price after a code: percentOff or amountOff, never below zero. */
    private static double discounted(JsonObject code, double price) {
        double off = code.has("percentOff") ? price * d(code, "percentOff", 0) / 100 : d(code, "amountOff", 0);
        return r2(Math.max(0, price - off));
    }

    private JsonObject registrationCode(String code) {
        JsonObject c = registrationCodes.get(code.toUpperCase());
        if (c == null) throw error(400, 1106, "promoCodeDoesNotExist", "The code " + code + " does not exist.");
        return c;
    }

    private Object validateRegistrationCode(Req r) {
        JsonObject p = program(r.b());
        String code = s(r.b(), "registrationPromoCode");
        double price = discounted(registrationCode(empty(code) ? "" : code), d(p, "price", 0));
        return o("registrationPromoCode", o("updatedPrice", price, "membershipProgramId", s(p, "id"), "currency", s(p, "currency")));
    }

    private Object upgrade(Req r) {
        Account a = need(r);
        JsonObject b = r.b(), p = program(b);
        if (!s(p, "currentMembershipType").equals(a.membership)) throw error(403, 1170, "account.not.authorized", "This plan is not offered to your account.");
        double price = d(p, "price", 0);
        JsonObject applied = null;
        for (String field : new String[]{"registrationCodeApply", "offerCode"}) {
            if (!empty(s(b, field))) {
                applied = registrationCode(s(b, field));
                price = discounted(applied, price);
            }
        }
        // the app posts the plan's list price (the code is applied here)
        if (Math.round(d(p, "price", 0)) != Math.round(d(b, "price", -1))) {
            throw new Fail(fail(409, 1105, "priceChanged", "The price has changed to " + d(p, "price", 0) + " " + s(p, "currency") + ".", o("price", d(p, "price", 0))));
        }
        if (price > 0) {
            JsonObject card = takeCard(s(b, "creditCardToken"));
            if (b.has("saveCC") && b.get("saveCC").getAsBoolean()) a.payments.add(card);
        }
        LocalDate start = LocalDate.now();
        a.membership = s(p, "targetMembershipType");
        a.userTypeId = userTypeOf(a.membership);
        a.currentMembership = o("cyclePeriod", s(p, "cycle"), "cycleStart", start.toString(),
                "cycleEnd", ("Monthly".equals(s(p, "cycle")) ? start.plusMonths(1) : start.plusYears(1)).toString(),
                "paidFee", price, "registrationPromoCode", applied == null ? null : o("code", s(applied, "code"),
                        "value", r2(d(p, "price", 0) - price), "currency", s(p, "currency")),
                "totalSavings", 0, "currency", s(p, "currency"));
        return details(a, r.h("sessionId"));
    }

    // ---------------------------------------------------------------- payment (billing: declined unless accepted)

    static final class Mpi {
        String token, currency, source;
        double amount;
        Account account;
        JsonObject card;
    }

    private Object mpiSession(Req r) {
        JsonObject b = r.b();
        if (d(b, "amount", 0) <= 0) throw error(400, 1012, "missing.mandatory.param", "Nothing to pay.");
        Mpi m = new Mpi();
        m.token = token();
        m.amount = d(b, "amount", 0);
        m.currency = s(currency(s(b, "currency")), "code");
        m.source = s(b, "source");
        m.account = opt(r);
        mpiSessions.put(m.token, m);
        boolean saved = m.account != null && m.account.payments.size() > 0;
        return o("result", o("mpiSessionToken", m.token, "mpiUrl", BASE + "mpi/card?session=" + m.token,
                "existingCCUrl", saved ? BASE + "mpi/saved?session=" + m.token : null));
    }

    /**
     * The card page's own call: checks the card (or takes the account's saved one) and answers the
     * text the page posts back to the app: the session token, or "ValidationError" when the card is
     * not valid or is declined.
     */
    synchronized String cardEntry(boolean saved, Map<String, String> f) {
        Mpi m = mpiSessions.get(f.get("session"));
        if (m == null) return "ValidationError";
        JsonObject card;
        if (saved) {
            if (m.account == null || m.account.payments.size() == 0) return "ValidationError";
            card = m.account.payments.get(m.account.payments.size() - 1).getAsJsonObject();
        } else {
            card = card(f.get("number"), f.get("expiry"), f.get("cvv"), f.get("holder"));
        }
        if (card == null || !Backend.paymentsAccepted()) return "ValidationError";
        m.card = card;
        return m.token;
    }

    /** A payment entry for a valid card, else null. */
    private JsonObject card(String number, String expiry, String cvv, String holder) {
        number = number == null ? "" : number.replaceAll("[ -]", "");
        if (!number.matches("\\d{13,19}") || cvv == null || !cvv.matches("\\d{3,4}") || expiry == null || !expiry.matches("\\d{2}/\\d{2}")) return null;
        int sum = 0;
        for (int k = 0; k < number.length(); k++) {
            int digit = number.charAt(number.length() - 1 - k) - '0';
            if (k % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        int month = Integer.parseInt(expiry.substring(0, 2));
        LocalDate end = LocalDate.of(2000 + Integer.parseInt(expiry.substring(3)), Math.max(1, Math.min(12, month)), 1).plusMonths(1);
        if (sum % 10 != 0 || month < 1 || month > 12 || !end.isAfter(LocalDate.now())) return null;
        String[] names = (holder == null ? "" : holder.trim()).split("\\s+", 2);
        String type = number.startsWith("4") ? "Visa" : number.matches("5[1-5].*") ? "MasterCard" : number.matches("3[47].*") ? "Amex" : "Card";
        return o("creditCardToken", "saved_" + token(), "creditCardNumber", "************" + number.substring(number.length() - 4),
                "creditCardType", type, "firstName", names[0], "lastName", names.length > 1 ? names[1] : "");
    }

    private Object ccToken(Req r) {
        Mpi m = mpiSessions.get(s(r.b(), "mpiSessionToken"));
        if (m == null || m.card == null || !Backend.paymentsAccepted()) {
            throw error(402, 1113, "creditCardIsNotValid", "The card was declined.");
        }
        mpiSessions.remove(m.token);
        String tokenId = "tok_" + token();
        cardTokens.put(tokenId, m.card);
        return o("result", o("mpiCreditCardToken", tokenId));
    }

    /** A card token pays once. */
    private JsonObject takeCard(String tokenId) {
        JsonObject card = tokenId == null ? null : cardTokens.remove(tokenId);
        if (card == null) throw error(402, 1113, "creditCardIsNotValid", "The card was declined.");
        return card;
    }

    static String cardPage(boolean saved) {
        String fields = saved ? "<p>Pay with your saved card.</p>"
                : "<input name=number placeholder='Card number' autocomplete=cc-number><input name=expiry placeholder='MM/YY'>"
                + "<input name=cvv placeholder='CVV'><input name=holder placeholder='Name on card'>";
        return "<!DOCTYPE html><html><head><meta name=viewport content='width=device-width'></head><body>"
                + "<form id=f>" + fields + "</form><script>"
                + "window.addEventListener('message',function(e){var d=e.data;if(!d||!d.token)return;"
                + "var p=new URLSearchParams(new FormData(document.getElementById('f')));p.set('session',d.token);"
                + "var x=new XMLHttpRequest();x.open('POST',location.pathname);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){parent.postMessage(x.responseText,'*')};x.send(p.toString());});"
                + "</script></body></html>";
    }

    // ---------------------------------------------------------------- hotels

    static final class Stay {
        LocalDate in, out;
        int nights;
    }

    private static Stay stay(String checkIn, String checkOut) {
        if (empty(checkIn) || empty(checkOut)) throw error(400, 1005, "must.enter.check.in.date.and.check.out.date", "Choose check-in and check-out dates.");
        Stay st = new Stay();
        try {
            st.in = LocalDate.parse(checkIn.substring(0, 10));
            st.out = LocalDate.parse(checkOut.substring(0, 10));
        } catch (Exception e) {
            throw error(400, 1012, "missing.mandatory.param", "The dates are not valid.");
        }
        st.nights = (int) ChronoUnit.DAYS.between(st.in, st.out);
        if (st.in.isBefore(LocalDate.now())) throw error(400, 1002, "past.dates.are.not.valid", "Check-in cannot be in the past.");
        if (st.nights < 1) throw error(400, 1004, "check.out.should.be.after.check.in.date", "Check-out must be after check-in.");
        if (st.nights > 30) throw error(400, 1000, "dates.range.over.maximum.to.check", "Stays are limited to 30 nights.");
        return st;
    }

    private static JsonArray rooms(JsonObject b) {
        JsonArray rooms = ar(b, "rooms");
        if (rooms.size() < 1 || rooms.size() > 9) throw error(400, 1006, "ability.to.add.up.to.9.rooms", "Choose from 1 to 9 rooms.");
        for (JsonElement e : rooms) {
            JsonObject room = e.getAsJsonObject();
            if (i(room, "adultNum", 0) < 1 || i(room, "adultNum", 0) > 4) throw error(400, 1007, "at.least.one.adult.per.room.and.up.to.4", "Each room needs 1 to 4 adults.");
            if (i(room, "childNum", 0) > 3) throw error(400, 1008, "up.to_3_child.per.room", "Up to 3 children per room.");
            if (i(room, "childNum", 0) != ar(room, "childAges").size()) throw error(400, 1009, "child.ages.not.equal.to.child.num", "Give the age of each child.");
        }
        return rooms;
    }

    private JsonObject hotel(String id) {
        JsonObject h = id == null ? null : hotels.get(id);
        if (h == null) {
            for (JsonObject x : hotels.values()) if (id != null && id.equals(s(x, "tHotelId"))) h = x;
        }
        if (h == null) throw error(404, 1012, "missing.mandatory.param", "There is no hotel with the id " + id + ".");
        return h;
    }

    private static JsonObject roomSeed(JsonObject hotel, String roomTypeId) {
        for (JsonElement e : hotel.getAsJsonArray("roomTypes")) {
            if (s(e.getAsJsonObject(), "roomTypeId").equals(roomTypeId)) return e.getAsJsonObject();
        }
        throw error(404, 1104, "soldOut", "This room is no longer offered.");
    }

    private JsonObject publicHotel(JsonObject h, String distanceUnit) {
        JsonObject out = pub(h, "roomTypes", "dps", "distanceKm", "tHotelId");
        double km = d(h, "distanceKm", 0);
        out.getAsJsonObject("geo").addProperty("distanceToCityCenter",
                "mi".equalsIgnoreCase(distanceUnit) ? r2(km * 0.6214) : km);
        return out;
    }

    private boolean inRegion(String regionId, String wanted) {
        for (String id = regionId; id != null; id = s(regions.get(id), "parentId")) {
            if (id.equals(wanted)) return true;
        }
        return false;
    }

    private boolean club(Account a) {
        return a != null && "Club".equals(a.membership);
    }

    private double perUsd(String currency) {
        return d(currency(currency), "perUsd", 1);
    }

    static final class Quote {
        JsonObject roomType;
        double[] roomTotals, roomTaxes;
        double total, totalUsd;
    }

    /** Rooms of this type still free for the whole stay. */
    private int free(JsonObject hotel, JsonObject room, Stay st) {
        int taken = 0;
        for (Booking b : bookings) {
            if (!s(hotel, "id").equals(b.hotelId) || b.checkOutDate().compareTo(st.in) <= 0 || b.checkInDate().compareTo(st.out) >= 0) continue;
            for (JsonObject item : b.items) {
                if ("Confirmed".equals(s(item, "status")) && s(room, "roomTypeId").equals(s(ob(item, "roomType"), "roomTypeId"))) taken++;
            }
        }
        return i(room, "allotment", 0) - taken;
    }

    /** Prices one room type for the stay and rooms asked for (nights x rooms, weekend rates, club discount), or null when it does not fit. */
    private Quote quote(JsonObject hotel, JsonObject room, Stay st, JsonArray rooms, String currency, boolean club) {
        for (JsonElement e : rooms) {
            JsonObject r = e.getAsJsonObject();
            if (i(r, "adultNum", 0) + i(r, "childNum", 0) > i(room, "maxGuests", 0) || i(r, "childNum", 0) > i(room, "maxChild", 0)) return null;
        }
        if (free(hotel, room, st) < rooms.size()) return null;
        double nightsUsd = 0;
        for (LocalDate night = st.in; night.isBefore(st.out); night = night.plusDays(1)) {
            boolean weekend = night.getDayOfWeek() == DayOfWeek.FRIDAY || night.getDayOfWeek() == DayOfWeek.SATURDAY;
            nightsUsd += weekend && room.has("weekendRate") ? d(room, "weekendRate", 0) : d(room, "rate", 0);
        }
        if (club) nightsUsd *= 1 - d(config, "clubDiscountPercent", 0) / 100;
        double rate = perUsd(currency), taxRate = d(room, "taxRate", 0);
        double price = r2(nightsUsd * rate), tax = r2(nightsUsd * taxRate * rate), roomTotal = r2(price + tax);
        Quote q = new Quote();
        q.roomTotals = new double[rooms.size()];
        q.roomTaxes = new double[rooms.size()];
        JsonArray roomsOut = new JsonArray(), distributions = new JsonArray();
        for (int k = 0; k < rooms.size(); k++) {
            JsonObject r = rooms.get(k).getAsJsonObject();
            q.roomTotals[k] = roomTotal;
            q.roomTaxes[k] = tax;
            q.total = r2(q.total + roomTotal);
            JsonArray ages = new JsonArray();
            for (JsonElement age : ar(r, "childAges")) ages.add(i(age.getAsJsonObject(), "age", 0));
            roomsOut.add(o("adultNum", i(r, "adultNum", 1), "childNum", i(r, "childNum", 0), "childAges", ar(r, "childAges"),
                    "seqNum", k + 1, "maxGuests", room.get("maxGuests"), "maxChild", room.get("maxChild"), "bedding", room.get("bedding"),
                    "note", "", "supplements", new JsonArray()));
            distributions.add(o("occupancy", o("adults", i(r, "adultNum", 1), "children", ages, "rooms", 1), "occupPrice", price,
                    "ratePrice", roomTotal, "roomCode", s(room, "roomCode"), "tax", tax, "boardCode", s(room, "boardCode"), "seqNum", String.valueOf(k + 1)));
        }
        q.totalUsd = q.total / rate;
        int n = st.nights * rooms.size();
        double publish = r2(d(room, "publishRate", 0) * rate), avg = r2(price * rooms.size() / n);
        JsonObject dps = hotel.getAsJsonObject("dps");
        q.roomType = o("roomTypeId", room.get("roomTypeId"), "roomName", s(room, "roomName"), "avgNightPrice", avg,
                "avgNightTax", r2(tax * rooms.size() / n), "totalPrice", q.total, "totalTax", r2(tax * rooms.size()),
                "crossedOverRate", publish, "savingPercent", publish > avg ? Math.round(100 * (publish - avg) / publish) : 0,
                "pointsToBeEarned", (int) Math.floor(q.totalUsd), "totalPriceInPoints", Math.round(q.totalUsd * 100),
                "available", s(room, "available"), "boardbase", room.get("board"), "cancellationPolicy", policy(room, st.in),
                "dpsMappingData", o("hotelCode", s(dps, "hotelCode"), "officeId", s(dps, "officeId"), "contractName", s(dps, "contractName"),
                        "distributions", distributions), "rooms", roomsOut, "facilities", room.get("facilities"));
        return q;
    }

    private List<Quote> quotes(JsonObject hotel, Stay st, JsonArray rooms, String currency, boolean club) {
        List<Quote> list = new ArrayList<>();
        if (hotel.get("isBlocked").getAsBoolean()) return list;
        for (JsonElement e : hotel.getAsJsonArray("roomTypes")) {
            Quote q = quote(hotel, e.getAsJsonObject(), st, rooms, currency, club);
            if (q != null) list.add(q);
        }
        list.sort((a, b) -> Double.compare(a.total, b.total));
        return list;
    }

    private String dpsUserType(Req r, Account a) {
        return a != null ? String.valueOf(a.userTypeId) : first(r.h("userTypeId"), "3");
    }

    private Object searchHotels(Req r) {
        JsonObject b = r.b();
        String regionId = s(b, "regionID");
        if (empty(regionId) || !regions.containsKey(regionId)) throw error(400, 1011, "missing.region.id", "Choose a destination.");
        Stay st = stay(s(b, "checkInDate"), s(b, "checkOutDate"));
        JsonArray rooms = rooms(b);
        Account a = opt(r);
        String cur = s(currency(s(b, "currency")), "code");
        JsonArray found = new JsonArray();
        for (JsonObject h : hotels.values()) {
            if (!inRegion(s(ob(h, "region"), "id"), regionId)) continue;
            List<Quote> q = quotes(h, st, rooms, cur, club(a));
            if (q.isEmpty()) continue;
            JsonObject out = publicHotel(h, s(b, "distanceUnit"));
            out.add("roomType", q.get(0).roomType);
            found.add(out);
        }
        return o("result", o("currency", cur, "dpsCoBrandId", s(config, "dpsCoBrandId"), "dpsUserTypeId", dpsUserType(r, a),
                "isBridged", false, "hotels", found, "totalCount", found.size()));
    }

    private Object hotelInfo(Req r) {
        JsonObject b = r.b();
        String id = empty(s(b, "tHotelId")) ? s(b, "hotelId") : s(b, "tHotelId");
        if (empty(id)) throw error(400, 1012, "missing.mandatory.param", "Which hotel?");
        return o("hotel", publicHotel(hotel(id), s(b, "distanceUnit")));
    }

    private Object roomRates(Req r) {
        JsonObject b = r.b();
        JsonObject h = hotel(s(b, "hotelId"));
        Account a = opt(r);
        String cur = s(currency(s(b, "currency")), "code");
        JsonArray list = new JsonArray();
        for (Quote q : quotes(h, stay(s(b, "checkInDate"), s(b, "checkOutDate")), rooms(b), cur, club(a))) list.add(q.roomType);
        return o("result", o("totalCount", list.size(), "currency", cur, "isBridged", false, "dpsUserTypeId", dpsUserType(r, a),
                "dpsCoBrandId", s(config, "dpsCoBrandId"), "rooms", list), "totalCount", list.size());
    }

    private static LocalDate freeUntil(JsonObject room, LocalDate checkIn) {
        int days = i(room, "freeCancelDays", 0);
        return days > 0 ? checkIn.minusDays(days) : null;
    }

    private static JsonObject policy(JsonObject room, LocalDate checkIn) {
        LocalDate until = freeUntil(room, checkIn);
        boolean free = until != null && !LocalDate.now().isAfter(until);
        String fee = i(room, "cancelFeePercent", 100) + "% of the price is charged";
        JsonArray message = new JsonArray();
        if (free) {
            message.add("Cancel until " + until + " and nothing is charged.");
            message.add("After that " + fee + ".");
        } else {
            message.add("No free cancellation: " + fee + " on cancellation.");
        }
        // the summary: the free-cancellation date (rooms list), else the plain heading the app reads as not free
        return o("roomTypeId", room.get("roomTypeId"), "display", free ? "Free cancellation until " + until : "Cancellation Policy",
                "message", message, "isFree", free);
    }

    private Object policies(Req r) {
        JsonObject b = r.b(), h = hotel(s(b, "hotelId"));
        LocalDate in = stay(s(b, "checkInDate"), s(b, "checkOutDate")).in;
        JsonArray list = new JsonArray();
        for (JsonElement id : ar(b, "roomTypeIds")) {
            for (JsonElement e : h.getAsJsonArray("roomTypes")) {
                if (s(e.getAsJsonObject(), "roomTypeId").equals(id.getAsString())) list.add(policy(e.getAsJsonObject(), in));
            }
        }
        return o("cancellationPolicies", list, "totalCount", list.size());
    }

    /** The discount of a hotel promo code on a total in the given currency. */
    private double promoDiscount(String code, String product, String hotelId, double total, String currency) {
        JsonObject c = hotelCodes.get(code.toUpperCase());
        if (c == null) throw error(400, 1106, "promoCodeDoesNotExist", "The code " + code + " does not exist.");
        if (!"Hotel".equalsIgnoreCase(product)) throw error(400, 1109, "promoCodeInvalid", "This code is for hotels only.");
        if (ar(c, "hotelIds").size() > 0 && !ar(c, "hotelIds").contains(new JsonPrimitive(hotelId))) {
            throw error(400, 1108, "promoCodeHotelIdInvalid", "This code is not valid for this hotel.");
        }
        double rate = perUsd(currency);
        if (total < d(c, "minTotal", 0) * rate) {
            throw error(400, 1107, "promoCodeMinimumPrice", "This code needs a booking of at least " + r2(d(c, "minTotal", 0) * rate) + " " + currency + ".");
        }
        JsonObject local = c.deepCopy();
        if (local.has("amountOff")) local.addProperty("amountOff", d(c, "amountOff", 0) * rate);
        return r2(total - discounted(local, total));
    }

    private Object validatePromoCode(Req r) {
        JsonObject b = r.b();
        String cur = s(currency(s(b, "currency")), "code");
        stay(s(b, "checkIn"), s(b, "checkOut"));
        double total = d(b, "totalPrice", 0);
        double off = promoDiscount(first(s(b, "code"), ""), s(b, "product"), s(hotel(s(b, "hotelId")), "id"), total, cur);
        return o("result", o("newTotalPrice", r2(total - off), "discountAmount", off, "currency", cur,
                "pointsToBeEarned", (int) Math.floor((total - off) / perUsd(cur))));
    }

    private Object bookHotel(Req r) {
        JsonObject b = r.b(), h = hotel(s(b, "hotelId")), posted = ob(b, "roomType");
        JsonObject room = roomSeed(h, s(posted, "roomTypeId"));
        Stay st = stay(s(b, "checkInDate"), s(b, "checkOutDate"));
        Account a = opt(r);
        String cur = s(currency(s(b, "currency")), "code");
        Quote q = quote(h, room, st, rooms(b), cur, club(a));
        if (q == null) throw error(409, 1104, "soldOut", "This room is sold out for these dates.");
        if (Math.abs(q.total - d(posted, "totalPrice", -1)) > 0.01) {
            throw new Fail(fail(409, 1105, "priceChanged", "The price has changed to " + q.total + " " + cur + ".", o("price", q.total)));
        }
        JsonObject traveler = ob(b, "traveler");
        checkPerson(traveler, s(traveler, "email"));
        double total = empty(s(b, "promoCodeApply")) ? q.total : r2(q.total - promoDiscount(s(b, "promoCodeApply"), "Hotel", s(h, "id"), q.total, cur));
        JsonObject card = takeCard(s(b, "creditCardToken"));
        if (a != null && b.has("saveCC") && b.get("saveCC").getAsBoolean()) a.payments.add(card);
        return bookingModel(hotelBooking(h, room, st, rooms(b), q, total, cur, traveler, card, a, false));
    }

    // ---------------------------------------------------------------- DPS prebooking and the payment page's book call

    static final class Prebooking {
        String code, currency;
        JsonObject hotel, room;
        Stay stay;
        JsonArray rooms;
        Quote quote;
        Account account;
    }

    private static Reply dpsError(int status, String code, String message) {
        return new Reply(status, o("date", LocalDateTime.now().toString(), "status", status, "error", code, "errorCode", code,
                "errorDetails", message, "exceptionName", "BookingException", "errorMessage", message));
    }

    private static String marketCurrency(String marketId) {
        switch (first(marketId, "US")) {
            case "ES": return "EUR";
            case "CA": return "CAD";
            case "EN": return "GBP";
            case "AU": return "AUD";
            default: return "USD";
        }
    }

    private Object prebook(Req r) {
        try {
            JsonObject b = r.b();
            JsonObject h = null;
            for (JsonObject x : hotels.values()) if (s(ob(x, "dps"), "hotelCode").equals(s(b, "hotelCode"))) h = x;
            JsonArray dist = ar(b, "distributions");
            if (h == null || dist.size() == 0) return dpsError(404, "HOTEL_NOT_FOUND", "The hotel or its rooms were not found.");
            JsonObject room = null;
            for (JsonElement e : h.getAsJsonArray("roomTypes")) {
                if (s(e.getAsJsonObject(), "roomCode").equals(s(dist.get(0).getAsJsonObject(), "roomCode"))) room = e.getAsJsonObject();
            }
            if (room == null) return dpsError(404, "ROOM_NOT_FOUND", "The room was not found.");
            JsonArray rooms = new JsonArray();
            double asked = 0;
            for (JsonElement e : dist) {
                JsonObject occ = ob(e.getAsJsonObject(), "occupancy");
                asked += d(e.getAsJsonObject(), "ratePrice", 0);
                for (int k = 0; k < Math.max(1, i(occ, "rooms", 1)); k++) {
                    JsonArray ages = new JsonArray();
                    for (JsonElement age : ar(occ, "children")) ages.add(o("age", age));
                    rooms.add(o("adultNum", i(occ, "adults", 1), "childNum", ages.size(), "childAges", ages));
                }
            }
            Prebooking p = new Prebooking();
            p.account = opt(r);
            p.currency = marketCurrency(r.h("marketId"));
            p.hotel = h;
            p.room = room;
            p.stay = stay(s(b, "from"), s(b, "to"));
            p.rooms = rooms;
            p.quote = quote(h, room, p.stay, rooms, p.currency, club(p.account));
            if (p.quote == null) return dpsError(410, "NOT_AVAILABLE", "This room is sold out for these dates.");
            p.code = "PB" + nextId();
            prebookings.put(p.code, p);
            JsonArray paxes = new JsonArray(), hotelRooms = new JsonArray();
            int pax = 0;
            for (JsonElement e : rooms) {
                JsonArray assigned = new JsonArray();
                for (int k = 0; k < i(e.getAsJsonObject(), "adultNum", 1) + i(e.getAsJsonObject(), "childNum", 0); k++) {
                    assigned.add(++pax);
                    paxes.add(o("paxNumber", pax, "personType", k < i(e.getAsJsonObject(), "adultNum", 1) ? "ADT" : "CHD"));
                }
                hotelRooms.add(o("personAssignaments", assigned));
            }
            JsonObject answer = o("bookingCode", p.code, "hotel", o("rooms", hotelRooms), "paxes", paxes, "currency", p.currency,
                    "totalAmount", p.quote.total, "totalAmountWithFee", p.quote.total, "bookingBeginningDate", p.stay.in.toString(),
                    "bookingEndDate", p.stay.out.toString(), "status", "PREBOOKED", "subStatus", "PENDING_PAYMENT", "codLanguage", "en",
                    "customerDataProcessing", false, "indCurrencyWithDecimals", true,
                    "refundable", ob(p.quote.roomType, "cancellationPolicy").get("isFree").getAsBoolean());
            return new Reply(Math.abs(asked - p.quote.total) > 0.01 ? 409 : 200, answer);
        } catch (Fail f) {
            return dpsError(f.reply.status, "INVALID_REQUEST", s(ob(f.reply.json.getAsJsonObject().getAsJsonArray("actionResult").get(0).getAsJsonObject(), "resultMessage"), "localizedMessage"));
        }
    }

    /** The book call of the DPS payment page; its answer is the json the page hands to the app. */
    private Object dpsBook(Req r) {
        JsonObject b = r.b(), person = ob(b, "bookPerson"), c = ob(b, "card");
        Prebooking p = prebookings.get(s(b, "preBookingId"));
        if (p == null) return pageResult(404, 404, "This booking has expired, please search again.");
        if (person == null || empty(s(person, "firstName")) || empty(s(person, "lastName")) || empty(s(person, "email"))) {
            return pageResult(400, 1100, "Enter the guest name and email.");
        }
        JsonObject card = c == null ? null : card(s(c, "number"), s(c, "expiry"), s(c, "cvv"), s(c, "holder"));
        if (card == null) return pageResult(400, 1113, "The card details are not valid.");
        if (!Backend.paymentsAccepted()) return pageResult(402, 1113, "The card was declined.");
        if (free(p.hotel, p.room, p.stay) < p.rooms.size()) return pageResult(409, 1104, "This room is sold out for these dates.");
        prebookings.remove(p.code);
        Account a = p.account != null ? p.account : sessions.get(s(ob(b, "headers"), "sessionId"));
        JsonObject traveler = o("firstName", s(person, "firstName"), "lastName", s(person, "lastName"), "email", s(person, "email"),
                "mobilePhone", first(s(person, "phone"), s(person, "phoneNumber")));
        Booking booking = hotelBooking(p.hotel, p.room, p.stay, p.rooms, p.quote, p.quote.total, p.currency, traveler, card, a, true);
        return new Reply(200, o("status", 200, "data", bookingModel(booking)));
    }

    private static Reply pageResult(int status, int code, String message) {
        return new Reply(status, o("status", status, "error", o("code", code, "message", message)));
    }

    // ---------------------------------------------------------------- flights

    static final class Trip {
        JsonObject json;
        int passengers;
        double cancelFeeUsd;
        String currency;
    }

    private Object suggestAirports(Req r) {
        String q = first(r.query.get("q"), "").trim().toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonObject ap : airports.values()) {
            String text = (s(ap, "code") + " " + s(ap, "city") + " " + s(ap, "name")).toLowerCase();
            if (q.isEmpty() || !text.contains(q) || list.size() >= Integer.parseInt(r.query.getOrDefault("maxResults", "20"))) continue;
            String regionId = null;
            for (JsonObject region : regions.values()) if (s(region, "name").equals(s(ap, "city"))) regionId = s(region, "id");
            list.add(o("id", s(ap, "code"), "name", s(ap, "name"), "displayText", s(ap, "city") + " (" + s(ap, "code") + ") " + s(ap, "name"),
                    "docId", "airport-" + s(ap, "code"), "regionId", regionId, "regionName", s(ap, "city"), "displayType", "Airports",
                    "score", text.startsWith(q) ? 2 : 1));
        }
        return o("suggestions", list);
    }

    private Object suggestHotels(Req r) {
        String q = first(r.query.get("q"), "").trim().toLowerCase();
        int max = Integer.parseInt(r.query.getOrDefault("maxResults", "20"));
        JsonArray list = new JsonArray();
        for (JsonObject region : regions.values()) {
            JsonObject parent = regions.get(s(region, "parentId"));
            if (!q.isEmpty() && s(region, "name").toLowerCase().contains(q) && list.size() < max) {
                list.add(o("id", s(region, "id"), "regionId", s(region, "id"), "regionName", s(region, "name"), "name", s(region, "name"),
                        "displayText", s(region, "name") + (parent == null ? "" : ", " + s(parent, "name")), "parentRegionId", s(parent, "id"),
                        "parentRegionName", s(parent, "name"), "displayType", "Areas", "docId", "region-" + s(region, "id"),
                        "score", s(region, "name").toLowerCase().startsWith(q) ? 2 : 1));
            }
        }
        for (JsonObject h : hotels.values()) {
            if (!q.isEmpty() && s(h, "name").toLowerCase().contains(q) && list.size() < max) {
                list.add(o("id", s(h, "id"), "regionId", s(ob(h, "region"), "id"), "regionName", s(ob(h, "region"), "name"), "name", s(h, "name"),
                        "displayText", s(h, "name") + ", " + s(ob(h, "geo"), "city"), "displayType", "Hotels", "docId", "hotel-" + s(h, "id"),
                        "score", s(h, "name").toLowerCase().startsWith(q) ? 2 : 1));
            }
        }
        return o("suggestions", list);
    }

    private JsonObject airport(String code) {
        JsonObject ap = code == null ? null : airports.get(code.toUpperCase());
        if (ap == null) throw error(400, 1208, "invalid.flight.search.params", "Unknown airport " + code + ".");
        return ap;
    }

    private static String duration(long minutes) {
        return (minutes / 60) + "h " + String.format("%02d", minutes % 60) + "m";
    }

    /** One seed flight flown on a date: legs with times, layovers and the total time. */
    private JsonObject segment(JsonObject flight, int seqNum, LocalDate date, String cls) {
        JsonArray legs = new JsonArray(), layovers = new JsonArray();
        LocalDateTime first = null, arrival = null;
        JsonObject airlines = seed.getAsJsonObject("airlines");
        for (JsonElement e : flight.getAsJsonArray("legs")) {
            JsonObject leg = e.getAsJsonObject();
            LocalDateTime dep = date.atTime(java.time.LocalTime.parse(s(leg, "departs")));
            while (arrival != null && dep.isBefore(arrival)) dep = dep.plusDays(1);
            if (arrival != null) {
                long wait = ChronoUnit.MINUTES.between(arrival, dep);
                layovers.add(o("duration", duration(wait), "durationInMinutes", wait, "airport", airport(s(leg, "from"))));
            }
            if (first == null) first = dep;
            arrival = dep.plusMinutes(i(leg, "minutes", 0));
            legs.add(o("id", s(leg, "flightNumber") + "-" + dep.toLocalDate(), "seqNum", legs.size() + 1,
                    "airLine", airlines.get(s(leg, "airline")), "flightNumber", s(leg, "flightNumber").substring(s(leg, "airline").length()), "flightClass", cls,
                    "flightClassCode", cls.substring(0, 1), "operatedBy", s(ob(airlines, s(leg, "airline")), "name"), "meals", "Meal",
                    "aircraftType", s(leg, "aircraft"), "distanceInMiles", leg.get("miles"), "hasSeatSelection", false,
                    "duration", duration(i(leg, "minutes", 0)), "durationInMinutes", leg.get("minutes"),
                    "departureAirport", airport(s(leg, "from")), "departureTerminal", "1", "departureTime", dep.toString().replace('T', ' ') + ":00",
                    "arrivalAirport", airport(s(leg, "to")), "arrivalTerminal", "1", "arrivalTime", arrival.toString().replace('T', ' ') + ":00"));
            date = dep.toLocalDate();
        }
        long total = ChronoUnit.MINUTES.between(first, arrival);
        JsonArray legList = flight.getAsJsonArray("legs");
        return o("seqNum", seqNum, "departureAirportCode", s(legList.get(0).getAsJsonObject(), "from"),
                "arrivalAirportCode", s(legList.get(legList.size() - 1).getAsJsonObject(), "to"),
                "totalTimeInMinutes", total, "totalTime", duration(total), "flightLegs", legs, "flightLayovers", layovers);
    }

    private static boolean partOfDay(String part, int hour) {
        switch (first(part, "Any")) {
            case "Morning": return hour >= 5 && hour < 12;
            case "Noon": return hour >= 12 && hour < 17;
            case "Evening": return hour >= 17 && hour < 21;
            case "Night": return hour >= 21 || hour < 5;
            default: return true;
        }
    }

    private List<String> airportsNear(String code, boolean nearby) {
        List<String> codes = new ArrayList<>();
        for (JsonObject ap : airports.values()) {
            if (s(ap, "code").equals(s(airport(code), "code")) || (nearby && s(ap, "city").equals(s(airport(code), "city")))) codes.add(s(ap, "code"));
        }
        return codes;
    }

    private Object searchFlights(Req r) {
        JsonObject b = r.b(), pax = ob(b, "passengers");
        int adults = i(pax, "adults", 0), seniors = i(pax, "seniors", 0), children = i(pax, "children", 0), infants = i(pax, "infants", 0);
        if (adults > 6) throw error(400, 1200, "ability.to.add.up.to.6.adults", "Up to 6 adults.");
        if (children > 6) throw error(400, 1201, "ability.to.add.up.to.6.children", "Up to 6 children.");
        if (infants > 6) throw error(400, 1202, "ability.to.add.up.to.6.infants", "Up to 6 infants.");
        if (seniors > 6) throw error(400, 1203, "ability.to.add.up.to.6.seniors", "Up to 6 seniors.");
        if (adults + seniors < 1) throw error(400, 1204, "at.least.one.adult.or.senior", "At least one adult or senior.");
        for (JsonElement age : ar(pax, "childAges")) {
            if (age.getAsInt() < 2 || age.getAsInt() > 17) throw error(400, 1205, "child.age.must.be.between.2.and.17.years", "Children are 2 to 17 years old.");
        }
        if (infants > adults + seniors) throw error(400, 1206, "number.of.infants.must.be.less.or.equal.to.adults.and.seniors", "One infant per adult at most.");
        JsonArray segments = ar(b, "segments");
        if (segments.size() < 1 || segments.size() > 4) throw error(400, 1207, "ability.to.add.up.to.4.segments", "Choose 1 to 4 flights.");
        String cls = empty(s(b, "classFilter")) || "All".equals(s(b, "classFilter")) ? "Economy" : s(b, "classFilter");
        String cur = s(currency(s(b, "currency")), "code");
        boolean nearby = b.has("searchNearByAirports") && b.get("searchNearByAirports").getAsBoolean();
        List<List<Object[]>> options = new ArrayList<>();
        for (JsonElement e : segments) {
            JsonObject seg = e.getAsJsonObject();
            LocalDate date;
            try {
                date = LocalDate.parse(first(s(seg, "departureDate"), "").substring(0, Math.min(10, first(s(seg, "departureDate"), "").length())));
            } catch (Exception ex) {
                throw error(400, 1208, "invalid.flight.search.params", "Choose a departure date.");
            }
            if (date.isBefore(LocalDate.now())) throw error(400, 1002, "past.dates.are.not.valid", "The departure date is in the past.");
            List<String> from = airportsNear(s(seg, "departureAirport"), nearby), to = airportsNear(s(seg, "arrivalAirport"), nearby);
            List<Object[]> found = new ArrayList<>();
            for (JsonElement f : seed.getAsJsonArray("flights")) {
                JsonObject flight = f.getAsJsonObject();
                JsonArray legs = flight.getAsJsonArray("legs");
                JsonObject firstLeg = legs.get(0).getAsJsonObject(), lastLeg = legs.get(legs.size() - 1).getAsJsonObject();
                if (from.contains(s(firstLeg, "from")) && to.contains(s(lastLeg, "to")) && ob(flight, "fares").has(cls)
                        && partOfDay(s(seg, "departurePartOfDay"), Integer.parseInt(s(firstLeg, "departs").substring(0, 2)))) {
                    found.add(new Object[]{flight, segment(flight, i(seg, "seqNum", options.size() + 1), date, cls)});
                }
            }
            if (b.has("preferNonstop") && b.get("preferNonstop").getAsBoolean() && found.stream().anyMatch(x -> ((JsonObject) x[0]).getAsJsonArray("legs").size() == 1)) {
                found.removeIf(x -> ((JsonObject) x[0]).getAsJsonArray("legs").size() > 1);
            }
            options.add(found);
        }
        List<List<Object[]>> combos = new ArrayList<>();
        combos.add(new ArrayList<>());
        for (List<Object[]> found : options) {
            List<List<Object[]>> next = new ArrayList<>();
            for (List<Object[]> combo : combos) {
                for (Object[] option : found) {
                    List<Object[]> longer = new ArrayList<>(combo);
                    longer.add(option);
                    if (next.size() < 20) next.add(longer);
                }
            }
            combos = next;
        }
        double paxFactor = adults + seniors + 0.75 * children + 0.1 * infants;
        JsonArray list = new JsonArray();
        for (List<Object[]> combo : combos) {
            double usd = 0, feeUsd = 0;
            JsonArray segs = new JsonArray();
            for (Object[] option : combo) {
                usd += d(ob((JsonObject) option[0], "fares"), cls, 0) * paxFactor;
                feeUsd += d((JsonObject) option[0], "cancelFee", 0) * (adults + seniors + children);
                segs.add((JsonObject) option[1]);
            }
            Trip t = new Trip();
            t.passengers = adults + seniors + children + infants;
            t.cancelFeeUsd = feeUsd;
            t.currency = cur;
            String firstAirline = s(ob(segs.get(0).getAsJsonObject().getAsJsonArray("flightLegs").get(0).getAsJsonObject(), "airLine"), "code");
            t.json = o("id", "T" + nextId(), "totalPrice", r2(usd * perUsd(cur)), "currency", cur, "flightSegments", segs,
                    "fareRulesData", o("type", cls, "baseCode", cls.charAt(0) + "14" + firstAirline, "airlineForBasisCode", firstAirline));
            trips.put(s(t.json, "id"), t);
            list.add(t.json);
        }
        return o("flightTrips", list);
    }

    private Object fareRules(Req r) {
        JsonObject data = ob(r.b(), "fareRulesData");
        JsonArray rules = ar(ob(seed, "fareRules"), first(s(data, "type"), ""));
        if (rules.size() == 0) throw error(400, 1208, "invalid.flight.search.params", "No fare rules for this fare.");
        JsonArray out = rules.deepCopy();
        StringBuilder flights = new StringBuilder();
        for (JsonElement seg : ar(r.b(), "flightSegments")) {
            for (JsonElement leg : ar(seg.getAsJsonObject(), "flightLegs")) {
                flights.append(flights.length() == 0 ? "" : ", ").append(s(ob(leg.getAsJsonObject(), "airLine"), "code")).append(s(leg.getAsJsonObject(), "flightNumber"));
            }
        }
        out.add("Fare basis " + s(data, "baseCode") + " applies to flights " + flights + ".");
        return o("fareRules", out);
    }

    private Object bookFlight(Req r) {
        JsonObject b = r.b();
        Trip t = trips.get(s(b, "selectedTripId"));
        if (t == null) throw error(400, 1209, "invalid.flight.book.params", "This flight is no longer offered. Search again.");
        JsonArray passengers = ar(b, "passengers");
        if (passengers.size() != t.passengers) throw error(400, 1209, "invalid.flight.book.params", "Enter the details of each passenger.");
        for (JsonElement p : passengers) checkPerson(p.getAsJsonObject(), first(s(p.getAsJsonObject(), "email"), s(passengers.get(0).getAsJsonObject(), "email")));
        double price = d(t.json, "totalPrice", 0);
        if (Math.abs(price - d(b, "price", -1)) > 0.01) {
            throw new Fail(fail(409, 1105, "priceChanged", "The price has changed to " + price + " " + t.currency + ".", o("price", price)));
        }
        if (!empty(s(b, "promoCodeApply"))) throw error(400, 1109, "promoCodeInvalid", "Promo codes are for hotels only.");
        JsonObject card = takeCard(s(b, "creditCardToken"));
        Account a = opt(r);
        if (a != null && b.has("saveCC") && b.get("saveCC").getAsBoolean()) a.payments.add(card);
        trips.remove(s(t.json, "id"));
        Booking bk = new Booking();
        JsonArray segs = t.json.getAsJsonArray("flightSegments");
        JsonArray lastLegs = segs.get(segs.size() - 1).getAsJsonObject().getAsJsonArray("flightLegs");
        bk.checkIn = s(segs.get(0).getAsJsonObject().getAsJsonArray("flightLegs").get(0).getAsJsonObject(), "departureTime").substring(0, 10);
        bk.checkOut = s(lastLegs.get(lastLegs.size() - 1).getAsJsonObject(), "arrivalTime").substring(0, 10);
        String confirmation = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 6).toUpperCase();
        bk.items.add(o("reservationId", nextId(), "status", "Confirmed", "price", price, "cancelFee", r2(t.cancelFeeUsd * perUsd(t.currency)),
                "passengers", passengers, "selectedTrip", segs, "confirmationNumber", confirmation));
        return bookingModel(record(bk, a, s(passengers.get(0).getAsJsonObject(), "email"), t.currency, price, card));
    }

    // ---------------------------------------------------------------- reservations

    static final class Booking {
        String rgId, email, accountId, currency, created, checkIn, checkOut, hotelId;
        double total, totalUsd;
        int points;
        boolean dps;
        JsonObject hotel, room, payment;
        final List<JsonObject> items = new ArrayList<>();

        LocalDate checkInDate() {
            return LocalDate.parse(checkIn);
        }

        LocalDate checkOutDate() {
            return LocalDate.parse(checkOut);
        }
    }

    private Booking record(Booking b, Account a, String email, String currency, double total, JsonObject card) {
        b.rgId = nextId();
        b.email = email;
        b.accountId = a == null ? null : a.id;
        b.currency = currency;
        b.total = total;
        b.totalUsd = total / perUsd(currency);
        b.points = (int) Math.floor(b.totalUsd);
        b.created = LocalDate.now().toString();
        b.payment = card;
        if (a != null) a.pending += b.points;
        bookings.add(b);
        return b;
    }

    private Booking hotelBooking(JsonObject h, JsonObject room, Stay st, JsonArray rooms, Quote q, double total, String cur,
                                 JsonObject traveler, JsonObject card, Account a, boolean dps) {
        Booking b = new Booking();
        b.hotelId = s(h, "id");
        b.hotel = publicHotel(h, "km");
        b.room = room;
        b.dps = dps;
        b.checkIn = st.in.toString();
        b.checkOut = st.out.toString();
        for (int k = 0; k < rooms.size(); k++) {
            JsonObject req = rooms.get(k).getAsJsonObject(), type = pub(q.roomType, "dpsMappingData");
            for (JsonElement r : ar(type, "rooms")) r.getAsJsonObject().add("traveler", traveler);
            b.items.add(o("reservationId", nextId(), "status", "Confirmed", "checkInDate", b.checkIn, "checkOutDate", b.checkOut,
                    "currency", cur, "totalTax", q.roomTaxes[k], "price", r2(q.roomTotals[k] * total / q.total),
                    "totalPriceInPoints", Math.round(q.roomTotals[k] / perUsd(cur) * 100), "note", "",
                    "numOfAdults", i(req, "adultNum", 1), "numOfChildren", i(req, "childNum", 0), "childAges", ar(req, "childAges"),
                    "roomType", type, "traveler", traveler, "seqNum", k + 1));
        }
        return record(b, a, s(traveler, "email"), cur, total, card);
    }

    /** A seed reservation, booked 60 days ago, its check-in "inDays" from today (past stays too): a hotel room or a seed flight. */
    private void seedReservation(JsonObject r) {
        LocalDate in = LocalDate.now().plusDays(i(r, "inDays", 0));
        JsonObject traveler = o("firstName", s(r, "firstName"), "lastName", s(r, "lastName"), "email", s(r, "email"));
        JsonObject card = card("4111111111111111", "12/39", "123", s(r, "firstName") + " " + s(r, "lastName"));
        Booking b;
        if (r.has("hotelId")) {
            JsonObject h = hotel(s(r, "hotelId")), room = roomSeed(h, s(r, "roomTypeId"));
            Stay st = new Stay();
            st.in = in;
            st.nights = i(r, "nights", 1);
            st.out = in.plusDays(st.nights);
            JsonArray rooms = new JsonArray();
            rooms.add(o("adultNum", 2, "childNum", 0));
            Quote q = quote(h, room, st, rooms, "USD", false);
            b = hotelBooking(h, room, st, rooms, q, q.total, "USD", traveler, card, byEmail(s(r, "email")), false);
        } else {
            JsonObject flight = null;
            for (JsonElement f : seed.getAsJsonArray("flights")) if (s(f.getAsJsonObject(), "id").equals(s(r, "flightId"))) flight = f.getAsJsonObject();
            JsonArray segs = new JsonArray(), passengers = new JsonArray();
            segs.add(segment(flight, 1, in, "Economy"));
            passengers.add(pub(traveler));
            JsonArray legs = segs.get(0).getAsJsonObject().getAsJsonArray("flightLegs");
            b = new Booking();
            b.checkIn = in.toString();
            b.checkOut = s(legs.get(legs.size() - 1).getAsJsonObject(), "arrivalTime").substring(0, 10);
            double price = d(ob(flight, "fares"), "Economy", 0);
            b.items.add(o("reservationId", nextId(), "status", "Confirmed", "price", price, "cancelFee", flight.get("cancelFee"),
                    "passengers", passengers, "selectedTrip", segs, "confirmationNumber", "SEED" + s(r, "reservationId").substring(4)));
            record(b, byEmail(s(r, "email")), s(r, "email"), "USD", price, card);
        }
        b.items.get(0).addProperty("reservationId", s(r, "reservationId"));
        b.created = LocalDate.now().minusDays(60).toString();
    }

    private JsonObject rgInfo(Booking b) {
        return o("rgId", b.rgId, "totalPrice", b.total, "currency", b.currency, "pointsEarned", b.points, "pointsUsed", 0);
    }

    private JsonObject flightInfo(Booking b) {
        JsonObject f = b.items.get(0);
        return o("resId", s(f, "reservationId"), "status", s(f, "status"), "totalPrice", b.total, "currency", b.currency,
                "confirmationNumber", s(f, "confirmationNumber"), "payment", b.payment, "passengers", f.get("passengers"),
                "selectedTrip", f.get("selectedTrip"));
    }

    private JsonArray itemsJson(Booking b) {
        JsonArray list = new JsonArray();
        for (JsonObject item : b.items) list.add(pub(item, "traveler", "seqNum", "childAges"));
        return list;
    }

    private JsonObject bookingModel(Booking b) {
        return o("rgInfo", rgInfo(b), b.hotel == null ? "flightReservationInfo" : "hotelReservationInfo", b.hotel == null ? flightInfo(b)
                : o("checkInDate", b.checkIn, "checkOutDate", b.checkOut, "currency", b.currency, "totalPrice", b.total,
                "hotel", b.hotel, "payment", b.payment, "roomsReservationInfo", itemsJson(b)));
    }

    private JsonObject header(Booking b) {
        JsonArray hotelsOut = new JsonArray(), flightsOut = new JsonArray();
        if (b.hotel != null) {
            JsonArray rooms = new JsonArray();
            for (JsonObject item : b.items) {
                JsonObject t = ob(item, "traveler");
                rooms.add(o("reservationId", s(item, "reservationId"), "email", b.email, "reservationDate", b.created, "status", s(item, "status"),
                        "totalPrice", item.get("price"), "resTotalPointsUsed", 0, "travelerName", s(t, "firstName") + " " + s(t, "lastName")));
            }
            hotelsOut.add(o("checkInDate", b.checkIn, "checkOutDate", b.checkOut, "currency", b.currency, "totalPrice", b.total,
                    "hotelTotalPointsUsed", 0, "hotel", b.hotel, "rooms", rooms, "isBookedOnDps", b.dps));
        } else {
            JsonObject f = b.items.get(0);
            JsonArray segments = new JsonArray();
            for (JsonElement e : f.getAsJsonArray("selectedTrip")) {
                JsonArray legs = e.getAsJsonObject().getAsJsonArray("flightLegs"), lines = new JsonArray();
                for (JsonElement leg : legs) if (!lines.contains(ob(leg.getAsJsonObject(), "airLine"))) lines.add(ob(leg.getAsJsonObject(), "airLine"));
                JsonObject firstLeg = legs.get(0).getAsJsonObject(), lastLeg = legs.get(legs.size() - 1).getAsJsonObject();
                segments.add(o("status", s(f, "status"), "reservationDate", b.created, "airLines", lines,
                        "origin", ob(firstLeg, "departureAirport"), "destination", ob(lastLeg, "arrivalAirport"),
                        "departureDate", s(firstLeg, "departureTime"), "arrivalDate", s(lastLeg, "arrivalTime")));
            }
            flightsOut.add(o("checkInDate", b.checkIn, "checkOutDate", b.checkOut, "currency", b.currency, "totalPrice", b.total,
                    "reservationId", Integer.parseInt(s(f, "reservationId")), "email", b.email, "segments", segments));
        }
        return o("rgId", b.rgId, "rgTotalPointsUsed", 0, "hotels", hotelsOut, "flights", flightsOut);
    }

    private JsonObject detailsOf(Booking b) {
        JsonArray hotelsOut = new JsonArray(), flightsOut = new JsonArray();
        if (b.hotel != null) {
            JsonArray rooms = new JsonArray();
            for (JsonObject item : b.items) {
                JsonObject type = ob(item, "roomType");
                JsonArray ages = new JsonArray();
                for (JsonElement age : ar(item, "childAges")) ages.add(s(age.getAsJsonObject(), "age"));
                rooms.add(o("reservationId", s(item, "reservationId"), "status", s(item, "status"), "checkInDate", b.checkIn,
                        "checkOutDate", b.checkOut, "currency", b.currency, "seqNum", item.get("seqNum"), "totalTax", item.get("totalTax"),
                        "price", item.get("price"), "pointsUsed", 0, "note", "", "numOfAdults", item.get("numOfAdults"),
                        "numOfChildren", item.get("numOfChildren"), "maxGuests", b.room.get("maxGuests"), "maxChild", b.room.get("maxChild"),
                        "bookingDate", b.created, "roomTypeId", type.get("roomTypeId"), "roomName", s(type, "roomName"),
                        "totalPrice", item.get("price"), "boardbase", type.get("boardbase"), "bedding", b.room.get("bedding"),
                        "supplements", new JsonArray(), "childAges", ages, "traveler", item.get("traveler")));
            }
            hotelsOut.add(o("checkInDate", b.checkIn, "checkOutDate", b.checkOut, "currency", b.currency, "totalPrice", b.total,
                    "totalPriceInPoints", Math.round(b.totalUsd * 100), "payment", b.payment, "hotelInfo", b.hotel, "rooms", rooms));
        } else {
            flightsOut.add(flightInfo(b));
        }
        return o("hotels", hotelsOut, "flights", flightsOut, "rgInfo", rgInfo(b));
    }

    private JsonObject recordLocator(Booking b) {
        JsonArray hotelsOut = new JsonArray(), flightsOut = new JsonArray();
        JsonObject model = bookingModel(b);
        if (b.hotel != null) hotelsOut.add(model.get("hotelReservationInfo"));
        else flightsOut.add(model.get("flightReservationInfo"));
        return o("rgId", b.rgId, "totalPrice", b.total, "currency", b.currency, "hotelReservations", hotelsOut,
                "flightReservations", flightsOut, "rgInfo", rgInfo(b));
    }

    private List<Booking> bookingsOf(Account a) {
        List<Booking> list = new ArrayList<>();
        for (Booking b : bookings) {
            if (a.id.equals(b.accountId) || (a.email != null && a.email.equalsIgnoreCase(b.email))) list.add(b);
        }
        return list;
    }

    private Object myReservationHeaders(Req r) {
        Account a = need(r);
        String until = s(r.b(), "reservationMadeUntil"), since = s(r.b(), "reservationMadeSince");
        JsonArray list = new JsonArray();
        for (Booking b : bookingsOf(a)) {
            if ((until == null || b.created.compareTo(until) <= 0) && (since == null || b.created.compareTo(since) >= 0)) list.add(header(b));
        }
        return list.size() == 0 ? null : o("totalPointsUsed", 0, "reservations", list);
    }

    private Object myReservations(Req r) {
        JsonArray list = new JsonArray();
        for (Booking b : bookingsOf(need(r))) list.add(recordLocator(b));
        return o("totalPointsUsed", 0, "recordLocators", list);
    }

    /** The booking and its item for {reservationId, email}; the id may be a reservation's or the booking's. */
    private Object[] find(JsonObject b) {
        String id = s(b, "reservationId"), email = s(b, "email");
        for (Booking bk : bookings) {
            for (JsonObject item : bk.items) {
                if ((s(item, "reservationId").equals(id) || bk.rgId.equals(id)) && (email == null || email.equalsIgnoreCase(bk.email))) {
                    return new Object[]{bk, item};
                }
            }
        }
        throw error(404, 1012, "missing.mandatory.param", "No reservation matches this number and email.");
    }

    private Object[] owned(Req r) {
        Account a = need(r);
        Object[] found = find(r.b());
        if (!bookingsOf(a).contains(found[0])) throw error(403, 1170, "account.not.authorized", "This reservation belongs to another account.");
        return found;
    }

    private Object reservationDetails(Req r) {
        JsonObject q = o("reservationId", r.query.get("reservationId"), "email", first(r.query.get("email"), ""));
        return detailsOf((Booking) find(q)[0]);
    }

    private Object searchReservation(Req r) {
        JsonObject q = o("reservationId", r.query.get("reservationId"), "email", first(r.query.get("email"), ""));
        JsonArray list = new JsonArray();
        list.add(recordLocator((Booking) find(q)[0]));
        return o("totalPointsUsed", 0, "recordLocators", list);
    }

    /** By the policy: hotels are free until the room's free-cancellation day, then a share of the price; flights pay the fare's fee. */
    private JsonObject cancellationFee(Object[] found) {
        Booking b = (Booking) found[0];
        JsonObject item = (JsonObject) found[1];
        if (!"Confirmed".equals(s(item, "status"))) throw error(400, 1012, "missing.mandatory.param", "This reservation is already cancelled.");
        double fee;
        if (b.hotel == null) {
            fee = d(item, "cancelFee", 0);
        } else {
            LocalDate until = freeUntil(b.room, b.checkInDate());
            fee = until != null && !LocalDate.now().isAfter(until) ? 0 : r2(d(item, "price", 0) * i(b.room, "cancelFeePercent", 100) / 100);
        }
        return o("cancellationFeeValue", fee, "currency", b.currency, "pointsCancellationFee", 0);
    }

    private Object cancel(Req r) {
        Object[] found = find(r.b());
        Booking b = (Booking) found[0];
        JsonObject item = (JsonObject) found[1];
        double fee = d(cancellationFee(found), "cancellationFeeValue", 0);
        item.addProperty("status", "Cancelled");
        item.addProperty("cancellationFee", fee);
        for (Account a : accounts) {
            if (a.id.equals(b.accountId)) a.pending = Math.max(0, a.pending - (int) Math.floor(d(item, "price", 0) / perUsd(b.currency)));
        }
        return ok(o("result", o("cancelReservationResult", true)), "Reservation " + s(item, "reservationId") + " is cancelled"
                + (fee > 0 ? "; a fee of " + fee + " " + b.currency + " applies." : " free of charge."));
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v == null) continue;
            j.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return j;
    }

    static String s(JsonObject j, String key) {
        JsonElement e = j == null ? null : j.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject j, String key, double def) {
        try {
            return s(j, key) == null ? def : Double.parseDouble(s(j, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int i(JsonObject j, String key, int def) {
        return (int) d(j, key, def);
    }

    static JsonObject ob(JsonObject j, String key) {
        JsonElement e = j == null ? null : j.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray ar(JsonObject j, String key) {
        JsonElement e = j == null ? null : j.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String first(String a, String b) {
        return empty(a) ? b : a;
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
