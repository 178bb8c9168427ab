// Stand-in for the Optimizely SDK's download callback.
package com.optimizely.Network;

public interface OptimizelyNetworkResult<T> {
    void onDownloadFinished(T result);

    void onDownloadError(int errorCode);
}
