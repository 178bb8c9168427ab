// Stand-in for the Optimizely SDK's editor-socket listener VariableListener: sends the registered live variables to the editor.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.Variable.OptimizelyVariables;

public class VariableListener implements SocketMessageListener {
    public final OptimizelyVariables variables;

    public VariableListener(OptimizelyVariables variables) {
        this.variables = variables;
    }

    @Override
    public void onMessage(JsonObject message) {
        variables.sendAllVariablesToEditor();
    }
}
