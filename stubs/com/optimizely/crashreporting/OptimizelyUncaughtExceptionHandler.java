// Stand-in for the Optimizely SDK's crash guard: a crash whose stack passes through the SDK disables Optimizely for
// this app version and SDK version (OptimizelyUtils.isDisabled); every crash then goes on to the previous handler.
package com.optimizely.crashreporting;

import com.optimizely.Core.OptimizelyStorageFactory;
import com.optimizely.Optimizely;
import com.optimizely.utils.VersionResolver;

import java.io.PrintWriter;
import java.io.StringWriter;

public class OptimizelyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final String CRASHED_VERSION_KEY = "com.optimizely.CRASHED_VERSION";
    public static OptimizelyUncaughtExceptionHandler installed;

    public final Optimizely optimizely;
    public final Thread.UncaughtExceptionHandler previous;

    public OptimizelyUncaughtExceptionHandler(Optimizely optimizely, Thread.UncaughtExceptionHandler previous) {
        this.optimizely = optimizely;
        this.previous = previous;
    }

    public static synchronized void start(Optimizely optimizely) {
        if (installed != null) return;
        installed = new OptimizelyUncaughtExceptionHandler(optimizely, optimizely.getUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(installed);
    }

    public static String transformStackTraceToString(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (transformStackTraceToString(throwable).contains("at com.optimizely.") && optimizely.getCurrentContext() != null) {
            VersionResolver versions = new VersionResolver(optimizely);
            OptimizelyStorageFactory.getStorageInstance(optimizely.getCurrentContext())
                    .putString(CRASHED_VERSION_KEY, versions.getAppVersion() + "/" + versions.getSdkVersion());
        }
        if (previous != null) previous.uncaughtException(thread, throwable);
    }
}
