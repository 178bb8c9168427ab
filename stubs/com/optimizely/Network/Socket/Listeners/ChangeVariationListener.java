// Stand-in for the Optimizely SDK's editor-socket listener ChangeVariationListener: shows another variation of an experiment (message fields "experimentId", "variationId").
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.CodeBlocks.OptimizelyCodeBlocks;
import com.optimizely.Optimizely;
import com.optimizely.Variable.OptimizelyVariables;
import com.optimizely.ViewModule;

public class ChangeVariationListener implements SocketMessageListener {
    public final Optimizely optimizely;
    public final ViewModule viewModule;
    public final OptimizelyCodeBlocks codeBlocks;
    public final OptimizelyVariables variables;

    public ChangeVariationListener(Optimizely optimizely, ViewModule viewModule, OptimizelyCodeBlocks codeBlocks, OptimizelyVariables variables) {
        this.optimizely = optimizely;
        this.viewModule = viewModule;
        this.codeBlocks = codeBlocks;
        this.variables = variables;
    }

    @Override
    public void onMessage(JsonObject message) {
        if (!message.has("experimentId") || !message.has("variationId")) return;
        optimizely.getOptimizelyData().forceVariationForExperiment(message.get("experimentId").getAsString(), message.get("variationId").getAsString());
        optimizely.getOptimizelyData().reloadData();
        if (viewModule != null) viewModule.resetViewChangeHistory();
        codeBlocks.sendCodeBlocks();
        variables.sendAllVariablesToEditor();
    }
}
