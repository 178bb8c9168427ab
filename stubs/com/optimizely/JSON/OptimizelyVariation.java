// Stand-in for the Optimizely SDK's data-file variation (read with Gson): its id, description, traffic weight, the
// code-block branch it runs and the live-variable values it sets.
package com.optimizely.JSON;

import java.util.Map;

public class OptimizelyVariation {
    public String id;
    public String description;
    public int weight;
    public String branch;
    public Map<String, String> variables;

    public String getVariationId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
