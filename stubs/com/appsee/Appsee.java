// Stand-in for the Appsee SDK's com.appsee.Appsee (not served): keeps the session key, user id,
// third-party ids and events it is given; records and sends nothing.
package com.appsee;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Appsee {

    private static String apiKey;
    private static String userId;
    private static final Map<String, String> thirdPartyIds = new HashMap<>();
    private static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    private Appsee() {
    }

    public static synchronized void start(String key) {
        apiKey = key;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    /** isPersistent says whether the real SDK keeps the id for later sessions. */
    public static synchronized void set3rdPartyId(String systemName, String externalId, boolean isPersistent) {
        thirdPartyIds.put(systemName, externalId);
    }

    public static synchronized void addEvent(String eventName, Map<String, Object> properties) {
        events.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, Object>>(eventName,
                properties == null ? null : new HashMap<>(properties)));
    }

    public static synchronized String getApiKey() {
        return apiKey;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized Map<String, String> getThirdPartyIds() {
        return new HashMap<>(thirdPartyIds);
    }

    /** The events added, oldest first: name and a copy of the properties. */
    public static synchronized List<Map.Entry<String, Map<String, Object>>> getEvents() {
        return new ArrayList<>(events);
    }
}
