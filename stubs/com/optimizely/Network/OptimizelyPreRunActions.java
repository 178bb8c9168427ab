// Stand-in for the Optimizely SDK's kill-switch check. The kill switch lives on Optimizely's servers, which cannot be
// had; like an unreachable kill switch it lets Optimizely run (Optimizely.disableKillSwitch skips the check).
package com.optimizely.Network;

import com.optimizely.Optimizely;

public class OptimizelyPreRunActions {
    public static boolean checkIfOptimizelyShouldRun(Optimizely optimizely) {
        optimizely.verboseLog(false, "OptimizelyPreRunActions", "No kill switch server can be reached; starting.");
        return true;
    }
}
