// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: takes the values set on
// it and the hits it is sent; sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void set(String key, String value) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
