// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (no served
// version fits): hands out trackers; nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId names the tracker's XML configuration, which only the real service reads. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
