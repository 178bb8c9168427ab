// Stand-in for the Optimizely SDK's code-block branch: the code one variation runs.
package com.optimizely.CodeBlocks;

public abstract class CodeBranch {
    public abstract void execute();
}
