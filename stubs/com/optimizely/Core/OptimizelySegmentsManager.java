// Stand-in for the Optimizely SDK's segments manager: the values of the built-in segments, read from this device
// and app (segments of the data file name one of these by their api name; others have no value).
package com.optimizely.Core;

import com.optimizely.Build;
import com.optimizely.Optimizely;

import java.util.Locale;

public class OptimizelySegmentsManager {
    public final Optimizely optimizely;

    public OptimizelySegmentsManager(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public String getSegmentValue(String apiName) {
        if ("platform".equals(apiName)) return Build.platform;
        if ("os_version".equals(apiName)) return OptimizelyUtils.androidVersion();
        if ("device_model".equals(apiName)) return OptimizelyUtils.deviceModel();
        if ("language".equals(apiName)) return Locale.getDefault().getLanguage();
        if ("app_version".equals(apiName)) return OptimizelyUtils.applicationVersion(optimizely);
        if ("sdk_version".equals(apiName)) return Build.sdkVersion();
        return null;
    }
}
