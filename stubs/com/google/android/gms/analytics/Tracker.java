// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: keeps the values set on
// it and every hit it is sent (merged with those values, as the real tracker sends them); sends
// nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> values = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker() {
    }

    public synchronized void set(String key, String value) {
        values.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** Each later hit carries the values set on the tracker; the hit's own values win. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(values);
        merged.putAll(hit);
        sentHits.add(merged);
    }

    /** The hits this tracker was sent, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}
