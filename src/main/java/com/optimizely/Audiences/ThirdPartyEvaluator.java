package com.optimizely.Audiences;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.optimizely.Optimizely;
import com.optimizely.crashreporting.OptimizelyUncaughtExceptionHandler;
import com.optimizely.integration.OptimizelyPlugin;
import com.optimizely.integration.PluginRegistryUtils;
import com.optimizely.utils.OptimizelyThreadPoolExecutor;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Evaluates conditions handled by registered plugins. The plugin runs on a background thread, and
 * the caller waits at most EVALUATION_TIMEOUT for the answer.
 */
public class ThirdPartyEvaluator implements DimensionsEvaluator<JSONObject> {

    public static final String LOG_TAG = "ThirdPartyEvaluator";
    // Milliseconds to wait for a plugin's evaluation
    public static final int EVALUATION_TIMEOUT = 10;

    public Optimizely optimizely;

    /**
     * Constructor for <code>ThirdPartyEvaluator</code>.
     *
     * @param optimizely The Optimizely instance that has the handles to plugin registry
     */
    public ThirdPartyEvaluator(@NonNull Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    /**
     * Evaluates a third party node
     *
     * @param dimension The JSON object of a third party targeting condition
     * @return The third party node result
     */
    @TargetApi(11)
    @Override
    public boolean evaluate(final JSONObject dimension) {
        try {
            // A dimension missing its name throws JSONException, which is logged and yields false.
            final String fullDimName = PluginRegistryUtils.getFullDimName(dimension);
            final String baseDimName = PluginRegistryUtils.getBaseDimName(dimension);

            // See if we can retrieve a plugin for that dimensions. If so, send the dimension.
            // If not, return false.
            final OptimizelyPlugin plugin = optimizely.getPluginRegistry().getPluginForDimension(fullDimName);
            // With no plugin registered for the full name, the result is false.
            if (plugin != null) {
                AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    public Boolean doInBackground(Void... params) {
                        // The plugin receives the base name, while the lookup used the full name.
                        return plugin.evaluateDimensions(baseDimName, dimension);
                    }
                };

                // executeOnExecutor needs API 11, hence the TargetApi annotation. The task runs on
                // the shared Optimizely pool.
                task.executeOnExecutor(OptimizelyThreadPoolExecutor.instance());

                try {
                    // The calling thread blocks for up to 10 ms. On timeout the task is not
                    // cancelled, and its late result is ignored.
                    return task.get(EVALUATION_TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    optimizely.errorInComponent(
                            false,
                            LOG_TAG,
                            PluginRegistryUtils.getFullDimName(dimension),
                            OptimizelyUncaughtExceptionHandler.transformStackTraceToString(e)
                    );
                    // Timeout, interruption or a plugin exception all count as a failed condition.
                    return false;
                }
            }
        } catch (JSONException e) {
            optimizely.verboseLog(false, LOG_TAG, "Failure processing third party plugin, missing name", e);
        }
        return false;
    }
}
