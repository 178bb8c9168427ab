// Stand-in for the Optimizely SDK's editor-socket listener RegisterVariableListener: gives a live variable the value the editor set (message fields "key", "value").
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.Optimizely;
import com.optimizely.Variable.OptimizelyVariables;

public class RegisterVariableListener implements SocketMessageListener {
    public final OptimizelyVariables variables;
    public final Optimizely optimizely;

    public RegisterVariableListener(OptimizelyVariables variables, Optimizely optimizely) {
        this.variables = variables;
        this.optimizely = optimizely;
    }

    @Override
    public void onMessage(JsonObject message) {
        if (message.has("key") && message.has("value")) {
            variables.setEditorValue(message.get("key").getAsString(), message.get("value").getAsString());
        }
    }
}
