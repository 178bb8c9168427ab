// Stand-in for the Optimizely SDK's default code-block branch: runs when no experiment picks another branch.
package com.optimizely.CodeBlocks;

public abstract class DefaultCodeBranch extends CodeBranch {
    public abstract void execute();
}
