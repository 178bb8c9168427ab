/*
 * Keeps the library's configuration in public static fields: maps keyed by environment for
 * domains, websites and API paths, a header map, the channel, the user type and a few flags. The
 * instance methods form a fluent chain, starting with init and followed by with and and calls,
 * that fills these statics. The static update methods change them later, for example on login,
 * logout or a locale change. init must run first because it creates headerMap, and header setters
 * called before it throw NullPointerException. getDomain, getWebsite and getBaseUrl look up by
 * env, so env and the maps must be set before those calls.
 */
package com.garvidor.lmtcore;

import android.content.Context;

import com.garvidor.lmtcore.utils.Files;
import com.garvidor.lmtcore.utils.Objects;

import java.util.HashMap;
import java.util.Map;

/**
 * Lib wrapper
 */

public class LMTCore {

    /**
     * Starts true. Among these methods, only updateFirstLaunch changes it, and it only ever sets
     * it to false.
     */
    public static boolean firstLaunch = true;
    public static boolean accountEnabled = true;
    public static String env;

    /**
     * Starts as "Publish", the same literal that both logout methods restore.
     */
    public static String mChannel = "Publish";
    public static boolean restMockup = false;
    /**
     * The no-argument logout writes this value to the userTypeId header. It changes only through
     * updateDefaultUserTypeId or withDefaultUserTypeId.
     */
    public static String defaultUserTypeId = "3";

    /**
     * Null until init, or a with...Map call for the api map. Because the field is public, any code
     * can also replace it directly.
     */
    public static Map<String, String> domainMap;
    public static Map<String, String> getDomainMap() {
        return domainMap;
    }

    public static Map<String, String> headerMap;
    public static Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public static Map<String, String> websiteMap;
    public static Map<String, String> getWebsiteMap() {
        return websiteMap;
    }


    public static boolean sslPinning;
    public static boolean hasSSLPinning() {
        return sslPinning;
    }

    public static Map<String, String> apiMap;
    public static Map<String, String> getApiMap() {
        return apiMap;
    }

    /**
     * Returns null when env is null or is not a key in domainMap.
     */
    public static String getDomain() {
        return domainMap.get(env);
    }

    public static String getEnv() {
        return env;
    }

