// Stand-in for the Optimizely SDK's storage factory: one preferences file of the application ("com.optimizely.storage").
package com.optimizely.Core;

import android.content.Context;

public class OptimizelyStorageFactory {
    public static OptimizelyStorage getStorageInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new OptimizelyStorage(app.getSharedPreferences("com.optimizely.storage", Context.MODE_PRIVATE));
    }
}
