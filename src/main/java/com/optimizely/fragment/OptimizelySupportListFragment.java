/*
 * Support-library ListFragment that tracks a view goal on every resume.
 */
package com.optimizely.fragment;

import android.support.v4.app.ListFragment;

import com.optimizely.Optimizely;

import optimizely.internal.views.ViewIdResolver;

public class OptimizelySupportListFragment extends ListFragment implements OptimizelyTargetable {
    @Override
    public String getViewId() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called after super.onResume, so tracking repeats on each resume.
        Optimizely.trackViewGoal(ViewIdResolver.resolveViewId(this));
    }
}
