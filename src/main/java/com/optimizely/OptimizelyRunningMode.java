/*
 * Three running modes, each carrying a display name that toString returns, so printing PREVIEW
 * yields "Preview".
 */
package com.optimizely;

import android.support.annotation.NonNull;

public enum OptimizelyRunningMode {

    NORMAL("Normal"),
    EDIT("Edit"),
    PREVIEW("Preview");

    @NonNull
    public final String displayName;

    OptimizelyRunningMode(@NonNull String displayName) {
        this.displayName = displayName;
    }

    @NonNull
    @Override
    public String toString() {
        return this.displayName;
    }

}
