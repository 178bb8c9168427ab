// Stand-in for the Optimizely SDK's downloader of data files and assets. Optimizely's servers cannot be had, so it
// downloads nothing: OptimizelyData answers remote fetches itself (see OptimizelyData.NO_DATA_FILE_SERVER).
package com.optimizely.Network;

import com.optimizely.Optimizely;

public class OptimizelyDownloader {
    public final Optimizely optimizely;

    public OptimizelyDownloader(Optimizely optimizely) {
        this.optimizely = optimizely;
    }
}
