// Stand-in for the Optimizely SDK's editor-socket listener CodeBlockListener: sends the registered code blocks to the editor.
package com.optimizely.Network.Socket.Listeners;

import com.google.gson.JsonObject;
import com.optimizely.CodeBlocks.OptimizelyCodeBlocks;

public class CodeBlockListener implements SocketMessageListener {
    public final OptimizelyCodeBlocks codeBlocks;

    public CodeBlockListener(OptimizelyCodeBlocks codeBlocks) {
        this.codeBlocks = codeBlocks;
    }

    @Override
    public void onMessage(JsonObject message) {
        codeBlocks.sendCodeBlocks();
    }
}