    public static String getWebsite() {
        return websiteMap.get(env);
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * Joins the domain for env with the path stored under baseUrl. With env "qa", domainMap qa→"D"
     * and apiMap "login"→"/p", getBaseUrl("login") gives "D/p". A missed lookup yields "null"
     * inside the string, for example "null/p", rather than an error. If withApiMap was never
     * called, apiMap is null and the call throws NullPointerException.
     */
    public static String getBaseUrl(String baseUrl) {
        return domainMap.get(env) + apiMap.get(baseUrl);
    }

    public static boolean isAccountEnabled() {
        return accountEnabled;
    }

    public static void updateFirstLaunch(){
        firstLaunch = false;
    }

    public static void updateDefaultUserTypeId(String userTypeId) {
        defaultUserTypeId = userTypeId;
    }

    public static String getDefaultUserTypeId() {
        return defaultUserTypeId;
    }

    /**
     * Overwrites the "en_US" default that setDefaultHeaders writes.
     */
    public static void updateLocale(String locale) {
        headerMap.put("Content-Language", locale);
    }

    /**
     * Sets only mChannel. The "channel" header keeps its old value until login, logout or
     * setDefaultHeaders writes it again.
     */
    public void updateChannel(String channel) {
        mChannel = channel;
    }

    public static String getChannel() {
        return mChannel;
    }

    /**
     * Writes only when sessionId and channel both pass the stringIsNullOrEmpty check. userTypeId
     * is not checked, and HashMap stores even a null value.
     */
    public static void updateHeaderMapOnLogin(String sessionId, String channel, String userTypeId) {
        if (!Objects.stringIsNullOrEmpty(sessionId) &&
                !Objects.stringIsNullOrEmpty(channel)) {
            LMTCore.headerMap.put("sessionId", sessionId);
            LMTCore.headerMap.put("channel", channel);
            LMTCore.headerMap.put("userTypeId", userTypeId);
            LMTCore.mChannel = channel;
        }
    }

    public static void updateHeaderMapOnLogOut() {
        // mChannel is reset before the put below, so the channel header receives "Publish".
        // Swapping the two steps would write the previous channel instead.
        LMTCore.mChannel = "Publish";
        LMTCore.headerMap.remove("sessionId");
        LMTCore.headerMap.put("userTypeId", defaultUserTypeId);
        LMTCore.headerMap.put("channel", mChannel);
    }

    public static void updateHeaderMapOnLogOut(String userTypeId) {
        LMTCore.mChannel = "Publish";
        LMTCore.headerMap.remove("sessionId");
        LMTCore.headerMap.put("userTypeId", userTypeId);
        LMTCore.headerMap.put("channel", mChannel);
    }

    public static void updateUserTypeId(String userTypeId) {
        LMTCore.headerMap.put("userTypeId", userTypeId);
    }

    public static void updateEnv(String newEnv) {
        env = newEnv;
    }

    public static void updateSSLPinning(boolean hasSSLPinning) {
        sslPinning = hasSSLPinning;
    }

    /**
     * Reads mChannel at call time, so the channel header matches whatever the channel is at that
     * moment.
     */
    public final void setDefaultHeaders() {
        headerMap.put("Content-Language", "en_US"); //TODO provide the locale
        headerMap.put("channel", mChannel);
        headerMap.put("platform", "Android");
        headerMap.put("Accept-Encoding", "gzip, deflate");
    }

    public static void setRestMockup(boolean isActive) {
        LMTCore.restMockup = isActive;
    }

    public static boolean isRestMock() {
        return LMTCore.restMockup;
    }

    /**
     * Replaces headerMap with a fresh map, so a second init drops headers set since, such as
     * sessionId, brand and UserAgent. It also overwrites domainMap and websiteMap, so
     * withDomainMap and withWebsiteMap must come after init to take effect.
     */
    public LMTCore init(Context context) {
        domainMap = new Files().getHashMapResource(context, R.xml.domain_map);
        websiteMap = new Files().getHashMapResource(context, R.xml.website_map);
        headerMap = new HashMap<String, String>();
        setDefaultHeaders();
        return this;
    }

    public LMTCore withEnv(String environment) {
        LMTCore.env = environment;
        return this;
    }

    public LMTCore andSetIsAccountEnabled(boolean enable) {
        LMTCore.accountEnabled = enable;
        return this;
    }

    public LMTCore withDefaultUserTypeId(String userTypeId) {
        defaultUserTypeId = userTypeId;
        return this;
    }

    public LMTCore andUserAgent(String userAgent) {
        LMTCore.headerMap.put("UserAgent", userAgent);
        return this;
    }

    public LMTCore withBrand(String brand) {
        LMTCore.headerMap.put("brand", brand);
        return this;
    }

    public LMTCore withBrandId(String lmtBrandId) {
        LMTCore.headerMap.put("brandId", lmtBrandId);
        return this;
    }

    public LMTCore withUserTypeId(String userTypeId) {
        LMTCore.headerMap.put("userTypeId", userTypeId);
        return this;
    }

    public LMTCore withApiMap(Context context, int xmlResource) {
        apiMap = new Files().getHashMapResource(context, xmlResource);
        return this;
    }

    public LMTCore withDomainMap(Context context, int xmlResource) {
        domainMap = new Files().getHashMapResource(context, xmlResource);
        return this;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to that map show up in
     * getWebsite.
     */
    public LMTCore withWebsiteMap(Map<String, String> map) {
        websiteMap = map;
        return this;
    }

    public LMTCore withWebsiteMap(Context context, int xmlResource) {
        websiteMap = new Files().getHashMapResource(context, xmlResource);
        return this;
    }
}
