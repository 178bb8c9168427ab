// Stand-in for the Optimizely SDK's helpers: app, device and version facts, and the crash guard that
// OptimizelyUncaughtExceptionHandler arms after a crash in the SDK.
package com.optimizely.Core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.optimizely.Optimizely;
import com.optimizely.crashreporting.OptimizelyUncaughtExceptionHandler;
import com.optimizely.utils.VersionResolver;

import java.util.UUID;

public class OptimizelyUtils {
    public static String deviceId;

    /** Installed through a store: the package manager knows an installer for this package. */
    public static boolean isAppStoreApp(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName()) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** True when the SDK crashed before in this app version with this SDK version. */
    public static boolean isDisabled(Optimizely optimizely, VersionResolver versionResolver) {
        String crashed = OptimizelyStorageFactory.getStorageInstance(optimizely.getCurrentContext())
                .getString(OptimizelyUncaughtExceptionHandler.CRASHED_VERSION_KEY);
        return crashed != null && crashed.equals(versionResolver.getAppVersion() + "/" + versionResolver.getSdkVersion());
    }

    /** An id for this app process, used to name the device to the editor. */
    public static synchronized String deviceId() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    /** "com.example.HomeActivity" gives "HomeActivity". */
    public static String stripPackage(String name) {
        return name == null ? null : name.substring(name.lastIndexOf('.') + 1);
    }

    public static String applicationVersion(Optimizely optimizely) {
        Context context = optimizely.getCurrentContext();
        if (context == null) return "";
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String androidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String applicationName(Context context) {
        return context.getPackageName();
    }

    public static String deviceModel() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }
}
