/*
 * Coordinates edit mode and preview mode through one shared instance that registers itself on the
 * given Optimizely object. The expected order is setViewModule, then initialize, which builds the
 * screenshot helper (only with a view module) and the preview manager. Preview calls depend on
 * that preview manager. setupEditMode opens a socket to the editor, attaches listeners per message
 * name, starts it, then blocks on a class-loading task. The send and batch methods report a
 * missing socket by logging. On IllegalStateException they drop back to NORMAL mode and stop the
 * instance.
 */
package com.optimizely;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.os.AsyncTask;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.JsonObject;
import com.optimizely.Core.OptimizelyUtils;
import com.optimizely.Network.OptimizelyScreenshot;
import com.optimizely.Network.OptimizelySocket;
import com.optimizely.Network.Socket.Listeners.AssetListener;
import com.optimizely.Network.Socket.Listeners.ChangeVariationListener;
import com.optimizely.Network.Socket.Listeners.CodeBlockListener;
import com.optimizely.Network.Socket.Listeners.DeviceInfoListener;
import com.optimizely.Network.Socket.Listeners.EditorClearChangesListener;
import com.optimizely.Network.Socket.Listeners.EditorDisconnectedListener;
import com.optimizely.Network.Socket.Listeners.FontsListener;
import com.optimizely.Network.Socket.Listeners.NoOpListener;
import com.optimizely.Network.Socket.Listeners.RegisterCodeBlockListener;
import com.optimizely.Network.Socket.Listeners.RegisterVariableListener;
import com.optimizely.Network.Socket.Listeners.ScreenshotListener;
import com.optimizely.Network.Socket.Listeners.StartPreviewListener;
import com.optimizely.Network.Socket.Listeners.VariableListener;
import com.optimizely.Network.Socket.Listeners.ViewListener;
import com.optimizely.Network.Socket.Listeners.ViewPropertyListener;
import com.optimizely.Network.Socket.Listeners.ViewsHierarchyListener;
import com.optimizely.Preview.OptimizelyPreview;
import com.optimizely.Preview.PreviewFloatingActionButton;
import com.optimizely.Preview.ShortLinkHandler;
import com.optimizely.View.EditGestureListener;
import com.optimizely.integration.OptimizelyClassLoaderTask;
import com.optimizely.utils.OptimizelyLogBuffer;
import com.optimizely.utils.OptimizelyThreadPoolExecutor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class OptimizelyEditorModule implements EditorModule {

    /**
     * Process-wide instance; it is public and static, so it can also be read or replaced directly,
     * bypassing the synchronized factory.
     */
    public static OptimizelyEditorModule sharedInstance;

    @NonNull
    public Optimizely optimizely;
    @Nullable
    public ViewModule viewModule;
    @Nullable
    public OptimizelySocket socket;
    @Nullable
    public OptimizelyScreenshot screenshot;
    public OptimizelyPreview previewManager;

    public OptimizelyEditorModule(@NonNull Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public static void setSocketHost(@NonNull String host) {
        // Writes a static field, so the host applies to every socket in the process, not just this
        // module's.
        OptimizelySocket.SOCKET_HOSTNAME = host;
    }

    /**
     * Synchronized so concurrent first calls create only one instance. Later calls keep the
     * existing instance, whose own optimizely field may differ from the argument, yet still
     * register it on the argument each time.
     */
    @NonNull
    public static synchronized OptimizelyEditorModule sharedInstance(@NonNull Optimizely optimizely) {
        if (OptimizelyEditorModule.sharedInstance == null) {
            OptimizelyEditorModule.sharedInstance = new OptimizelyEditorModule(optimizely);
        }

        optimizely.setEditorModule(sharedInstance);

        return OptimizelyEditorModule.sharedInstance;
    }

    @Override
    public void enableGesture(View view) {
        // Without a view module, no gesture wrapping happens and the view is left as is.
        if (viewModule != null) {
            EditGestureListener.wrap(view, optimizely, this, viewModule);
        }
    }

    @NonNull
    public OptimizelyPreview getPreviewManager() {
        // Null until initialize has run with an application present, despite the annotation.
        return previewManager;
    }

    @NonNull
    @Override
    public Map<String, String> getPreviewSettings() {
        // Delegates to the preview manager, so this throws NullPointerException if called before
        // initialize.
        return getPreviewManager().loadPreviewSettings();
    }

    @Nullable
    public OptimizelyScreenshot getScreenshot() {
        return screenshot;
    }

    @Nullable
    public OptimizelySocket getSocket() {
        return socket;
    }

    @Nullable
    public ViewModule getViewModule() {
        return viewModule;
    }

    @Override
    public void initialize(boolean launchPreview) {
        // Without an application, neither screenshot nor previewManager is created, and any
        // previous values are kept.
        if (optimizely.getApplication() == null) { return; }

        // A missing view module means no screenshot helper, which later also suppresses both
        // screenshot listeners in setupEditMode.
        if (viewModule != null) {
            screenshot = new OptimizelyScreenshot(optimizely, this, viewModule);
        }

        previewManager = new OptimizelyPreview(optimizely, this, viewModule, launchPreview);
    }

    @Override
    public void launchPreviewActivity(@Nullable PendingIntent previewPendingIntent) {
        // The pending intent is stored before posting, so it is already in place when the activity
        // starts.
        previewManager.setPreviewPendingIntent(previewPendingIntent);

        // Posting to the main looper lets this be called from any thread while the activity start
        // runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getPreviewManager().startPreviewActivity();
            }
        });
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PreviewFloatingActionButton.hide(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PreviewFloatingActionButton.show(activity);
        ShortLinkHandler.handleStartActivityIntent(activity.getIntent(), optimizely, this);
    }

    @Override
    public void replayPreviewSettings() {
        // Forced bucketing is cleared first, so only the saved preview settings remain in force.
        // Each entry's value goes first and its key second to forceVariation.
        optimizely.getOptimizelyData().clearForceBucketingSettings();

        Map<String, String> previewSettings = getPreviewSettings();
        for (Map.Entry<String, String> 	entry: previewSettings.entrySet()) {
            Optimizely.forceVariation(entry.getValue(), entry.getKey());
        }
    }

    @Override
    public boolean sendMap(@NonNull Map<String, Object> map) {
        // The socket is null until setupEditMode runs, so sends before that return false.
        if (socket == null) {
            optimizely.verboseLog(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");
            return false;
        }

        try {
            socket.sendMap(map);
        } catch (NullPointerException e) {
            optimizely.verboseLog(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");
            return false;
        }

        catch(IllegalStateException e) {
            optimizely.verboseLog(true, "Optimizely Logging", "Socket closed due to inactivity. Restart your app andre-enter edit mode when you're ready to continue editing.");
            optimizely.runningMode = OptimizelyRunningMode.NORMAL;
            optimizely.stopOptimizely();
            return false;
        }

        return true;
    }

    @Override
    public boolean sendObjectImmediate(@NonNull JsonObject jsonObject) {
        // Same null, NullPointerException and IllegalStateException handling as sendMap, but it
        // sends a single JSON object through the socket's immediate path.
        if (socket == null) {
            optimizely.verboseLog(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");
            return false;
        }

        try {
            socket.sendObjectImmediate(jsonObject);
        } catch (NullPointerException e) {
            optimizely.verboseLog(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");
            return false;
        }

        catch(IllegalStateException e) {
            optimizely.verboseLog(true, "Optimizely Logging", "Socket closed due to inactivity. Restart your app andre-enter edit mode when you're ready to continue editing.");
            optimizely.runningMode = OptimizelyRunningMode.NORMAL;
            optimizely.stopOptimizely();
            return false;
        }

        return true;
    }

    @Override
    public void sendScreenShotToEditor() {
        // A no-op when initialize made no screenshot helper.
        if (screenshot != null) screenshot.sendScreenShotToEditor();
    }

    public void setOptimizely(@NonNull Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    public void setViewModule(@Nullable ViewModule viewModule) {
        this.viewModule = viewModule;
    }

    @Override
    @TargetApi(VERSION_CODES.HONEYCOMB)
    public void setupEditMode() {
        // The floating button is started before the socket exists.
        PreviewFloatingActionButton.start(optimizely, viewModule, this);

        String apiKey = optimizely.apiToken;
        // The device id identifies this client to the editor socket.
        String clientId = OptimizelyUtils.deviceId();
        socket = new OptimizelySocket(apiKey, clientId, optimizely);

        // Several listeners share the "getAll" name. This one and the code-block and variable ones
        // below are always added; the rest depend on visual experiments being enabled.
        socket.addListener("getAll", new DeviceInfoListener(optimizely, this));
        if (optimizely.isVisualExperimentsEnabled()) {
            // This adds clearing under "getAll" only in visual mode; the "clearChanges" listener
            // below is added in every case.
            socket.addListener("getAll", new EditorClearChangesListener(optimizely, this, viewModule));
            socket.addListener("getAll", new ViewsHierarchyListener(optimizely, viewModule, this));

            if (screenshot != null) {
                // The same screenshot helper backs listeners for both "getAll" and
                // "getScreenshot".
                socket.addListener("getAll", new ScreenshotListener(screenshot));
            }

            socket.addListener("getView", new ViewListener(optimizely, viewModule, this));
            socket.addListener("setViewProperty", new ViewPropertyListener(optimizely, viewModule));
            if (screenshot != null) {
                socket.addListener("getScreenshot", new ScreenshotListener(screenshot));
            }
            socket.addListener("highlightView", new NoOpListener());
            socket.addListener("getAll", new AssetListener(this, viewModule));
            socket.addListener("getAll", new FontsListener(viewModule));
        }

        socket.addListener("clearChanges", new EditorClearChangesListener(optimizely, this, viewModule));
        // Variation changes receive the shared code-block and variable registries, which the
        // registering listeners below also update.
        socket.addListener("changeVariation", new ChangeVariationListener(optimizely, viewModule, optimizely.codeBlocks, optimizely.variables));

        socket.addListener("getAll", new CodeBlockListener(optimizely.codeBlocks));
        socket.addListener("getAll", new VariableListener(optimizely.variables));

        socket.addListener("setCodeTest", new RegisterCodeBlockListener(optimizely.codeBlocks, optimizely));
        socket.addListener("setVariable", new RegisterVariableListener(optimizely.variables, optimizely));

        socket.addListener("startPreview", new StartPreviewListener(optimizely, this));
        socket.addListener("editorDisconnected", new EditorDisconnectedListener(this));

        // Every listener is added before this call starts the socket.
        socket.startSocket();

        OptimizelyClassLoaderTask classLoaderTask = new OptimizelyClassLoaderTask(optimizely);
        // Fields and plugins are both loaded on the shared thread-pool executor.
        AsyncTask<Void, Void, Void> task = classLoaderTask
                .loadFields(true)
                .loadPlugins(true)
                .executeOnExecutor(OptimizelyThreadPoolExecutor.instance());

        try {
            // get() blocks the calling thread until loading ends. A failure is only logged, so the
            // editor-enabled event below is still sent.
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            optimizely.errorInComponent(false, OptimizelyClassLoaderTask.class.getSimpleName(), e.getClass().getSimpleName(),
                    "Unable to finish class loader task when starting edit mode");
        }

        optimizely.integrationEventsDispatcher.sendOptimizelyEditorEnabled();
     }

    @Override
    @TargetApi(VERSION_CODES.HONEYCOMB)
    public void setupPreviewMode() {
        // A fresh log buffer replaces any previous one whenever preview mode is set up.
        optimizely.logBuffer = new OptimizelyLogBuffer();

        OptimizelyClassLoaderTask classLoaderTask = new OptimizelyClassLoaderTask(optimizely);
        // Loading starts before the floating button and is only waited on afterwards, so the two
        // overlap.
        AsyncTask<Void, Void, Void> task = classLoaderTask.loadPlugins(true).loadFields(true).executeOnExecutor(OptimizelyThreadPoolExecutor.instance());
        PreviewFloatingActionButton.start(optimizely, viewModule, this);

        try {
            // Blocks the calling thread; a failure is logged and setup simply returns.
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            optimizely.errorInComponent(false, OptimizelyClassLoaderTask.class.getSimpleName(), e.getClass().getSimpleName(),
                    "Unable to finish class loader task when starting preview");
        }
    }

    @Override
    public void socketBatchBegin() {
        // With no socket, a batch cannot begin, so the call logs and returns.
        if (socket == null) {
            optimizely.verboseLog(true, "Optimizely Logging", "Tried to send message on null socket");
            return;
        }

        socket.batchBegin();
    }

    @Override
    public void socketBatchEnd() {
        if (socket == null) {
            optimizely.verboseLog(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");
            return;
        }

        try {
            // An IOException is only logged, while an IllegalStateException also drops to NORMAL
            // mode and stops the instance, as in sendMap.
            socket.batchEnd();
        } catch (IOException e) {
            optimizely.verboseLog(true, "Optimizely Logging", "Error sending messages " + e.getLocalizedMessage());
        } catch (NullPointerException e) {
            optimizely.verboseLog(true, "Optimizely Logging", "Tried to send message when the socket is not ready. Check your network connection and try entering edit mode again.");
        } catch(IllegalStateException e) {
            optimizely.verboseLog(true, "Optimizely Logging", "Socket closed due to inactivity. Restart your app andre-enter edit mode when you're ready to continue editing.");
            optimizely.runningMode = OptimizelyRunningMode.NORMAL;
            optimizely.stopOptimizely();
        }
    }

    @Override
    public void tearDownEditMode() {
        // The socket field keeps its reference after stopping, so later sends do not take the
        // null-socket path.
        if (socket != null) {
            socket.stopSocket();
        }
    }

    /**
     * No per-activity work is needed on creation here.
     */
    @Override
    public void onActivityCreated(Activity activity) {
    }

    /**
     * Nothing happens at start; edit and preview setup run through their own methods.
     */
    @Override
    @TargetApi(VERSION_CODES.HONEYCOMB)
    public void start() {
    }
}
