// Stand-in for the Optimizely SDK's key/value storage: kept in the app's shared preferences, so user id, PPID,
// project id, preview settings and attribute values persist across runs.
package com.optimizely.Core;

import android.content.SharedPreferences;

public class OptimizelyStorage {
    public final SharedPreferences preferences;

    public OptimizelyStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void clearAll() {
        preferences.edit().clear().apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
