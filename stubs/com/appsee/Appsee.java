// Stand-in for the Appsee SDK's com.appsee.Appsee (not served): takes the session key, user id,
// third-party ids and events it is given; records and sends nothing.
package com.appsee;

import java.util.Map;

public final class Appsee {

    private Appsee() {
    }

    public static void start(String key) {
    }

    public static void setUserId(String id) {
    }

    /** isPersistent says whether the real SDK keeps the id for later sessions. */
    public static void set3rdPartyId(String systemName, String externalId, boolean isPersistent) {
    }

    public static void addEvent(String eventName, Map<String, Object> properties) {
    }
}
