// Stand-in for the Optimizely SDK's editor-socket listener RegisterCodeBlockListener: makes a code block run the branch the editor picked (message fields "blockName", "branchName").
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.CodeBlocks.OptimizelyCodeBlocks;
import com.optimizely.Optimizely;

public class RegisterCodeBlockListener implements SocketMessageListener {
    public final OptimizelyCodeBlocks codeBlocks;
    public final Optimizely optimizely;

    public RegisterCodeBlockListener(OptimizelyCodeBlocks codeBlocks, Optimizely optimizely) {
        this.codeBlocks = codeBlocks;
        this.optimizely = optimizely;
    }

    @Override
    public void onMessage(JsonObject message) {
        if (message.has("blockName") && message.has("branchName")) {
            codeBlocks.editorBranches.put(message.get("blockName").getAsString(), message.get("branchName").getAsString());
        }
    }
}
