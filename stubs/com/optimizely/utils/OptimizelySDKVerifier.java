// Stand-in for the Optimizely SDK's installation check. It checks on the device, with no server: the manifest must
// declare OptlyIoService and the INTERNET permission; what is missing is logged as an error.
package com.optimizely.utils;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.optimizely.Optimizely;
import com.optimizely.OptlyIoService;

public class OptimizelySDKVerifier {
    public static void verifySDKInstallation(String projectId, String sdkVersion, Optimizely optimizely) {
        Context context = optimizely.getCurrentContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getServiceInfo(new ComponentName(context, OptlyIoService.class), 0);
        } catch (PackageManager.NameNotFoundException e) {
            optimizely.verboseLog(true, "OptimizelySDKVerifier", "OptlyIoService is not declared in the manifest; events will not be stored or sent.");
        }
        if (packageManager.checkPermission(Manifest.permission.INTERNET, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            optimizely.verboseLog(true, "OptimizelySDKVerifier", "The INTERNET permission is missing.");
        }
        optimizely.verboseLog(false, "OptimizelySDKVerifier", "Checked SDK %s for project %s", sdkVersion, projectId);
    }
}
