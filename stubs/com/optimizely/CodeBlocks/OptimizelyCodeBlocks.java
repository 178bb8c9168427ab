// Stand-in for the Optimizely SDK's code blocks: keeps the blocks the app declares and finds the branch a block runs
// (the branch the editor picked in EDIT mode, else the branch of this user's variation in the running experiment
// that drives the block, counting a visit to that experiment).
package com.optimizely.CodeBlocks;

import com.optimizely.Core.OptimizelyData;
import com.optimizely.EditorModule;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OptimizelyCodeBlocks {
    public final Optimizely optimizely;
    public EditorModule editorModule;
    public final Map<String, String[]> blocks = new LinkedHashMap<>();
    /** block name to the branch name the editor picked */
    public final Map<String, String> editorBranches = new ConcurrentHashMap<>();

    public OptimizelyCodeBlocks(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public void setEditorModule(EditorModule editorModule) {
        this.editorModule = editorModule;
    }

    public synchronized OptimizelyCodeBlock makeCodeBlock(String name, String... branchNames) {
        blocks.put(name, branchNames);
        return new OptimizelyCodeBlock(this, name, branchNames);
    }

    public OptimizelyCodeBlockBuilder blockBuilder(String name) {
        return new OptimizelyCodeBlockBuilder(name);
    }

    /** The branch name block {@code name} runs, or null for its default branch. */
    public String chosenBranch(String name) {
        if (optimizely.isEditorEnabled() && editorBranches.containsKey(name)) return editorBranches.get(name);
        for (OptimizelyExperiment experiment : optimizely.getOptimizelyData().getRunningExperimentsById().values()) {
            if (name.equals(experiment.codeBlock) && experiment.getActiveVariation() != null) {
                OptimizelyData.markExperimentAsViewedIfNecessary(experiment, optimizely);
                return experiment.getActiveVariation().branch;
            }
        }
        return null;
    }

    /** Tells the editor which code blocks and branches the app has (EDIT mode). */
    public synchronized void sendCodeBlocks() {
        if (editorModule == null || !optimizely.isEditorEnabled()) return;
        Map<String, Object> message = new HashMap<>();
        message.put("action", "registerCodeBlocks");
        Map<String, Object> names = new HashMap<>();
        for (Map.Entry<String, String[]> block : blocks.entrySet()) names.put(block.getKey(), Arrays.asList(block.getValue()));
        message.put("codeBlocks", names);
        editorModule.sendMap(message);
    }

    public class OptimizelyCodeBlockBuilder {
        public final String name;

        public OptimizelyCodeBlockBuilder(String name) {
            this.name = name;
        }

        public OptimizelyCodeBlock withBranchNames(String... branchNames) {
            return makeCodeBlock(name, branchNames);
        }
    }
}
