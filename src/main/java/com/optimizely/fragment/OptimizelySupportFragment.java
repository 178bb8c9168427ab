/*
 * Support-library Fragment that records a view goal whenever it resumes.
 */
package com.optimizely.fragment;

import android.support.v4.app.Fragment;

import com.optimizely.Optimizely;

import optimizely.internal.views.ViewIdResolver;

public class OptimizelySupportFragment extends Fragment implements OptimizelyTargetable {
    @Override
    public String getViewId() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume, including a return from the back stack, triggers another tracking call.
        Optimizely.trackViewGoal(ViewIdResolver.resolveViewId(this));
    }
}
