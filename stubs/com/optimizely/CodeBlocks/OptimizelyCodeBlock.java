// Stand-in for the Optimizely SDK's code block: runs, on the calling thread, the branch of the variation this user
// is bucketed into (matched by branch name, in the order of the branch names), or the default branch.
package com.optimizely.CodeBlocks;

import java.util.Arrays;

public class OptimizelyCodeBlock {
    public final OptimizelyCodeBlocks codeBlocks;
    public final String name;
    public final String[] branchNames;

    public OptimizelyCodeBlock(OptimizelyCodeBlocks codeBlocks, String name, String[] branchNames) {
        this.codeBlocks = codeBlocks;
        this.name = name;
        this.branchNames = branchNames;
    }

    public void execute(DefaultCodeBranch defaultBranch, CodeBranch... branches) {
        String branchName = codeBlocks.chosenBranch(name);
        int index = branchName == null ? -1 : Arrays.asList(branchNames).indexOf(branchName);
        if (index >= 0 && index < branches.length && branches[index] != null) {
            branches[index].execute();
        } else {
            defaultBranch.execute();
        }
    }
}
