// Stand-in for the CoolaData SDK's com.cooladata.android.CoolaDataTracker (not served): queues
// the events it is given and on flush moves them to the flushed list; sends nothing.
package com.cooladata.android;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CoolaDataTracker {

    private static CoolaDataTrackerOptions options;
    private static final List<Map.Entry<String, Map<String, Object>>> queued = new ArrayList<>();
    private static final List<Map.Entry<String, Map<String, Object>>> flushed = new ArrayList<>();

    private CoolaDataTracker() {
    }

    public static synchronized void setup(Context context, CoolaDataTrackerOptions trackerOptions) {
        options = trackerOptions;
    }

    public static synchronized void trackEvent(String eventName, Map<String, Object> eventProperties) {
        queued.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, Object>>(eventName,
                eventProperties == null ? null : new HashMap<>(eventProperties)));
    }

    public static synchronized void flush() {
        flushed.addAll(queued);
        queued.clear();
    }

    public static synchronized CoolaDataTrackerOptions getOptions() {
        return options;
    }

    /** Events tracked since the last flush, oldest first. */
    public static synchronized List<Map.Entry<String, Map<String, Object>>> getQueuedEvents() {
        return new ArrayList<>(queued);
    }

    /** Events a flush has passed on, oldest first. */
    public static synchronized List<Map.Entry<String, Map<String, Object>>> getFlushedEvents() {
        return new ArrayList<>(flushed);
    }
}
