/*
 * Builds dimension names from JSON dimension objects and plugins, where a full name joins the
 * plugin id and base name with a dot.
 */
package com.optimizely.integration;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginRegistryUtils {
    // Dim name utils

    @NonNull
    public static String getBaseDimName(JSONObject dimObject) throws JSONException {
        String fullName = dimObject.getString("name");
        // With no dot, lastIndexOf gives -1, so the whole name comes back; "p.color" gives
        // "color".
        return fullName.substring(fullName.lastIndexOf(".") + 1);
    }

    @NonNull
    public static String getFullDimName(JSONObject dimObject) throws JSONException {
        return dimObject.getString("name");
    }

    @NonNull
    public static List<String> getFullDimNames(OptimizelyPlugin plugin) {
        // A missing name list yields an empty list, not null.
        if (plugin.getDimensionNames() == null) return new ArrayList<>();
        List<String> fullNames = new ArrayList<>(plugin.getDimensionNames().size());
        for (String name: plugin.getDimensionNames()) {
            fullNames.add(plugin.getPluginId() + "." + name);
        }
        return fullNames;
    }
}
