// Stand-in for the Optimizely SDK's plugin (third-party audience conditions); made by reflection, no-arg constructor.
package com.optimizely.integration;

import java.util.List;

import org.json.JSONObject;

public interface OptimizelyPlugin {
    String getPluginId();

    List<String> getDimensionNames();

    boolean evaluateDimensions(String baseDimName, JSONObject dimension);
}
