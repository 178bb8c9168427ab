// Stand-in for the CoolaData SDK's com.cooladata.android.CoolaDataTrackerOptions (not served):
// the options, made from the app key, that the tracker is set up with.
package com.cooladata.android;

public class CoolaDataTrackerOptions {

    public CoolaDataTrackerOptions(String appKey) {
    }
}
