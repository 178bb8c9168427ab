/*
 * Acts as the process-wide singleton front door of the SDK. Static methods fetch the one instance
 * through getInstance and forward to its managers for event tracking, attributes, user ids, live
 * variables, code blocks and experiment queries. Starting runs through startOptimizelyInstance,
 * which checks the token, loads the view and editor modules, builds the components, registers
 * lifecycle callbacks, runs the kill-switch and version checks, then loads the local data file and
 * fetches the remote one. The download callback calls finishStart, which moves to STARTED or
 * stops. The shared fields startState and runningMode gate many calls: some settings only take
 * effect before start, while tracking and queries need an active or started state.
 */
package com.optimizely;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonObject;
import com.optimizely.Audiences.DimensionsEvaluatorFactory;
import com.optimizely.Audiences.OptimizelyAttribute;
import com.optimizely.Audiences.OptimizelyAttributesManager;
import com.optimizely.Audiences.OptimizelyAudiencesManager;
import com.optimizely.Audiences.OptimizelyDimension;
import com.optimizely.CodeBlocks.OptimizelyCodeBlock;
import com.optimizely.CodeBlocks.OptimizelyCodeBlocks;
import com.optimizely.Core.OptimizelyBucketing;
import com.optimizely.Core.OptimizelyData;
import com.optimizely.Core.OptimizelyLifecycleCallbacks;
import com.optimizely.Core.OptimizelySegmentsManager;
import com.optimizely.Core.OptimizelyStorage;
import com.optimizely.Core.OptimizelyStorageFactory;
import com.optimizely.Core.OptimizelyUtils;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.LogAndEvent.OptimizelyDataStore;
import com.optimizely.LogAndEvent.OptimizelyEventsManager;
import com.optimizely.LogAndEvent.OptimizelyLogManager;
import com.optimizely.LogAndEvent.OptimizelyTimeSeriesEventsManager;
import com.optimizely.LogAndEvent.OptimizelyTimeSeriesEventsManager.OptimizelyTimeSeriesMetric;
import com.optimizely.LogAndEvent.Result;
import com.optimizely.Network.LoggingInterceptor;
import com.optimizely.Network.OptimizelyDownloader;
import com.optimizely.Network.OptimizelyNetworkResult;
import com.optimizely.Network.OptimizelyPreRunActions;
import com.optimizely.Variable.LiveVariable;
import com.optimizely.Variable.OptimizelyVariables;
import com.optimizely.crashreporting.OptimizelyUncaughtExceptionHandler;
import com.optimizely.integration.IntegrationEventsDispatcher;
import com.optimizely.integration.OptimizelyClassLoaderTask;
import com.optimizely.integration.OptimizelyEventListener;
import com.optimizely.integration.OptimizelyExperimentData;
import com.optimizely.integration.OptimizelyPlugin;
import com.optimizely.integration.PluginRegistry;
import com.optimizely.utils.OptimizelyLogBuffer;
import com.optimizely.utils.OptimizelySDKVerifier;
import com.optimizely.utils.OptimizelyThreadPoolExecutor;
import com.optimizely.utils.VersionResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Optimizely
{

    /**
     * Storage keys: startOptimizelyInstance writes the verbose-logging flag and the project id
     * under these, and initializeComponents writes true under the network-dump key whenever a
     * logging interceptor has been set.
     */
    public static final String VERBOSE_LOGGING_KEY = "com.optimizely.VERBOSE_LOGGING";
    public static final String DUMP_NETWORK_KEY = "com.optimizely.DUMP_NETWORK";
    public static final String PROJECT_ID_KEY = "com.optimizely.PROJECT_ID";

    /**
     * Lazily created singleton. getInstance fills it on first use, while getAudiences and
     * getExperimentDataById read it directly, so they return empty results instead of creating an
     * instance.
     */
    @Nullable
    public static Optimizely instance;

    /**
     * Read only inside initializeComponents, which runs during a fresh start, so changing it after
     * start has no effect on whether the exception handler gets installed.
     */
    public static boolean uncaughtExceptionHandlerEnabled = true;

    /**
     * Cached answer of the Robolectric probe. robolectricChecked records that the probe has
     * already run, so isRobolectric does the class lookup at most once per process unless these
     * public fields are reset.
     */
    public static boolean robolectric = false;
    public static boolean robolectricChecked = false;

    /**
     * Detects a Robolectric run by asking the system class loader for the Robolectric class
     * without initializing it: found gives true, ClassNotFoundException gives false, and the
     * result is cached. logInfo and logError use it to mirror messages into java.util.logging.
     */
    public static boolean isRobolectric()
    {
        if (robolectricChecked)
        {
            return robolectric;
        }
        try
        {
            Class.forName("org.robolectric.Robolectric",
                    false,
                    ClassLoader.getSystemClassLoader());
            robolectric = true;
        }
        catch (ClassNotFoundException e)
        {
            robolectric = false;
        }
        robolectricChecked = true;
        return robolectric;
    }

    /**
     * Returns whatever handler is the thread-wide default at the moment of the call, not a handler
     * held by this object.
     */
    @NonNull
    public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler()
    {
        return Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Sets the flag for enabling uncaught exception handling by Optimizely.
     * The default value of this flag is true.
     * @param enable: the flag for enabling the handler
     */
    public static void setEnableUncaughtExceptionHandler(boolean enable)
    {
        uncaughtExceptionHandlerEnabled = enable;
    }

    /**
     * Creates the singleton if needed and stores the value; getNetworkTimeout exposes it, and the
     * default is 2000.
     */
    public static void setNetworkTimeout(int networkTimeout)
    {
        Optimizely optimizely = getInstance();
        optimizely.networkTimeout = networkTimeout;
    }

    /**
     * Only true has an effect: it creates a LoggingInterceptor that initializeComponents later
     * adds to the HTTP client. Passing false leaves any existing interceptor in place. The call
     * must come before start for the interceptor to be added.
     */
    public static void setDumpNetworkCalls(boolean dumpNetworkCalls)
    {
        Optimizely optimizely = getInstance();
        if (dumpNetworkCalls)
        {
            optimizely.loggingInterceptor = new LoggingInterceptor();
        }
    }

    /**
     * @return Optimizely singleton object
     */
    @NonNull
    public static synchronized Optimizely getInstance()
    {
        // Synchronized so that two threads racing on the first call cannot each create and publish
        // a separate instance.
        if (instance == null)
        {
            instance = new Optimizely();
        }

        return instance;
    }
    /**
     * Set by startOptimizelyInstance; stopOptimizely needs it to unregister the lifecycle
     * callbacks registered on it.
     */
    @Nullable
    public Application application;

    /**
     * Built in initializeComponents, so it is null before the first fresh start; isUserInAudience
     * checks for that.
     */
    public OptimizelyAudiencesManager audiencesManager;

    @Nullable
    public LoggingInterceptor loggingInterceptor;
    /**
     * Lifecycle of the singleton: a fresh start moves NOT_STARTED to STARTING, then finishStart
     * moves to STARTED or STOPPED. This class never assigns RESTARTING itself; start only reads it
     * to take the shortened reload path.
     */
    public enum OptimizelyStartState
    {
        // Optimizely.start has not been called yet
        NOT_STARTED,
        // Optimizely.start has been called and starting is in progress
        STARTING,
        // Optimizely has been started
        STARTED,
        // Optimizely has been stopped
        STOPPED,
        // Optimizely is restarting
        RESTARTING,
    }

    /**
     * Registered on the application during a fresh start and unregistered in stopOptimizely.
     */
    @Nullable
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Created lazily by getOptimizelyAttributesManager when attributes are used before start, and
     * replaced by a new instance in initializeComponents.
     */
    @Nullable
    public OptimizelyAttributesManager attributesManager;
    /**
     * Creates the singleton if needed; the flag is only exposed through isEventRecordingEnabled.
     */
    public static void setEventRecordingEnabled(boolean enabled)
    {
        Optimizely optimizely = getInstance();
        optimizely.eventRecordingEnabled = enabled;
    }

    /**
     * Created in initializeComponents and handed to the time series, events and log managers, so
     * all three share one store.
     */
    @Nullable
    public OptimizelyDataStore dataStore;

    public OptimizelyDownloader downloader;
    /**
     * getOptimizelyData returns the data object built in the constructor, so the null check only
     * matters if setOptimizelyData has replaced it with null.
     */
    public static void setCustomTag(@NonNull String tagName, @Nullable String value)
    {
        Optimizely optimizely = getInstance();
        OptimizelyData data = optimizely.getOptimizelyData();
        if (data != null)
        {
            data.setCustomTag(tagName, value);
        }
    }

    /**
     * Null names are dropped at once. In edit mode the event is mirrored to the editor whatever
     * the start state. Recording needs isActive (STARTING, STARTED or RESTARTING) and a built
     * events manager; the built intent is run as a service, and when isAppStoreApp is false,
     * sendEvents flushes right away instead of waiting for dispatchEvents.
     */
    public static void trackEvent(@Nullable String eventName)
    {
        if (eventName == null)
        {
            return;
        }
        Optimizely optimizely = getInstance();

        // Report the event to the editor as well
        if (optimizely.isEditorEnabled() && optimizely.editorModule != null)
        {
            JsonObject message = new JsonObject();
            message.addProperty("action", "trackEvent");
            message.addProperty("description", eventName);
            optimizely.editorModule.sendObjectImmediate(message);
        }

        if (optimizely.isActive() && optimizely.eventsManager != null)
        {
            OptimizelyEventsManager eventsManager = optimizely.getOptimizelyEventsManager();
            // The intent carries the goals data for this event name as a custom event; a null
            // intent means nothing is recorded or flushed.
            Intent intent = eventsManager.buildCustomEventIntent(eventName,
                    eventsManager.goalsData(eventName, OptimizelyEventsManager.OptimizelyEventType.CUSTOM_EVENT));
            if (intent != null)
            {
                getInstance().getCurrentContext().startService(intent);
            }

            if (intent != null
                    && !OptimizelyUtils.isAppStoreApp(optimizely.getCurrentContext()))
            {
                sendEvents();
            }
        }
        else
        {
            // Reached when not active or when the events manager has not been built yet; the event
            // is discarded, not queued for later.
            optimizely.verboseLog(true, TAG, "Warning! Optimizely.trackEvent called before"
                    + "Optimizely.startOptimizely. This event will not be tracked.");
        }
    }

    /**
     * Kept for old callers; forwards with a null description.
     */
    @Deprecated
    public static void trackRevenue(int amount)
    {
        trackRevenueWithDescription(amount, null);
    }

    /**
     * Same record-then-flush path as trackEvent, without the editor mirror. The amount goes
     * unchanged as an int into buildRevenueEventIntent.
     */
    public static void trackRevenueWithDescription(int amount, String description)
    {
        Optimizely optimizely = getInstance();

        if (optimizely.isActive() && optimizely.eventsManager != null)
        {
            OptimizelyEventsManager eventsManager = optimizely.getOptimizelyEventsManager();
            Intent intent = eventsManager.buildRevenueEventIntent(amount, description);
            if (intent != null)
            {
                optimizely.getCurrentContext().startService(intent);
            }

            if (intent != null
                    && !OptimizelyUtils.isAppStoreApp(optimizely.getCurrentContext()))
            {
                sendEvents();
            }
        }
        else
        {
            optimizely.verboseLog(true, TAG, "Warning! Optimizely.trackRevenue called before"
                    + "Optimizely.startOptimizely. This event will not be tracked.");
        }
    }

    /**
     * Needs exactly STARTED, which is stricter than the isActive check in trackEvent, so view
     * goals tracked during STARTING or RESTARTING are dropped.
     */
    public static void trackViewGoal(@Nullable String viewGoalName)
    {
        Optimizely optimizely = getInstance();
        if (!getStartState().equals(OptimizelyStartState.STARTED))
        {
            optimizely.verboseLog(false, TAG, "Trying to track view goal before starting optimizely.");
            return;
        }
        // The view module exists only if loadViewModule managed to set it during start.
        ViewModule viewModule = optimizely.getViewModule();
        if (viewModule != null)
        {
            viewModule.trackViewGoal(viewGoalName);
        }
        else
        {
            optimizely.verboseLog(false, TAG, "Are you using selective modules? Tried to track View goal "
                    + "without editor and view modules included.");
        }
    }

    /**
     * Creates the singleton if needed; the flag is only exposed through
     * isVisualExperimentsEnabled.
     */
    public static void setVisualExperimentsEnabled(boolean enabled)
    {
        Optimizely optimizely = getInstance();
        optimizely.visualExperimentsEnabled = enabled;
    }

    /**
     * Built in initializeComponents, so it stays null until the first fresh start; the tracking
     * methods check it before use.
     */
    public OptimizelyEventsManager eventsManager;

    /**
     * Delay passed to Handler.postDelayed, which takes milliseconds, so the default of 120000
     * gives a re-download every two minutes while the app is in the foreground. Zero or a negative
     * value turns scheduling off.
     */
    public long dataFileDownloadInterval = 120000L;

    /**
     * Built in the constructor; each live-variable factory below ends up in this object.
     */
    @NonNull
    public OptimizelyVariables variables;
    public int networkTimeout = 2000;
    /**
     * currentContext is null until start, so before start this returns a new empty list instead of
     * creating the attributes manager.
     */
    @NonNull
    public static ArrayList<OptimizelyAttribute> getAttributes()
    {
        Optimizely optimizely = getInstance();
        Context context = optimizely.getCurrentContext();
        if (context == null)
        {
            return new ArrayList<>();
        }
        return optimizely.getOptimizelyAttributesManager(context).getAttributes();
    }

    /**
     * Same pre-start rule as getAttributes: empty list when no context has been set.
     */
    @NonNull
    public static ArrayList<OptimizelyDimension> getDimensions()
    {
        Optimizely optimizely = getInstance();
        Context context = optimizely.getCurrentContext();
        if (context == null)
        {
            return new ArrayList<>();
        }
        return optimizely.getOptimizelyAttributesManager(context).getDimensions();
    }

    /**
     * The one-argument form needs the context set by start. With no context it logs an error
     * pointing to the overload that takes a Context, but only if the state is not STARTED, and
     * then returns null.
     */
    @Nullable
    public static String getValueForAttributeApiName(@NonNull String apiName)
    {
        Optimizely optimizely = getInstance();
        Context context = optimizely.getCurrentContext();
        if (context == null)
        {
            if (getStartState() != OptimizelyStartState.STARTED)
            {
                logError("Optimizely.getValueForAttributeApiName(String, String) can only be used "
                        + "after starting Optimizely. To get a value before starting Optimizely, "
                        + "use Optimizely.getValueForAttributeApiName(String, String, Context).");
            }

            return null;
        }
        return optimizely.getOptimizelyAttributesManager(context).getValueForAttributeApiName(apiName);
    }

    /**
     * Works before start because the attributes manager is then created lazily from this context's
     * storage, and the context is also passed on for the lookup.
     */
    @Nullable
    public static String getValueForAttributeApiName(@NonNull String apiName, @NonNull Context context)
    {
        return getInstance().getOptimizelyAttributesManager(context).getValueForAttributeApiName(apiName, context);
    }

    /**
     * Context overload, usable before start; the result is whatever the attributes manager reports
     * for the write.
     */
    public static boolean setValueForAttributeApiName(@Nullable String apiName, @NonNull String value
            , @NonNull Context context)
    {
        return getInstance().getOptimizelyAttributesManager(context).setValueForAttributeApiName(apiName, value, context);
    }

    /**
     * Id-based twin of the api-name getter, with the same rule: null and a logged hint when no
     * context is set yet.
     */
    @Nullable
    public static String getValueForAttributeId(@NonNull String attributeId)
    {
        Optimizely optimizely = getInstance();
        Context context = optimizely.getCurrentContext();
        if (context == null)
        {
            if (getStartState() != OptimizelyStartState.STARTED)
            {
                logError("Optimizely.getValueForAttributeId(String, String) can only be used "
                        + "after starting Optimizely. To get a value before starting Optimizely, "
                        + "use Optimizely.getValueForAttributeId(String, String, Context).");
            }

            return null;
        }
        return optimizely.getOptimizelyAttributesManager(context).getValueForAttributeId(attributeId);
    }

    /**
     * Context overload of the id lookup, usable before start for the same reason as the api-name
     * overload.
     */
    @Nullable
    public static String getValueForAttributeId(@NonNull String attributeId, @NonNull Context context)
    {
        return getInstance().getOptimizelyAttributesManager(context).getValueForAttributeId(attributeId, context);
    }

    /**
     * Context overload of the id setter, usable before start.
     */
    public static boolean setValueForAttributeId(@Nullable String attributeId, @NonNull String value
            , @NonNull Context context)
    {
        return getInstance().getOptimizelyAttributesManager(context).setValueForAttributeId(attributeId, value, context);
    }

    /**
     * Without a context it returns false and, unless already STARTED, logs which overload to use
     * instead.
     */
    public static boolean setValueForAttributeId(@Nullable String attributeId, @NonNull String value)
    {
        Optimizely optimizely = getInstance();
        Context context = optimizely.getCurrentContext();
        if (context == null)
        {
            if (getStartState() != OptimizelyStartState.STARTED)
            {
                logError("Optimizely.setValueForAttributeId(String, String) can only be used "
                        + "after starting Optimizely. To set a value before starting Optimizely, "
                        + "use Optimizely.setValueForAttributeId(String, String, Context).");
            }
            return false;
        }
        return optimizely.getOptimizelyAttributesManager(context).setValueForAttributeId(attributeId, value);
    }

    /**
     * Api-name twin of the setter above, returning false when no context has been set yet.
     */
    public static boolean setValueForAttributeApiName(@Nullable String apiName, @NonNull String value)
    {
        Optimizely optimizely = getInstance();
        Context context = optimizely.getCurrentContext();
        if (context == null)
        {
            if (getStartState() != OptimizelyStartState.STARTED)
            {
                logError("Optimizely.setValueForAttributeApiName(String, String) can only be used "
                        + "after starting Optimizely. To set a value before starting Optimizely, "
                        + "use Optimizely.setValueForAttributeApiName(String, String, Context).");
            }
            return false;
        }
        return optimizely.getOptimizelyAttributesManager(context).setValueForAttributeApiName(apiName, value);
    }

    /**
     * Created lazily by scheduleDataFileDownload with the no-argument Handler constructor, which
     * binds it to the looper of the thread making that first call.
     */
    public Handler handler;
    /**
     * This class only reads this flag, through isRestarting.
     */
    public boolean restarting = false;

    /**
     * Consulted by dispatchEvents before it reloads experiment data.
     */
    public static void setshouldReloadExperimentsOnForegrounding(boolean shouldReload)
    {
        getInstance().reloadExperimentsOnForegrounding = shouldReload;
    }
    /**
     * Blocking start; the return value of startOptimizelyInstance is discarded.
     */
    public static void startOptimizelyWithAPIToken(@NonNull String token, @NonNull Application app)
    {
        getInstance().startOptimizelyInstance(token, app, true);
    }

    /**
     * The listener is registered only after startOptimizelyInstance returns, whereas
     * startOptimizelyAsync registers it before starting.
     */
    public static void startOptimizelyWithAPIToken(@NonNull String token, @NonNull Application app, @Nullable OptimizelyEventListener optimizelyEventListener)
    {
        getInstance().startOptimizelyInstance(token, app, true);
        addOptimizelyEventListener(optimizelyEventListener);
    }

    /**
     * A null listener is skipped. Registering first means the listener is already in the
     * dispatcher when the non-blocking start begins.
     */
    public static void startOptimizelyAsync(@NonNull String token, @NonNull Application app, OptimizelyEventListener optimizelyEventListener)
    {
        if (optimizelyEventListener != null)
        {
            addOptimizelyEventListener(optimizelyEventListener);
        }
        getInstance().startOptimizelyInstance(token, app, false);
    }
    /**
     * The dispatcher is built in the constructor, so listeners can be added before start.
     */
    public static void addOptimizelyEventListener(@NonNull OptimizelyEventListener eventListener)
    {
        getInstance().integrationEventsDispatcher.addListener(eventListener);
    }

    public static void removeOptimizelyEventListener(@NonNull OptimizelyEventListener eventListener)
    {
        getInstance().integrationEventsDispatcher.removeListener(eventListener);
    }
    /**
     * Same blocking start as startOptimizelyWithAPIToken.
     */
    public static void startOptimizely(@NonNull String token, @NonNull Application app)
    {
        getInstance().startOptimizelyInstance(token, app, true);
    }

    /**
     * Forwards to the static registry in OptimizelyClassLoaderTask; nothing is stored on this
     * instance.
     */
    public static void registerClassWithOptlyFields(Class... classes)
    {
        OptimizelyClassLoaderTask.registerClassWithOptlyFields(classes);
    }

    /**
     * Null plugins are ignored. The second argument is true while not active (NOT_STARTED or
     * STOPPED) and false once a start is under way.
     */
    public static void registerPlugin(@Nullable OptimizelyPlugin plugin)
    {
        if (plugin != null)
        {
            getInstance().getPluginRegistry().registerPlugin(plugin, !getInstance().isActive());
        }
    }

    /**
     * Enables the plugin by its id with the optional config; a null plugin is ignored.
     */
    public static void whitelistPlugin(@Nullable OptimizelyPlugin plugin, @Nullable JSONObject config)
    {
        if (plugin != null)
        {
            getInstance().getPluginRegistry().enablePlugin(plugin.getPluginId(), config);
        }
    }

    /** Clears all stored bucketing data for the user and removes the stored data file.
     * Only has an effect before Optimizely is started.
     */
    public static void resetUserBucketing(final @NonNull Context context)
    {
        // Only acts in NOT_STARTED. currentContext is set just for the reset and set back to null
        // afterwards, leaving the instance in its pre-start shape. Both the cached and the stored
        // random id are cleared, so the next getUserId without a PPID generates a new UUID.
        if (getStartState() == OptimizelyStartState.NOT_STARTED)
        {
            getInstance().currentContext = context;
            OptimizelyStorage optimizelyStorage = OptimizelyStorageFactory.getStorageInstance(context);
            optimizelyStorage.clearAll();
            getInstance().getOptimizelyData().removeDataFile();
            getInstance().cachedUserId = null;
            optimizelyStorage.remove("OptimizelyUserId");
            getInstance().currentContext = null;
        }
        else
        {
            getInstance().verboseLog(true, TAG, "Optimizely.resetUserBucketing() needs to be called before Optimizely.startOptimizelyWithAPIToken(...)");
        }
    }

    /**
     * Returns the end user Id: the custom Id if one was set, otherwise a randomly generated one.
     * @return end user Id String
     */
    @NonNull
    public static String getUserId(@NonNull Context context) {
        return getInstance().instanceGetUserId(context);
    }

    /**
     * Sets the user Id to given String.
     * User custom id's are stored persistently through future starts of the SDK if reset is not called.
     * Allows user to customize their id.
     * The end user ID can be reset to equal a randomly generated ID by passing null
     * @param context the context (usually is the application)
     * @param userId id String representing user
     */
    public static void setUserId(@NonNull Context context, @Nullable String userId)
    {
        getInstance().setPPID(context, userId);
    }

    /**
     * Context can be null despite the annotation; that case only logs. A non-null id is both
     * cached and persisted. Null clears the cache and removes the stored PPID, so the next
     * instanceGetUserId falls back to the random id.
     */
    public final void setPPID(@NonNull Context context, @Nullable String ppid)
    {
        if (context == null)
        {
            verboseLog(true, "PPID", "Context can't be null.");
            return;
        }
        this.cachedUserId = ppid;
        OptimizelyStorage optimizelyStorage = OptimizelyStorageFactory.getStorageInstance(context);
        if (ppid == null)
        {
            optimizelyStorage.remove("OptimizelyPPID");
        }
        else
        {
            optimizelyStorage.putString("OptimizelyPPID", ppid);
        }
    }

    /** Returns a map of experiment ids to the variation id of the active variation of that experiment.
     * @return the map of active experiments
     */
    @NonNull
    public static Map<String, String> getActiveExperiments()
    {
        // Walks every experiment in the data, not only the running ones, and maps its id to the id
        // of its active variation. An empty data file gives an empty map.
        Map<String, String> experiments = new HashMap<>();

        OptimizelyData optimizelyData = Optimizely.getInstance().getOptimizelyData();
        if (optimizelyData != null)
        {
            Map<String, OptimizelyExperiment> allExperimentsData = optimizelyData.getExperimentsById();
            for (String experimentId : allExperimentsData.keySet())
            {
                OptimizelyExperiment experiment = allExperimentsData.get(experimentId);

                experiments.put(experimentId, experiment.getActiveVariation().getVariationId());
            }
        }

        return experiments;
    }

    /** Returns a map of ALL experiment ids to the state data of that experiment.
     * @return the map of all experiments
     */
    @NonNull
    public static Map<String, OptimizelyExperimentData> getAllExperiments()
    {
        // Null entries are skipped; each state object comes from
        // IntegrationEventsDispatcher.getStateForExperiment.
        Map<String, OptimizelyExperimentData> experiments = new HashMap<>();

        OptimizelyData optimizelyData = Optimizely.getInstance().getOptimizelyData();
        if (optimizelyData != null)
        {
            Map<String, OptimizelyExperiment> allExperimentsData = optimizelyData.getExperimentsById();
            for (String experimentId : allExperimentsData.keySet())
            {
                OptimizelyExperiment experiment = allExperimentsData.get(experimentId);

                if (experiment != null)
                {
                    OptimizelyExperimentData experimentData = IntegrationEventsDispatcher.getStateForExperiment(optimizelyData, experiment);
                    experiments.put(experimentId, experimentData);
                }
            }
        }

        return experiments;
    }

    /**
     * Built in the constructor with the shared bucketing object; setOptimizelyData can replace it.
     */
    @NonNull
    public OptimizelyData optimizelyData;

    /**
     * Returns an empty array unless the singleton exists and is STARTED. Each audience becomes an
     * object with audience_id, name and conditions; a JSONException drops only that audience and
     * logs it, and the loop goes on.
     */
    @NonNull
    public static JSONArray getAudiences()
    {
        JSONArray result = new JSONArray();
        if (instance != null && instance.startState == OptimizelyStartState.STARTED)
        {
            // A raw Map cast lets each audience value be read as a string-keyed map; name and
            // conditions are copied as stored.
            Map<String, Map<String, Object>> audiences = (Map) instance.getOptimizelyData().getAudiences();
            for (Map.Entry<String, Map<String, Object>> audiencePair : audiences.entrySet())
            {
                try
                {
                    JSONObject audienceObject = new JSONObject();
                    audienceObject.put("audience_id", audiencePair.getKey());
                    audienceObject.put("name", audiencePair.getValue().get("name"));
                    audienceObject.put("conditions", audiencePair.getValue().get("conditions"));

                    result.put(audienceObject);
                }
                catch (JSONException e)
                {
                    instance.verboseLog(true, TAG, "Error putting Object into audience. Error: %s", e.getLocalizedMessage());
                }
            }
        }

        return result;
    }

    /**
     * Null unless STARTED and the id is present in the loaded data.
     */
    @Nullable
    public static OptimizelyExperimentData getExperimentDataById(String experimentId)
    {
        if (instance != null && instance.startState == OptimizelyStartState.STARTED)
        {
            OptimizelyExperiment experiment = instance.getOptimizelyData().getExperimentsById().get(experimentId);
            if (experiment != null)
            {
                return IntegrationEventsDispatcher.getStateForExperiment(instance.getOptimizelyData(), experiment);
            }
        }

        return null;
    }

    /**
     * audiencesManager is built in initializeComponents, so this is false before the first fresh
     * start.
     */
    public static boolean isUserInAudience(@NonNull String audienceId)
    {
        Map audiences = (Map) getInstance().getOptimizelyData().getAudiences();
        if (getInstance().getAudiencesManager() != null)
        {
            return getInstance().getAudiencesManager().checkUserForAudience(audienceId, audiences);
        }
        return false;
    }

    /** Returns a Map of all experiment ids that have been visited and are not disabled,
     * with the same state data as getAllExperiments.
     * @return the map of visited experiments
     */
    @NonNull
    public static Map<String, OptimizelyExperimentData> getVisitedExperiments()
    {
        // Keeps an experiment only if it was ever visited and its state string is not the disabled
        // state.
        Map<String, OptimizelyExperimentData> experiments = new HashMap<>();

        OptimizelyData optimizelyData = Optimizely.getInstance().getOptimizelyData();
        if (optimizelyData != null)
        {
            Map<String, OptimizelyExperiment> allExperimentsData = optimizelyData.getExperimentsById();
            for (String experimentId : allExperimentsData.keySet())
            {
                OptimizelyExperiment experiment = allExperimentsData.get(experimentId);
                if (experiment != null)
                {
                    OptimizelyExperimentData experimentData = IntegrationEventsDispatcher.getStateForExperiment(optimizelyData, experiment);
                    if (experimentData.visitedEver &&
                            !experimentData.state.equals("optimizelyExperimentDataStateDisabled"))
                    {
                        experiments.put(experimentId, experimentData);
                    }
                }
            }
        }

        return experiments;
    }

    @NonNull
    public OptimizelyEventsManager getOptimizelyEventsManager()
    {
        return eventsManager;
    }

    public void setOptimizelyEventsManager(@NonNull OptimizelyEventsManager eventsManager)
    {
        this.eventsManager = eventsManager;
    }

    /**
     * Reads the singleton's field and creates the instance if none exists.
     */
    @NonNull
    public static OptimizelyStartState getStartState () {
        return getInstance().startState;
    }
    public void setStartState(OptimizelyStartState s)
    {
        this.startState = s;
    }

    /**
     * Switches to preview mode with the floating button shown.
     */
    public static void enablePreview()
    {
        enablePreview(true);
    }

    /**
     * Only takes effect while NOT_STARTED or STOPPED. The floating-button flag is later passed to
     * editorModule.initialize by initializeComponents.
     */
    public static void enablePreview(boolean showFloatingButton)
    {
        if (getStartState() == OptimizelyStartState.NOT_STARTED
            || getStartState() == OptimizelyStartState.STOPPED)
        {
            getInstance().setRunningMode(OptimizelyRunningMode.PREVIEW);
            getInstance().setShowFloatingButton(showFloatingButton);
        }
    }

    /**
     * Launches the preview activity once Optimizely has started.
     */
    public static void launchPreview (PendingIntent pendingIntent)
    {
        // Silently does nothing unless the editor module was loaded and the state is STARTED.
        EditorModule editorModule = getInstance().getEditorModule();
        if (editorModule != null && getStartState() == OptimizelyStartState.STARTED) {
            editorModule.launchPreviewActivity(pendingIntent);
        }
    }

    /**
     * Makes start skip the OptimizelyPreRunActions check entirely.
     */
    public static void disableKillSwitch()
    {
        getInstance().killSwitchDisabled = true;
    }
    /**
     * Switches to edit mode; only has an effect before Optimizely is started.
     */
    public static void enableEditor()
    {
        // Only takes effect while NOT_STARTED; once start has begun, the mode is fixed.
        if (getInstance().startState == OptimizelyStartState.NOT_STARTED)
        {
            getInstance().runningMode = OptimizelyRunningMode.EDIT;
        }
    }

    /**
     * Only honoured in NORMAL or PREVIEW mode and while NOT_STARTED or RESTARTING. During start, a
     * pending force also clears the cached and stored random user id.
     */
    public static void forceVariation(String experimentId, String variationId)
    {
        if ((getInstance().runningMode == OptimizelyRunningMode.NORMAL
                || getInstance().runningMode == OptimizelyRunningMode.PREVIEW)
                && (getInstance().startState == OptimizelyStartState.NOT_STARTED
                || getInstance().startState == OptimizelyStartState.RESTARTING))
        {
            getInstance().optimizelyData.forceVariationForExperiment(experimentId, variationId);
        }
    }

    /**
     * isEditGestureEnabled also requires isAppStoreApp to be false, so this flag alone does not
     * enable the gesture.
     */
    public static void setEditGestureEnabled(boolean enabled)
    {
        Optimizely optimizely = getInstance();
        optimizely.editGestureEnabled = enabled;
    }

    /**
     * Set through setEditorModule, presumably by the class-loader task; null when the editor
     * module is not present.
     */
    @Nullable
    public EditorModule editorModule;
    @Nullable
    public OptimizelyLogBuffer logBuffer;

    /**
     * Built in the constructor; loadEditorModule later gives it the editor module.
     */
    @NonNull
    public OptimizelyCodeBlocks codeBlocks;
    /**
     * Set through setViewModule during loadViewModule; linked to the editor and to bucketing and
     * data once present.
     */
    @Nullable
    public ViewModule viewModule;

    /**
     * Built in initializeComponents; the start path, finishStart and errorInComponent use it only
     * in NORMAL mode.
     */
    @NonNull
    public OptimizelyTimeSeriesEventsManager timeSeriesEventsManager;

    /**
     * The full token given to start, set only after it splits on '~' into exactly two pieces.
     */
    public String apiToken;

    /**
     * The Application passed to start, set even when the SDK version check fails; null before
     * start except during resetUserBucketing.
     */
    public Context currentContext;

    public boolean eventRecordingEnabled = true;

    /**
     * When false, dispatchEvents does nothing; sendEvents ignores this flag.
     */
    public boolean automaticEventSending = true;

    /**
     * Second piece of the token; getProjectId returns an empty string while it is null.
     */
    public String projectId;
    /**
     * Built in initializeComponents; errorInComponent checks it for null before use.
     */
    public OptimizelyLogManager logManager;
    public boolean reloadExperimentsOnForegrounding = true;

    private static final String TAG = "Optimizely Logging";

    /**
     * Gate for verboseLog, also written to storage at start; PREVIEW mode prints even when it is
     * false.
     */
    public boolean verboseLogging;

    /**
     * The output destination for logging statements when running under Robolectric.
     */
    public static Logger logger = Logger.getLogger(TAG);

    /**
     * Updated through setAppInForeground; it decides whether the download runnable reposts itself
     * and whether dispatchEvents reloads data.
     */
    public boolean appInForeground = false;

    /**
     * Memoized result of instanceGetUserId. It is cleared by resetUserBucketing and by a pending
     * forced variation, and replaced by setPPID.
     */
    @Nullable
    public String cachedUserId;

    public boolean editGestureEnabled = false;

    public boolean visualExperimentsEnabled = true;

    /**
     * When true, start skips the pre-run action check.
     */
    public boolean killSwitchDisabled = false;

    /**
     * NORMAL unless enableEditor or enablePreview changed it before start; many paths only send
     * events or time series metrics in NORMAL.
     */
    public OptimizelyRunningMode runningMode = OptimizelyRunningMode.NORMAL;

    /**
     * Passed to editorModule.initialize during initializeComponents.
     */
    public boolean showFloatingButton = true;

    /**
     * Shared lifecycle state; most public calls check it before acting.
     */
    public OptimizelyStartState startState = OptimizelyStartState.NOT_STARTED;

    /**
     * Created lazily by getOptimizelySegmentsManager and passed to each attributes manager.
     */
    @Nullable
    public OptimizelySegmentsManager segmentsManager;

    /**
     * Either provided by setHttpClient before start or built in initializeComponents.
     */
    public OkHttpClient httpClient;

    /**
     * Built in the constructor, so listeners can be added before start.
     */
    @NonNull
    public IntegrationEventsDispatcher integrationEventsDispatcher;

    @NonNull
    public PluginRegistry pluginRegistry;

    // Bucketing
    public OptimizelyBucketing bucketing;

    /**
     * Bucketing is built first because OptimizelyData takes it. Everything that needs a Context or
     * the HTTP client is deferred to initializeComponents, which runs once start has supplied the
     * application.
     */
    public Optimizely() {
        this.bucketing = new OptimizelyBucketing(this);
        this.optimizelyData = new OptimizelyData(this, this.bucketing);
        this.codeBlocks = new OptimizelyCodeBlocks(this);
        this.variables = new OptimizelyVariables(this);
        this.integrationEventsDispatcher = new IntegrationEventsDispatcher(this);
        this.pluginRegistry = new PluginRegistry(this);
    }

    /**
     * Lazy: the context is used only the first time, and later calls return the existing manager
     * whatever context they pass.
     */
    @NonNull
    public OptimizelyAttributesManager getOptimizelyAttributesManager(@NonNull Context context)
    {
        if (attributesManager == null)
        {
            attributesManager = new OptimizelyAttributesManager(this, OptimizelyStorageFactory.getStorageInstance(context), getOptimizelySegmentsManager());
        }
        return attributesManager;
    }

    public OptimizelyAudiencesManager getAudiencesManager()
    {
        return audiencesManager;
    }

    /**
     * Returns only the stored custom id, or null when none was set or the context is null.
     */
    @Nullable
    public String getPPID(Context context)
    {
        if (context == null)
        {
            verboseLog(true, "PPID", "Context can't be null.");
            return null;
        }
        OptimizelyStorage optimizelyStorage = OptimizelyStorageFactory.getStorageInstance(context);
        return optimizelyStorage.getString("OptimizelyPPID", null);
    }

    /**
     * Returns the stored randomly generated end user Id, generating and storing one if needed.
     * @return end user Id String, or null if the context is null
     */
    public @Nullable
    String getRandomUserId(Context context)
    {
        // Null context gives null. The first call with a real context generates a random UUID and
        // persists it, so the same id comes back across launches until resetUserBucketing or a
        // forced variation removes it.
        if (context == null)
        {
            verboseLog(true, "User ID", "Context can't be null.");
            return null;
        }
        OptimizelyStorage optimizelyStorage = OptimizelyStorageFactory.getStorageInstance(context);
        String id = optimizelyStorage.getString("OptimizelyUserId", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            optimizelyStorage.putString("OptimizelyUserId", id);
        }
        return id;
    }

    /**
     * Precedence is cache, then stored PPID, then the random id, and the result is cached. After
     * the first call, a PPID written straight to storage is not seen until the cache is cleared;
     * setPPID avoids this by updating the cache too.
     */
    @NonNull
    public String instanceGetUserId(@NonNull Context context) {
        if (context == null)
        {
            verboseLog(true, "User ID", "Context can't be null.");
            return null;
        }
        if (cachedUserId != null)
        {
            return cachedUserId;
        }
        String ppid = getPPID(context);
        if (ppid == null)
        {
            ppid = getRandomUserId(context);
        }
        cachedUserId = ppid;
        return ppid;
    }

    /**
     * Always returns the random id and ignores any custom PPID, unlike getUserId.
     */
    @NonNull
    public static String getOptimizelyEndUserId(@NonNull Context context) {
        return getInstance().getRandomUserId(context);
    }

    /**
     * Alias of setUserId; null removes the stored custom id.
     */
    public static void setUniversalUserId(@NonNull Context context, @Nullable String ppid) {
        getInstance().setPPID(context, ppid);
    }

    /**
     * Returns only the custom id, never the random fallback.
     */
    @Nullable
    public static String getUniversalUserId(@NonNull Context context) {
        return getInstance().getPPID(context);
    }

    /**
     * Runs the class-loader task on the SDK thread pool and blocks on get() until it finishes. A
     * failure or interrupt only logs, and editorModule stays as it was.
     */
    @TargetApi(11)
    public void loadEditorModule()
    {
        OptimizelyClassLoaderTask classLoaderTask = new OptimizelyClassLoaderTask(this);
        classLoaderTask = classLoaderTask.loadEditorModule(true);
        AsyncTask<Void, Void, Void> task = classLoaderTask.executeOnExecutor(OptimizelyThreadPoolExecutor.instance());
        try
        {
            task.get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            verboseLog(false, TAG, "Unable to load editor module");
        }


        // Code blocks, variables and bucketing receive the editor before start() is called on it.
        if (editorModule != null)
        {
            codeBlocks.setEditorModule(editorModule);
            variables.setEditorModule(editorModule);
            bucketing.setEditorModule(editorModule);
            editorModule.start();
        }
    }

    /**
     * Same blocking load as the editor module. A view module, if present, is then given to
     * bucketing and data.
     */
    @TargetApi(11)
    public void loadViewModule()
    {
        OptimizelyClassLoaderTask classLoaderTask = new OptimizelyClassLoaderTask(this);
        classLoaderTask = classLoaderTask.loadViewModule(true);
        AsyncTask<Void, Void, Void> task = classLoaderTask.executeOnExecutor(OptimizelyThreadPoolExecutor.instance());
        try
        {
            task.get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            verboseLog(false, TAG, "Unable to load view module");
        }

        if (viewModule != null)
        {
            bucketing.setViewModule(viewModule);
            optimizelyData.setViewModule(viewModule);
        }
    }

    /**
     * Returns false for an unsupported API level, a bad token, a kill-switch cancel or a version
     * disable. It returns true on success, and also when the state is STARTING, STARTED or
     * STOPPED, in which case nothing is done. shouldBlock is passed to the local load and remote
     * fetch, and is forced on in preview.
     */
    @TargetApi(14)
    public boolean startOptimizelyInstance(@NonNull String token, @NonNull Application app,
                                                  boolean shouldBlock)
    {
        // Context and application are stored before the support check, so even a rejected start
        // leaves them set.
        currentContext = application = app;
        if (!isSdkSupported())
        {
            String unsupportedErrorMsg = "Not initializing OptimizelySDK as this Android API Version is not supported.";
            Log.e(TAG, unsupportedErrorMsg);

            return false;
        }
        else if (startState == OptimizelyStartState.NOT_STARTED || startState == OptimizelyStartState.RESTARTING)
        {

            // A token like "abc~123" splits into two pieces, and projectId becomes "123". Zero or
            // two tildes give a piece count other than two and fail validation.
            String[] parts = token.split("~");

            if (!isValidApiToken(parts))
            {
                return false;
            }
            apiToken = token;
            projectId = parts[1];

            // Both values are persisted before any module loads.
            OptimizelyStorageFactory.getStorageInstance(currentContext).putBoolean(VERBOSE_LOGGING_KEY, verboseLogging);
            OptimizelyStorageFactory.getStorageInstance(currentContext).putString(PROJECT_ID_KEY, projectId);

            // A fresh start loads modules and builds components. A restart reuses those already
            // built.
            if (startState != OptimizelyStartState.RESTARTING)
            {
                // Both modules are loaded before linking, so linkEditorAndViewModules can connect
                // them both ways.
                loadViewModule();
                loadEditorModule();

                linkEditorAndViewModules();
                initializeComponents();
            }

            // Preview settings are replayed on both the fresh and the restart path.
            if (runningMode == OptimizelyRunningMode.PREVIEW && editorModule != null)
            {
                editorModule.replayPreviewSettings();
            }

            // This condition is entered only if Optimizely is being restarted
            if (startState == OptimizelyStartState.RESTARTING)
            {
                // The restart path reloads data, sets up the editor mode again and goes straight
                // to STARTED. It skips lifecycle registration, the data file download and
                // finishStart.
                optimizelyData.reloadData();
                if (runningMode == OptimizelyRunningMode.EDIT && editorModule != null)
                {
                    editorModule.setupEditMode();
                }
                else if (runningMode == OptimizelyRunningMode.PREVIEW && editorModule != null)
                {
                    editorModule.setupPreviewMode();
                }
                startState = OptimizelyStartState.STARTED;

                return true;
            }

            // STARTING already counts as active, so events tracked while the data file loads are
            // recorded.
            startState = OptimizelyStartState.STARTING;

            lifecycleCallbacks = new OptimizelyLifecycleCallbacks(this, editorModule, viewModule);
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);

            // Installation verification runs only when isAppStoreApp is false.
            if (!OptimizelyUtils.isAppStoreApp(app))
            {
                OptimizelySDKVerifier.verifySDKInstallation(getProjectId(), Build.sdkVersion(), this);
            }

            // Edit mode skips plugin loading, the forced-bucket reset, download scheduling, the
            // kill-switch and version checks and the data file load. This method leaves startState
            // at STARTING on that branch.
            if (runningMode == OptimizelyRunningMode.EDIT && editorModule != null)
            {
                editorModule.setupEditMode();
            }
            else
            {
                if (runningMode == OptimizelyRunningMode.PREVIEW && editorModule != null)
                {
                    editorModule.setupPreviewMode();
                }
                else
                {
                    // Plugins load on the thread pool without waiting for them, unlike the
                    // blocking module loads above.
                    OptimizelyClassLoaderTask classLoaderTask = new OptimizelyClassLoaderTask(this);
                    classLoaderTask = classLoaderTask.loadPlugins(true);
                    classLoaderTask.executeOnExecutor(OptimizelyThreadPoolExecutor.instance());
                }

                // Used for bucketing reset
                if (getInstance().optimizelyData.isImplementorAttemptingToForceBucket())
                {
                    getInstance().cachedUserId = null;
                    OptimizelyStorageFactory.getStorageInstance(getCurrentContext()).remove("OptimizelyUserId");
                }

                // Scheduled before the kill-switch check; if start is cancelled, stopOptimizely
                // removes the pending download again.
                scheduleDataFileDownload();

                // Captured for the WAIT_FOR_DATA_FILE metric sent once the download finishes.
                final Long startTime = System.currentTimeMillis();
                // If the pre-run check says not to run, the state ends at STOPPED. Later start
                // calls then do nothing, since start only proceeds from NOT_STARTED or RESTARTING.
                if (!killSwitchDisabled && !OptimizelyPreRunActions.checkIfOptimizelyShouldRun(this))
                {
                    verboseLog(false, TAG, "Start was cancelled by action endpoint check");
                    stopOptimizely();

                    integrationEventsDispatcher.sendOptimizelyFailedToStart("Optimizely start was cancelled by the kill switch");

                    return false;
                }
                VersionResolver versionResolver = new VersionResolver(this);
                // Unlike the kill-switch path, the state is reset to NOT_STARTED after stopping,
                // so a later start call can try again.
                if (OptimizelyUtils.isDisabled(this, versionResolver)) {
                    stopOptimizely();
                    startState = OptimizelyStartState.NOT_STARTED;
                    verboseLog(true, TAG, "Optimizely is disabled for this version on this device because of a crash.");

                    return false;
                }

                if (runningMode == OptimizelyRunningMode.PREVIEW)
                {
                    shouldBlock = true;
                }

                // Load the local data file through optimizely data.
                final Result<Void> result = new Result<>();
                getOptimizelyData().loadLocalDataFile(result, shouldBlock);

                // Fetch the remote data file through optimizely data.
                getOptimizelyData().fetchRemoteDataFile(result,
                        new OptimizelyNetworkResult<String>() {
                            @Override
                            public void onDownloadFinished(String object) {
                                // The wait metric is the elapsed milliseconds: a start at 1000
                                // whose download ends at 1750 records 750. It is only sent in
                                // NORMAL mode.
                                if (runningMode == OptimizelyRunningMode.NORMAL)
                                {
                                    OptimizelyTimeSeriesEventsManager tsEventManager = getOptimizelyTimeSeriesEventManager();
                                    Intent tsEvent = tsEventManager.buildTsEventIntent(OptimizelyTimeSeriesMetric.WAIT_FOR_DATA_FILE, System.currentTimeMillis() - startTime);
                                    if (tsEvent != null)
                                    {
                                        currentContext.startService(tsEvent);
                                    }
                                }
                                finishStart(true);
                            }

                            @Override
                            public void onDownloadError(int errorCode) {
                                boolean success = false;
                                if (result.getSuccess() && errorCode != 3585) {
                                    success = true;
                                }
                                finishStart(success);
                            }
                        },
                        shouldBlock);
            }

            // Reached by every fresh start that did not return early, in any mode; the restart
            // path returned before this point.
            final Context context = this.currentContext;
            context.startService(OptlyIoService.getScheduleIntent(context));
            verboseLog(false, TAG, "Scheduled Optly I/O service");
        }

        return true;
    }

    /**
     * EDIT mode reports success without activating anything. NOT_STARTED returns false, while
     * STOPPED is left to activateManualExperiment, which rejects it.
     */
    public static boolean activateAllManualExperiments()
    {
        Optimizely optly = Optimizely.getInstance();
        if (optly.runningMode == OptimizelyRunningMode.EDIT)
        {
            return true;
        }
        optly.verboseLog(false, TAG, "Attempting to manually activate all manual experiments");

        if (optly.startState == OptimizelyStartState.NOT_STARTED)
        {
            optly.verboseLog(true, TAG, "Optimizely.activateAllManualExperiments() needs to be called after Optimizely.startOptimizely(...)");
            return false;
        }
        Map<String, OptimizelyExperiment> experimentMap = optly.optimizelyData.getExperimentsById();

        boolean succeeded = true;
        for (OptimizelyExperiment experiment : experimentMap.values())
        {
            // With three manual experiments where the second fails, the third is never attempted
            // and the result is false.
            if (experiment != null && experiment.isManual())
            {
                /**
                 * Only activate if we havent failed, but keep track of failure cases
                 */
                succeeded = succeeded && activateManualExperiment(experiment.getExperimentId());
            }
        }

        return succeeded;
    }

    /**
     * The checks run in order: edit mode, start state, null id, presence in data, active, manual,
     * then state exactly "ExperimentStatePending". Only when setupExperiment succeeds is the
     * experiment added to the running set and marked as viewed if needed.
     */
    public static boolean activateManualExperiment(@Nullable String experimentId)
    {
        Optimizely optly = Optimizely.getInstance();
        if (optly.runningMode == OptimizelyRunningMode.EDIT)
        {
            return true;
        }
        optly.verboseLog(false, TAG, "Attempting to manually activate experiment: " + experimentId);


        if (optly.startState == OptimizelyStartState.NOT_STARTED)
        {
            optly.verboseLog(true, TAG ,"Optimizely.activateManualExperiment(...) needs to be called after Optimizely.startOptimizely(...)");
            return false;
        }
        else if (optly.startState == OptimizelyStartState.STOPPED)
        {
            optly.verboseLog(false, TAG ,"Optimizely has stopped and cannot manually activate the experiment");
            return false;
        }

        if (experimentId == null)
        {
            optly.verboseLog(true, TAG, "Could not activate an experiment with id: " + experimentId
                    + ". It is not a valid experiment id");
            return false;
        }
        Map <String, OptimizelyExperiment> experimentMap = optly.optimizelyData.getExperimentsById();

        OptimizelyExperiment experiment = experimentMap.get(experimentId);

        if (experiment == null)
        {
            optly.verboseLog(true, TAG, "Could not activate experiment: " + experimentId
                    + ". It could not be found in your data file");
            return false;
        }
        else if (!experiment.isActive())
        {
            optly.verboseLog(true, TAG, "Could not activate experiment: " + experimentId
            + ". It has not been started. Please visit the Optimizely editor to start your experiment");
            return false;
        }
        else if(!experiment.isManual())
        {
            optly.verboseLog(true, TAG, "Could not activate experiment: " + experimentId
            + ". It is not a manual activation experiment");
            return false;
        }
        else if (!experiment.getState().equals("ExperimentStatePending"))
        {
            optly.verboseLog(false, TAG, "Could not activate experiment: %s. Expected it to be %s but was %s",
                    experimentId,
                    "ExperimentStatePending",
                    experiment.getState());
            return false;
        }

        if (optly.optimizelyData.setupExperiment(experiment))
        {
            // Manually activated experiment, which counts as an activation
            optly.optimizelyData.addExperimentToRunningExperiments(experiment);
            OptimizelyData.markExperimentAsViewedIfNecessary(experiment, optly);
            return true;
        }
        return false;
    }

    /**
     * Accepts only a token that split into exactly two pieces; anything else is logged and
     * rejected.
     */
    public final boolean isValidApiToken(@NonNull String[] parts)
    {
        if (parts.length != 2)
        {
            verboseLog(TAG, "Invalid Optimizely API Token");
            return false;
        }
        return true;
    }
    /** Starts the I/O service to flush pending time series events, logs and, in normal mode,
     * events.
     */
    public static void sendEvents()
    {
        Optimizely optimizely = Optimizely.getInstance();
        Context context = optimizely.getCurrentContext();
        if (context != null)
        {
            context.startService(OptlyIoService.getFlushTsEventsIntent(context));
            context.startService(OptlyIoService.getFlushLogsIntent(context));
            if (Optimizely.getRunningMode() == OptimizelyRunningMode.NORMAL && optimizely.getOptimizelyEventsManager() != null)
            {
                context.startService(OptlyIoService.getFlushEventsIntent(context));
            }
        }
    }

    /**
     * Both mode checks return a boxed Boolean derived only from runningMode.
     */
    @NonNull
    public Boolean isPreviewEnabled()
    {
        return runningMode == OptimizelyRunningMode.PREVIEW;
    }

    @NonNull
    public Boolean isEditorEnabled()
    {
        return runningMode == OptimizelyRunningMode.EDIT;
    }

    /**
     * Runs only when automatic sending is on and the state is not STOPPED. In NORMAL mode it also
     * reloads experiment data when appInForeground is false and reloadExperimentsOnForegrounding
     * is true.
     */
    public void dispatchEvents()
    {
        if (automaticEventSending && !getStartState().equals(OptimizelyStartState.STOPPED))
        {
            Context context = getCurrentContext();
            context.startService(OptlyIoService.getFlushTsEventsIntent(context));
            context.startService(OptlyIoService.getFlushLogsIntent(context));
            if (Optimizely.getRunningMode() == OptimizelyRunningMode.NORMAL)
            {
                context.startService(OptlyIoService.getFlushEventsIntent(context));
                if (!appInForeground && reloadExperimentsOnForegrounding)
                {
                    refreshExperiments();
                }
            }
        }
    }

    /**
     * Links the modules both ways only when both loaded; with either missing, neither is told
     * about the other.
     */
    public void linkEditorAndViewModules()
    {
        if (editorModule != null && viewModule != null)
        {
            viewModule.setEditorModule(editorModule);
            editorModule.setViewModule(viewModule);
        }
    }

    /**
     * The message is formatted with args and prefixed: component "Net", message "code %d" and args
     * 5 give "[Net] code 5". When active it goes to the log manager and, in NORMAL mode, raises an
     * ERROR_OCCURRED metric. It is always passed to verboseLog as well.
     */
    public void errorInComponent(
            boolean sendToServer, @NonNull String component,
            @NonNull String tag,
            @NonNull String message, @NonNull Object... args)
    {
        String wrappedMessage = String.format("[%1$s] %2$s", component, String.format(message, args));
        if (isActive())
        {
            if (logManager != null)
            {
                Intent errorIntent = logManager.log(tag, wrappedMessage, sendToServer);
                if (errorIntent != null)
                {
                    currentContext.startService(errorIntent);
                }
            }

            if (runningMode == OptimizelyRunningMode.NORMAL)
            {
                Intent errorTseIntent =
                        timeSeriesEventsManager.buildTsEventIntent(OptimizelyTimeSeriesMetric.ERROR_OCCURRED);
                if (errorTseIntent != null)
                {
                    currentContext.startService(errorTseIntent);
                }
            }
        }

        verboseLog(true, component, "(ERROR) " + message, args);
    }

    /**
     * verboseLog prints only with verboseLogging or in preview, and finishStart calls this only
     * when verboseLogging is false, so from there the hint appears only in preview mode.
     */
    public final void logVerboseHint()
    {
        verboseLog(true, TAG, "Set verboseLogging(true) to see debug output");
    }

    /**
     * Posts one runnable after the interval. In NORMAL mode it fetches the remote data file and,
     * while in the foreground, clears every pending post on the handler and reposts itself. With
     * the default 120000 this gives fetches at 2, 4, 6 minutes and so on, until the app leaves the
     * foreground.
     */
    public final void scheduleDataFileDownload()
    {
        if (handler == null)
        {
            handler = new Handler();
        }

        // A non-positive interval or the STOPPED state schedules nothing.
        if (dataFileDownloadInterval > 0 && !getStartState().equals(OptimizelyStartState.STOPPED))
        {
            // Download the remote data file after the interval, repeating while the app is in the foreground
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (Optimizely.getRunningMode() == OptimizelyRunningMode.NORMAL)
                    {
                        verboseLog(false, "Optimizely Network Timer", "Downloading data file from CDN");
                        getOptimizelyData().fetchRemoteDataFile(null, false);
                        if (getAppInForeground())
                        {
                            // removeCallbacksAndMessages(null) drops every pending post on this
                            // handler, so at most one download runnable is queued after each
                            // repost.
                            getHandler(Optimizely.this).removeCallbacksAndMessages(null);
                            getHandler(Optimizely.this).postDelayed(this, getDataFileDownloadInterval(Optimizely.this));
                        }
                    }

                }
            }, dataFileDownloadInterval);
        }
    }

    /**
     * Static accessors used from the anonymous runnable; the interval is read again on each
     * repost, so a changed value applies from the next cycle.
     */
    public static Handler getHandler(Optimizely optimizely)
    {
        return optimizely.handler;
    }

    public static long getDataFileDownloadInterval(Optimizely optimizely)
    {
        return optimizely.dataFileDownloadInterval;
    }

    /**
     * Marks STOPPED, unregisters the lifecycle callbacks and cancels every pending handler post,
     * which ends the download chain. The components that were built are kept.
     */
    @TargetApi(14)
    public void stopOptimizely()
    {
        startState = OptimizelyStartState.STOPPED;
        if (application != null)
        {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        if(handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The goal text is formatted once for the log buffer; verboseLog receives the raw message and
     * args and formats them itself.
     */
    public void trackGoal(@NonNull String component, @NonNull String message, @NonNull Object... args)
    {
        String formattedMessage = String.format(message, args);
        if (logBuffer != null)
        {
            logBuffer.goal(String.format("[%s] %s", component, formattedMessage));
        }
        verboseLog(false, component, message, args);
    }

    /**
     * Before start, this logs and returns an empty string instead of null.
     */
    @NonNull
    public String getApiToken()
    {
        String token = apiToken;
        if (token == null)
        {
            verboseLog(true, TAG, "Tried to access API token while Optimizely was not initialized. Returning dummy token");
            token = "";
        }
        return token;
    }

    @Nullable
    public Application getApplication()
    {
        return application;
    }

    @Nullable
    public EditorModule getEditorModule()
    {
        return editorModule;
    }

    @Nullable
    public OptimizelyLogBuffer getLogBuffer()
    {
        return logBuffer;
    }

    public OptimizelyLogManager getLogManager()
    {
        return logManager;
    }

    @Nullable
    public ViewModule getViewModule()
    {
        return viewModule;
    }

    /**
     * Same rule as getApiToken: an empty string while the project id is unset.
     */
    @NonNull
    public String getProjectId()
    {
        String id = projectId;
        if (id == null)
        {
            verboseLog(true, TAG, "Tried to access project ID while Optimizely was not initialized. Returning dummy id");
            id = "";
        }
        return id;
    }

    /**
     * Creates the singleton if needed; used by code that has no instance at hand.
     */
    public static OptimizelyRunningMode getRunningMode()
    {
        return getInstance().runningMode;
    }
    public void setRunningMode(OptimizelyRunningMode m)
    {
        this.runningMode = m;
    }

    public void setShowFloatingButton(boolean b)
    {
        this.showFloatingButton = b;
    }
    public void setEditorModule(@NonNull EditorModule editorModule)
    {
        this.editorModule = editorModule;
    }

    public void setViewModule(@NonNull ViewModule viewModule)
    {
        this.viewModule = viewModule;
    }

    public void setOptimizelyData(@NonNull OptimizelyData optimizelyData)
    {
        this.optimizelyData = optimizelyData;
    }
    /**
     * Read by dispatchEvents only.
     */
    public static void setAutomaticEventSending(boolean enabled)
    {
        Optimizely.getInstance().automaticEventSending = enabled;
    }

    public static void setVerboseLogging(boolean verbose) {
        getInstance().verboseLogging = verbose;
    }
    /**
     * Applies at the next scheduleDataFileDownload or runnable repost, not to a post already
     * queued.
     */
    public static void setDataFileDownloadInterval(long interval)
    {
        getInstance().dataFileDownloadInterval = interval;
    }
    /**
     * Keeps a client from setHttpClient, otherwise builds one preferring HTTP/2 with HTTP/1.1 as
     * fallback. A set interceptor is appended through newBuilder, so a custom client gets it too.
     * The three managers share one data store. The attributes manager is rebuilt here, replacing
     * any made lazily before start.
     */
    public void initializeComponents()
    {
        if (httpClient == null)
        {
            httpClient = new OkHttpClient.Builder().protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1)).build();

        }
        if (loggingInterceptor != null)
        {
            OptimizelyStorageFactory.getStorageInstance(currentContext).putBoolean(DUMP_NETWORK_KEY, true);
            httpClient = httpClient.newBuilder().addInterceptor(loggingInterceptor).build();
        }

        dataStore = new OptimizelyDataStore(this);
        downloader = new OptimizelyDownloader(this);
        timeSeriesEventsManager = new OptimizelyTimeSeriesEventsManager(this, dataStore);

        eventsManager = new OptimizelyEventsManager(this, dataStore);
        logManager = new OptimizelyLogManager(this, dataStore);

        if (editorModule != null)
        {
            editorModule.initialize(showFloatingButton);
        }

        if (viewModule != null)
        {
            viewModule.initialize(httpClient);
        }

        attributesManager = new OptimizelyAttributesManager(this, OptimizelyStorageFactory.getStorageInstance(getCurrentContext()), getOptimizelySegmentsManager());
        audiencesManager = new OptimizelyAudiencesManager(this, new DimensionsEvaluatorFactory(this));

        if (uncaughtExceptionHandlerEnabled)
        {
            OptimizelyUncaughtExceptionHandler.start(this);
        }
    }
    /**
     * API level 14 is where Application.registerActivityLifecycleCallbacks, used during start,
     * first exists. Any exception while reading the level counts as unsupported.
     */
    public final boolean isSdkSupported()
    {
        try
        {
            return android.os.Build.VERSION.SDK_INT >= 14;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    @NonNull
    public OptimizelyDownloader getDownloader()
    {
        return downloader;
    }

    public int getNetworkTimeout()
    {
        return networkTimeout;
    }

    @NonNull
    public OkHttpClient getHttpClient()
    {
        return httpClient;
    }

    /**
     * Reloads from the current data object when it is not null; there is no start-state check
     * here.
     */
    public static void refreshExperiments()
    {
        OptimizelyData optimizelyData;

        optimizelyData = getInstance().optimizelyData;
        if (optimizelyData != null) optimizelyData.reloadData();
    }
    /**
     * Convenience sugar for refreshExperiments()
     */
    public static void refreshExperimentData()
    {
        refreshExperiments();
    }

    @NonNull
    public OptimizelyCodeBlocks getOptimizelyCodeBlocks()
    {
        return codeBlocks;
    }

    @NonNull
    public OptimizelyVariables getOptimizelyVariables()
    {
        return variables;
    }
    /**
     * Both code block helpers only forward to the code blocks object built in the constructor, so
     * they work before start.
     */
    @NonNull
    public static OptimizelyCodeBlock codeBlockWithBranchNames(@NonNull String name, @NonNull String... branchNames)
    {
        return getInstance().getOptimizelyCodeBlocks().makeCodeBlock(name, branchNames);
    }
    @NonNull
    public static OptimizelyCodeBlocks.OptimizelyCodeBlockBuilder codeBlock(@NonNull String name)
    {
        return getInstance().getOptimizelyCodeBlocks().blockBuilder(name);
    }

    /**
     * Each ForKey and Variable pair below is an alias that calls the same OptimizelyVariables
     * method; the short forms pass a null callback.
     */
    @NonNull
    public static LiveVariable<Boolean> booleanForKey(@NonNull String name, @NonNull Boolean defaultValue)
    {
        return getInstance().getOptimizelyVariables().booleanForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Boolean> booleanForKey(@NonNull String name, @NonNull Boolean defaultValue,
                                                      @Nullable LiveVariable.Callback<Boolean> callback)
    {
        return getInstance().getOptimizelyVariables().booleanForKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<Boolean> booleanVariable(@NonNull String name, @NonNull Boolean defaultValue)
    {
        return getInstance().variables.booleanForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Boolean> booleanVariable(@NonNull String name, @NonNull Boolean defaultValue,
                                                        @Nullable LiveVariable.Callback<Boolean> callback)
    {
        return getInstance().variables.booleanForKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<Integer> colorForKey(@NonNull String name, int defaultValue)
    {
        return getInstance().variables.colorForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Integer> colorForKey(@NonNull String name, int defaultValue,
                                                    @Nullable LiveVariable.Callback<Integer> callback)
    {
        return getInstance().variables.colorForKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<Integer> colorVariable(@NonNull String name, int defaultValue)
    {
        return getInstance().variables.colorForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Integer> colorVariable(@NonNull String name, int defaultValue,
                                                      @Nullable LiveVariable.Callback<Integer> callback)
    {
        return getInstance().variables.colorForKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<Float> floatForKey(@NonNull String name, float defaultValue)
    {
        return getInstance().variables.floatForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Float> floatForKey(@NonNull String name, float defaultValue,
                                                  @Nullable LiveVariable.Callback<Float> callback)
    {
        return getInstance().variables.floatForKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<Float> floatVariable(@NonNull String name, float defaultValue)
    {
        return getInstance().variables.floatForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Float> floatVariable(@NonNull String name, float defaultValue,
                                                    @Nullable LiveVariable.Callback<Float> callback)
    {
        return getInstance().variables.floatForKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<Integer> integerForKey(@NonNull String name, int defaultValue)
    {
        return getInstance().getOptimizelyVariables().integerForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Integer> integerForKey(@NonNull String name, int defaultValue,
                                                      @Nullable LiveVariable.Callback<Integer> callback)
    {
        return getInstance().getOptimizelyVariables().integerForKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<Integer> integerVariable(@NonNull String name, int defaultValue)
    {
        return getInstance().variables.integerForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Integer> integerVariable(@NonNull String name, int defaultValue,
                                                        @Nullable LiveVariable.Callback<Integer> callback)
    {
        return getInstance().variables.integerForKey(name, defaultValue, callback);
    }

    /**
     * The string helpers forward to stringKorKey, the name under which OptimizelyVariables
     * provides string variables.
     */
    @NonNull
    public static LiveVariable<String> stringForKey(@NonNull String name, @NonNull String defaultValue)
    {
        return getInstance().getOptimizelyVariables().stringKorKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<String> stringForKey(@NonNull String name, @NonNull String defaultValue,
                                                    @Nullable LiveVariable.Callback<String> callback)
    {
        return getInstance().getOptimizelyVariables().stringKorKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<String> stringVariable(@NonNull String name, @NonNull String defaultValue)
    {
        return getInstance().variables.stringKorKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<String> stringVariable(@NonNull String name, @NonNull String defaultValue,
                                                      @Nullable LiveVariable.Callback<String> callback)
    {
        return getInstance().variables.stringKorKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<Point> pointForKey(@NonNull String name, @NonNull Point defaultValue)
    {
        return getInstance().variables.pointForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Point> pointForKey(@NonNull String name, @NonNull Point defaultValue,
                                                      @Nullable LiveVariable.Callback<Point> callback)
    {
        return getInstance().variables.pointForKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<Point> pointVariable(@NonNull String name, @Nullable Point defaultValue)
    {
        return getInstance().variables.pointForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Point> pointVariable(@NonNull String name, @NonNull Point defaultValue,
                                                        @Nullable LiveVariable.Callback<Point> callback)
    {
        return getInstance().variables.pointForKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<Rect> rectForKey(@NonNull String name, @NonNull Rect defaultValue)
    {
        return getInstance().variables.rectForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Rect> rectForKey(@NonNull String name, @NonNull Rect defaultValue,
                                                  @Nullable LiveVariable.Callback<Rect> callback)
    {
        return getInstance().variables.rectForKey(name, defaultValue, callback);
    }

    @NonNull
    public static LiveVariable<Rect> rectVariable(@NonNull String name, @NonNull Rect defaultValue)
    {
        return getInstance().variables.rectForKey(name, defaultValue, null);
    }

    @NonNull
    public static LiveVariable<Rect> rectVariable(@NonNull String name, @NonNull Rect defaultValue,
                                                    @Nullable LiveVariable.Callback<Rect> callback)
    {
        return getInstance().variables.rectForKey(name, defaultValue, callback);
    }

    /**
     * Does nothing when no view module was loaded.
     */
    public static void setOptimizelyId(@NonNull String optlyId, View view)
    {
        ViewModule viewModule = getInstance().viewModule;
        if (viewModule != null)
        {
            viewModule.setOptimizelyId(optlyId, view);
        }
    }

    public static boolean getAppInForeground()
    {
        return getInstance().appInForeground;
    }

    /**
     * Only a background-to-foreground change schedules a download. Calling true twice in a row
     * schedules once, because the second call sees appInForeground already true.
     */
    public static void setAppInForeground(boolean inForeground)
    {
        Optimizely optimizely = getInstance();
        boolean wasOutOfForeground = !optimizely.appInForeground;
        if (wasOutOfForeground && inForeground)
        {
            optimizely.scheduleDataFileDownload();
        }
        optimizely.appInForeground = inForeground;
    }

    /**
     * Prints only with verboseLogging on or in PREVIEW mode. message is a format string, so a
     * literal percent sign must be written as %%. Errors go to logError and the log buffer, while
     * info goes only to logInfo.
     */
    public void verboseLog(boolean error, @NonNull String component, @NonNull String message,
                           @NonNull Object... args)
    {
        if (verboseLogging || (getRunningMode() == OptimizelyRunningMode.PREVIEW))
        {
            String wrappedMessage = String.format("[%1$s] %2$s", component, String.format(message, args));
            if (error)
            {
                logError(wrappedMessage);
                if (logBuffer != null)
                {
                    logBuffer.error(wrappedMessage);
                }
            }
            else
            {
                logInfo(wrappedMessage);
            }
        }
    }
    public void verboseLog(@NonNull String component, @NonNull String message,
                              @NonNull Object... args)
    {
        verboseLog(false, component, message, args);
    }

    /**
     * Clears the data object's load flag first on every path. Success without runnable experiments
     * or plugins reports a failed start and leaves startState as it is. Full success sets STARTED,
     * sends the metric and event, then loads plugin configs before starting delayed plugins.
     * Failure reports, fetches again without blocking, and stops.
     */
    public void finishStart (boolean success)
    {
        getOptimizelyData().setShouldLoadData(false);

        if (success)
        {
            if (!getOptimizelyData().hasRunnableExperimentsOrPlugins())
            {
                if (runningMode == OptimizelyRunningMode.NORMAL)
                {
                    Intent tsEvent = getOptimizelyTimeSeriesEventManager().buildTsEventIntent(OptimizelyTimeSeriesMetric.NO_RUNNING_EXP);
                    if (tsEvent != null)
                    {
                        currentContext.startService(tsEvent);
                    }
                }
                String errorMsg = "Optimizely is not starting because there are no running experiments.";
                verboseLog(TAG, errorMsg);

                integrationEventsDispatcher.sendOptimizelyFailedToStart(errorMsg);
                if (!verboseLogging)
                {
                    logVerboseHint();
                }
            }
            else
            {
                startState = Optimizely.OptimizelyStartState.STARTED;
                verboseLog(TAG, "Optimizely SDK version " + Build.sdkVersion() + " started");
                verboseLog(TAG, String.format("Running in %s mode.", runningMode));


                if (!verboseLogging)
                {
                    verboseLog(TAG, "Set verboseLogging(true) to see debug output");
                }


                if (runningMode == OptimizelyRunningMode.NORMAL)
                {
                    Intent tsEvent = getOptimizelyTimeSeriesEventManager().buildTsEventIntent(OptimizelyTimeSeriesMetric.START_SUCCESS);
                    if (tsEvent != null)
                    {
                        currentContext.startService(tsEvent);
                    }
                }
                integrationEventsDispatcher.sendOptimizelyStarted();

                // Configs are loaded before delayed plugins start, so those plugins start with
                // their configs in place.
                getPluginRegistry().loadPluginConfigs();
                getPluginRegistry().startDelayedPlugins();
            }
        }
        else
        {

            if (runningMode == OptimizelyRunningMode.NORMAL)
            {
                Intent tsEvent = getOptimizelyTimeSeriesEventManager().buildTsEventIntent(OptimizelyTimeSeriesMetric.START_FAILED);
                if (tsEvent != null)
                {
                    currentContext.startService(tsEvent);
                }
            }

            String errorMsg = "Optimizely failed to start because it could not download the data file.";
            verboseLog(true, TAG, errorMsg);

            integrationEventsDispatcher.sendOptimizelyFailedToStart(errorMsg);
            if (!verboseLogging)
            {
                logVerboseHint();
            }
            // The retry fetch is issued before stopOptimizely. Stopping cancels only handler
            // posts, so this fetch is not cancelled by it.
            getOptimizelyData().fetchRemoteDataFile(null, false);
            stopOptimizely();
        }
    }

    /**
     * Always logs through Android Log; under Robolectric it also logs to the java.util.logging
     * logger.
     */
    public static void logInfo(@NonNull String message)
    {
        Log.d(TAG, message);

        if (isRobolectric())
        {
            logger.log(Level.INFO, message);
        }
    }

    public static void logError(@NonNull String message)
    {
        Log.e(TAG, message);

        if (isRobolectric())
        {
            logger.log(Level.SEVERE, message);
        }
    }

    public static String sdkVersion()
    {
        return Build.sdkVersion();
    }

    @NonNull
    public OptimizelyTimeSeriesEventsManager getOptimizelyTimeSeriesEventManager()
    {
        return timeSeriesEventsManager;
    }

    /**
     * Null is ignored. The client is only used by initializeComponents if it is set before start.
     */
    public static void setHttpClient(@Nullable OkHttpClient httpClient)
    {
        if (httpClient != null)
        {
            getInstance().httpClient = httpClient;
        }
    }

    @NonNull
    public OptimizelyData getOptimizelyData()
    {
        return optimizelyData;
    }

    /**
     * Lazy, and shared by every attributes manager created afterwards.
     */
    @NonNull
    public OptimizelySegmentsManager getOptimizelySegmentsManager()
    {
        if (segmentsManager == null)
        {
            segmentsManager = new OptimizelySegmentsManager(this);
        }

        return segmentsManager;
    }

    /**
     * STARTING, STARTED and RESTARTING all count as active.
     */
    public boolean isActive()
    {
        return startState != OptimizelyStartState.NOT_STARTED && startState != OptimizelyStartState.STOPPED;
    }

    @NonNull
    public OptimizelyDataStore getDataStore()
    {
        return dataStore;
    }

    public boolean isEventRecordingEnabled()
    {
        return eventRecordingEnabled;
    }

    @NonNull
    public Context getCurrentContext()
    {
        return currentContext;
    }

    /**
     * Requires both the flag and isAppStoreApp returning false for the current context.
     */
    public boolean isEditGestureEnabled()
    {
        return editGestureEnabled && !OptimizelyUtils.isAppStoreApp(getCurrentContext());
    }

    public boolean isVisualExperimentsEnabled()
    {
        return visualExperimentsEnabled;
    }

    public boolean isRestarting()
    {
        return restarting;
    }

    @NonNull
    public IntegrationEventsDispatcher getIntegrationEventsDispatcher()
    {
        return integrationEventsDispatcher;
    }

    @NonNull
    public PluginRegistry getPluginRegistry()
    {
        return pluginRegistry;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////------ Fetch New Data File Methods -------/////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /** Downloads a new data file from the Optimizely CDN.
     */
    public static void fetchNewDataFile()
    {
        // Passes false, so the instance method resolves the result itself once the fetch has been
        // issued.
        getInstance().fetchNewDataFile(false);
    }

    /** Downloads a new data file from the Optimizely CDN asynchronously.
     */
    public static void fetchNewDataFileAsync()
    {
        getInstance().fetchNewDataFile(true);
    }

    /** Downloads a new data file from the Optimizely CDN.
    *
    * @return the result of the request; it resolves to false if Optimizely has not started.
    */
    public Result<Void> fetchNewDataFile(boolean async)
    {
        // Outside STARTED, the result resolves false at once and the message goes straight to
        // Log.e, so it shows even with verbose logging off. In async mode, resolving is left to
        // fetchRemoteDataFile, which receives the same Result.
        Result<Void> result = new Result<>();

        if (!getStartState().equals(OptimizelyStartState.STARTED))
        {
            String msg = "Tried to fetch new data file before Optimizely was started.";

            Log.e(TAG, msg);
            result.resolve(false, null);
            return result;
        }
        else
        {
            getInstance().getOptimizelyData().fetchRemoteDataFile(result, null, async);

            // When not async, the result resolves to true once the fetch has been issued
            if (!async)
            {
                result.resolve(true, null);
            }
        }
        return result;
    }
}
