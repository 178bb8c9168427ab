// Stand-in for the CoolaData SDK's com.cooladata.android.CoolaDataTracker (not served): takes the
// set-up, events and flushes it is given; sends nothing.
package com.cooladata.android;

import android.content.Context;

import java.util.Map;

public final class CoolaDataTracker {

    private CoolaDataTracker() {
    }

    public static void setup(Context context, CoolaDataTrackerOptions trackerOptions) {
    }

    public static void trackEvent(String eventName, Map<String, Object> eventProperties) {
    }

    public static void flush() {
    }
}
