// Stand-in for the CoolaData SDK's com.cooladata.android.CoolaDataTrackerOptions (not served):
// the app key the tracker is set up with.
package com.cooladata.android;

public class CoolaDataTrackerOptions {

    private final String appKey;

    public CoolaDataTrackerOptions(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
