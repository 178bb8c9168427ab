// Stand-in for the Optimizely SDK's data-file segment (read with Gson): a built-in attribute by api name and id.
package com.optimizely.JSON;

public class OptimizelySegment {
    public String apiName;
    public String id;

    public String getApiName() {
        return apiName;
    }

    public String getSegmentId() {
        return id;
    }
}
