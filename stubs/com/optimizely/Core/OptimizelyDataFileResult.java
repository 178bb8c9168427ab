// Stand-in for the Optimizely SDK's data-file load callback (OptimizelyLoader.DataFileLoadTask).
package com.optimizely.Core;

public interface OptimizelyDataFileResult {
    void onDataFile(boolean success);
}
