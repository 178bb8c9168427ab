/*
 * Loads optional modules and integration plugins by reflection on a background thread, so the SDK
 * runs whether or not those classes are present. Callers set flags through the chained load*
 * setters before executing the task; doInBackground then calls loadEnabledModules, which gets the
 * application ClassLoader and starts the editor module, the view module, plugins and field access
 * in that order. When fields are loaded, code blocks and variables are then sent to the editor.
 * registeredClasses is static, so every task instance reads the same list.
 */
package com.optimizely.integration;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.CodeBlocks.OptimizelyCodeBlock;
import com.optimizely.Optimizely;
import com.optimizely.Variable.LiveVariable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptimizelyClassLoaderTask extends AsyncTask<Void, Void, Void> {
    /**
     * Fully qualified names tried one by one in registerPlugins; a name that is not on the
     * classpath is logged and skipped.
     */
    public static final String[] pluginClassNames = {
            "com.optimizely.integrations.amplitude.OptimizelyAmplitudeIntegration",
            "com.optimizely.integrations.localytics.OptimizelyLocalyticsIntegration",
            "com.optimizely.integrations.mixpanel.OptimizelyMixpanelIntegration",
            "com.optimizely.integrations.universalanalytics.OptimizelyUniversalAnalyticsIntegration"
    };

    /**
     * Appended to by registerClassWithOptlyFields and read by accessOptlyFields; duplicates are
     * not filtered, so a class registered twice is scanned twice.
     */
    public static final List<Class> registeredClasses = new ArrayList<Class>();

    public final Optimizely optimizely;

    public boolean shouldLoadEditorModule;

    public boolean shouldLoadFields;

    public boolean shouldLoadPlugins;

    public boolean shouldLoadViewModule;

    public OptimizelyClassLoaderTask(@NonNull Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    /**
     * Registers class to load optly fields from
     *
     * @param classes that will be initialized to pull optly fields from
     */
    public static void registerClassWithOptlyFields(Class[] classes) {
        // A null array makes Arrays.asList throw NullPointerException; an empty array adds
        // nothing.
        registeredClasses.addAll(Arrays.asList(classes));
    }

    public final void loadEnabledModules() {
        Context c = optimizely.getCurrentContext().getApplicationContext();

        // Without a context or class loader nothing can be loaded reflectively, so the method
        // returns without starting anything.
        if (c == null)
            return;

        final ClassLoader classLoader = c.getClassLoader();

        if (classLoader == null)
            return;

        // Each flag is checked independently; with all four false this method has no effect.
        if (shouldLoadEditorModule)
            startEditorModule(classLoader, optimizely);

        if (shouldLoadViewModule)
            startViewModule(classLoader, optimizely);

        if (shouldLoadPlugins)
            registerPlugins(classLoader, optimizely);

        if (shouldLoadFields)
            accessOptlyFields();
    }

    /**
     * Reading a static field forces its declaring class to initialize, so each static LiveVariable
     * or OptimizelyCodeBlock field of a registered class gets its static initializer run here.
     */
    public void accessOptlyFields() {
        for (Class registered: registeredClasses) {
            Field[] fields = registered.getDeclaredFields();

            if (fields == null)
                return;

            for (Field field: fields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    Class<?> clazz = field.getType();

                    // Matching compares the exact declared type, so a field declared as a subclass
                    // or other type is skipped.
                    if (LiveVariable.class.equals(clazz) || OptimizelyCodeBlock.class.equals(clazz)) {
                        // Needed for private fields; without it field.get throws
                        // IllegalAccessException.
                        field.setAccessible(true);

                        try {
                            //noinspection unused
                            Object o = field.get(null);
                        } catch (IllegalAccessException e) {
                            // A failed read is logged and the loop moves on to the remaining
                            // fields.
                            optimizely.verboseLog(false, OptimizelyClassLoaderTask.class.getSimpleName(),
                                    String.format("Unable to access optly fields for %s", registered.getSimpleName()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the view module class without initializing it (the false argument) and calls its
     * static sharedInstance(Optimizely) method; a missing class is ignored silently, other
     * reflection failures are logged.
     */
    public void startViewModule(ClassLoader classLoader, @NonNull Optimizely optimizely) {
        try {
            Class<?> viewModule = Class.forName("com.optimizely.OptimizelyViewModule", false, classLoader);
            Method viewModuleStart = viewModule.getDeclaredMethod("sharedInstance", Optimizely.class);
            viewModuleStart.setAccessible(true);
            // A null receiver works only because sharedInstance is static; an exception thrown
            // inside it arrives as InvocationTargetException.
            viewModuleStart.invoke(null, optimizely);
        } catch (ClassNotFoundException e) {
            // Unable to find module class, no-op
        } catch (InvocationTargetException e) {
            optimizely.verboseLog(true, "OptimizelyViewModule", "No shared method available on view module");
        } catch (NoSuchMethodException e) {
            optimizely.verboseLog(true, "OptimizelyViewModule", "Unable to run sharedInstance method on view module");
        } catch (IllegalAccessException e) {
            optimizely.verboseLog(true, "OptimizelyViewModule", "Permission denied while trying to start view module");
        }
    }

    /**
     * Whether the editor module will be loaded
     *
     * @param load {@code true} to load
     * @return current instance
     */
    public OptimizelyClassLoaderTask loadEditorModule(boolean load) {
        // Returns this so setters chain, e.g. new
        // OptimizelyClassLoaderTask(o).loadPlugins(true).loadFields(true) before executing.
        shouldLoadEditorModule = load;
        return this;
    }

    /**
     * Whether the optly fields of the registered classes will be accessed
     *
     * @param load {@code true} to access
     * @return current instance
     */
    @NonNull
    public OptimizelyClassLoaderTask loadFields(boolean load) {
        // Also decides whether doInBackground sends code blocks and variables to the editor
        // afterwards.
        shouldLoadFields = load;
        return this;
    }

    /**
     * Whether plugins in the list of class names will be loaded
     *
     * @param load {@code true} to load
     * @return current instance
     */
    @NonNull
    public OptimizelyClassLoaderTask loadPlugins(boolean load) {
        shouldLoadPlugins = load;
        return this;
    }

    /**
     * Whether the view module will be loaded
     *
     * @param load {@code true} to load
     * @return current instance
     */
    public OptimizelyClassLoaderTask loadViewModule(boolean load) {
        shouldLoadViewModule = load;
        return this;
    }

    /**
     * Runs on the AsyncTask worker thread. Sending happens after loadEnabledModules, by which time
     * accessOptlyFields has run the static initializers; it still happens when loadEnabledModules
     * returned early for lack of a context.
     */
    @Override
    public @Nullable Void doInBackground(Void... params) {
        loadEnabledModules();

        if (shouldLoadFields) {
            // Send All Code Blocks
            optimizely.getOptimizelyCodeBlocks().sendCodeBlocks();
            optimizely.getOptimizelyVariables().sendAllVariablesToEditor();
        }

        return null;
    }

    /**
     * Each plugin class is created through its no-argument constructor and cast to
     * OptimizelyPlugin; the listed exceptions are logged per class, so one missing integration
     * does not stop the rest.
     */
    public void registerPlugins(ClassLoader classLoader, @NonNull Optimizely optimizely) {
        for (String className: pluginClassNames) {
            try {
                Class integrationClass = Class.forName(className, false, classLoader);
                OptimizelyPlugin integration = (OptimizelyPlugin) integrationClass.newInstance();
                // The second argument is true whenever the start state is anything other than
                // STARTED.
                optimizely.getPluginRegistry().registerPlugin(integration,
                        Optimizely.getStartState() != Optimizely.OptimizelyStartState.STARTED);
            } catch (ClassNotFoundException e) {
                optimizely.verboseLog(false, OptimizelyClassLoaderTask.class.getSimpleName(),
                        String.format("Unable to find class for plugin %s", className));
            } catch (IllegalAccessException e) {
                optimizely.verboseLog(false, OptimizelyClassLoaderTask.class.getSimpleName(),
                        String.format("Unable to access plugin %s", className));
            } catch (InstantiationException e) {
                optimizely.verboseLog(false, OptimizelyClassLoaderTask.class.getSimpleName(),
                        String.format("Unable to instantiate plugin %s", className));
            }
        }
    }

    /**
     * Same reflective pattern as startViewModule, applied to the editor module class.
     */
    public void startEditorModule(ClassLoader classLoader, @NonNull Optimizely optimizely) {
        try {
            Class<?> editorModule = Class.forName("com.optimizely.OptimizelyEditorModule", false, classLoader);
            Method editorModuleStart = editorModule.getDeclaredMethod("sharedInstance", Optimizely.class);
            editorModuleStart.setAccessible(true);
            editorModuleStart.invoke(null, optimizely);
        } catch (ClassNotFoundException e) {
            // Unable to find module class, no-op
        } catch (NoSuchMethodException e) {
            optimizely.verboseLog(true, "OptimizelyEditorModule", "No sharedInstance method available on editor module");
        } catch (InvocationTargetException e) {
            optimizely.verboseLog(true, "OptimizelyEditorModule", "Unable to run sharedInstance method on editor module");
        } catch (IllegalAccessException e) {
            optimizely.verboseLog(true, "OptimizelyEditorModule", "Permission denied while trying to start editor module");
        }
    }
}
