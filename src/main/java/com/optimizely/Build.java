/*
 * Reports the platform name and SDK version strings, built from fixed parts, with any hyphenated
 * suffix cut from the patch part.
 */
package com.optimizely;

import android.support.annotation.NonNull;

final public class Build {
    final public static String platform = "android";

    public static String trimAfterHyphen(@SuppressWarnings("SameParameterValue") String string) {
        // Cuts only at the first hyphen, so "0-rc-1" becomes "0"; a string with no hyphen is
        // returned unchanged, which gives "1.7.0" from sdkVersion.
        int i = string.indexOf("-");
        if (i != -1) {
            return string.substring(0, i);
        }

        return string;
    }

    @NonNull
    public static String majorMinorVersion() {
        return String.format("%s.%s", "1", "7");
    }

    @NonNull
    public static String sdkVersion() {
        return String.format("%s.%s.%s", "1", "7", trimAfterHyphen("0"));
    }
}
