/*
 * Platform ListFragment for API 11 and up that records a view goal whenever it resumes.
 */
package com.optimizely.fragment;

import android.annotation.TargetApi;
import android.app.ListFragment;

import com.optimizely.Optimizely;

import optimizely.internal.views.ViewIdResolver;

@TargetApi(11)
public class OptimizelyListFragment extends ListFragment implements OptimizelyTargetable {
    @Override
    public String getViewId() {
        // Returning null leaves the id to ViewIdResolver rather than setting one here.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        Optimizely.trackViewGoal(ViewIdResolver.resolveViewId(this));
    }
}
