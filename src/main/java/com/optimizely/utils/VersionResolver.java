/*
 * Wraps an Optimizely instance so callers get the app version (via
 * OptimizelyUtils.applicationVersion) and the SDK version (via Build.sdkVersion) from one object.
 */
package com.optimizely.utils;

import android.support.annotation.NonNull;

import com.optimizely.Build;
import com.optimizely.Core.OptimizelyUtils;
import com.optimizely.Optimizely;

/**
 * Class for encapsulating access to SDK and app versions.
 */
public class VersionResolver {

    public final Optimizely optimizely;

    public VersionResolver(final Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @NonNull
    public String getAppVersion() {
        // Looked up again on each call; nothing is cached here.
        return OptimizelyUtils.applicationVersion(this.optimizely);
    }

    @NonNull
    public String getSdkVersion() {
        return Build.sdkVersion();
    }

}
