package com.optimizely.Core;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Optimizely;
import com.optimizely.utils.OptimizelyThreadPoolExecutor;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class OptimizelyLoader {
    public final static String LOG_TAG = "OptimizelyLoader";
    /**
     * Set by loadDataFile. While it has not finished, later load requests are skipped.
     */
    public @Nullable DataFileLoadTask currentTask;
    public @NonNull final Optimizely optimizely;

    public class DataFileLoadTask extends AsyncTask<Void, Void, Void> {
        public final OptimizelyDataFileResult dataFileResult;
        private final AtomicBoolean resultReported = new AtomicBoolean(false);

        public DataFileLoadTask(@NonNull OptimizelyDataFileResult dataFileResult) {
            this.dataFileResult = dataFileResult;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs on an executor thread, so onDataFile is called off the main thread.
            boolean status = getOptimizely(OptimizelyLoader.this).getOptimizelyData().loadLocalDataFile();
            if (resultReported.compareAndSet(false, true)) {
                dataFileResult.onDataFile(status);
            }
            return null;
        }
    }

    public OptimizelyLoader(@NonNull Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public void cancelLoad() {
        if (currentTask != null) {
            // Passing true lets a running load thread be interrupted.
            currentTask.cancel(true);
        }
    }

    /**
     * Loads the local data file in the background. If a load is already in progress, this call is ignored.
     *
     * @param dataFileResult instance of {@link OptimizelyDataFileResult} that will handle the result of the loader.
     * @param light when {@code true}, wait for the load to finish before returning
     */
    public void loadDataFile(@NonNull OptimizelyDataFileResult dataFileResult, boolean light) {
        if (currentTask == null || currentTask.getStatus() == AsyncTask.Status.FINISHED) {
            currentTask = new DataFileLoadTask(dataFileResult);
            executeTask(currentTask, light);
        } else {
            optimizely.verboseLog(LOG_TAG, "Loading data file already in progress; Skipping this load request.");
        }
    }

    @TargetApi(11)
    public final void executeTask(@NonNull DataFileLoadTask task, boolean light) {
        // executeOnExecutor needs API 11. It runs on the shared pool rather than AsyncTask's
        // default executor.
        task.executeOnExecutor(OptimizelyThreadPoolExecutor.instance());
        if (light) {
            try {
                // Blocks the calling thread until the load finishes.
                task.get();
            } catch (final InterruptedException iExp) {
                optimizely.verboseLog(true, LOG_TAG, "Loader tasked interrupted before finishing.");
                // Interrupting get() does not stop the task. Only the first result is passed
                // to onDataFile.
                Thread.currentThread().interrupt();
                if (task.resultReported.compareAndSet(false, true)) {
                    task.dataFileResult.onDataFile(false);
                }
            } catch (final ExecutionException eExp) {
                optimizely.verboseLog(LOG_TAG, "Loader task interrupted with %s", eExp.getMessage());
                task.dataFileResult.onDataFile(false);
            }
        }
    }

    public static Optimizely getOptimizely(OptimizelyLoader opLoader) { return opLoader.optimizely; }
}
