// Stand-in for the Optimizely SDK's plugin registry: plugins answer audience conditions for their dimensions
// ("<pluginId>.<name>") once enabled, with Optimizely.whitelistPlugin or by the data file's "plugins" section.
// Plugins registered before start are added when start succeeds.
package com.optimizely.integration;

import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PluginRegistry {
    public final Optimizely optimizely;
    public final Map<String, OptimizelyPlugin> pluginsById = new ConcurrentHashMap<>();
    public final Map<String, OptimizelyPlugin> pluginsByDimension = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> enabledConfigs = new ConcurrentHashMap<>();
    public final List<OptimizelyPlugin> delayed = new ArrayList<>();

    public PluginRegistry(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public synchronized void registerPlugin(OptimizelyPlugin plugin, boolean notYetStarted) {
        if (notYetStarted) {
            delayed.add(plugin);
            return;
        }
        pluginsById.put(plugin.getPluginId(), plugin);
        for (String dimension : PluginRegistryUtils.getFullDimNames(plugin)) pluginsByDimension.put(dimension, plugin);
    }

    public void enablePlugin(String pluginId, JSONObject config) {
        enabledConfigs.put(pluginId, config != null ? config : new JSONObject());
    }

    public OptimizelyPlugin getPluginForDimension(String fullDimName) {
        OptimizelyPlugin plugin = pluginsByDimension.get(fullDimName);
        return plugin != null && enabledConfigs.containsKey(plugin.getPluginId()) ? plugin : null;
    }

    public void loadPluginConfigs() {
        for (Map.Entry<String, Map<String, Object>> config : optimizely.getOptimizelyData().dataFile.plugins.entrySet()) {
            enablePlugin(config.getKey(), new JSONObject(config.getValue()));
        }
    }

    public synchronized void startDelayedPlugins() {
        List<OptimizelyPlugin> plugins = new ArrayList<>(delayed);
        delayed.clear();
        for (OptimizelyPlugin plugin : plugins) registerPlugin(plugin, false);
    }
}
