// Stand-in for the Optimizely SDK's fragment view id: the view-goal id a fragment reports (null for the default).
package com.optimizely.fragment;

public interface OptimizelyTargetable {
    String getViewId();
}
