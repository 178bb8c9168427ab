package com.renrovan.systems.reporting;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the reporting properties that screens set along a flow (search parameters, selected
 * hotel or flight, traveller, booking, ...). DataTracker and AnayticsTracker read them by key when
 * they build an event and hand it on to the analytics services.
 */
public class ReportingManager {

    private static ReportingManager instance;

    private final Map<String, Object> properties = new HashMap<>();

    public static synchronized ReportingManager getInstance() {
        if (instance == null) {
            instance = new ReportingManager();
        }
        return instance;
    }

    public synchronized void updateWith(String key, Object value) {
        properties.put(key, value);
    }

    /**
     * The value last set for the key, or null.
     */
    public synchronized Object propertyForKey(String key) {
        return properties.get(key);
    }

    public synchronized void clearProperty(String key) {
        properties.remove(key);
    }

    /**
     * Drops every collected property, so the next flow starts clean.
     */
    public synchronized void flush() {
        properties.clear();
    }
}
