/*
 * Platform Fragment for API 11 and up that tracks a view goal on every resume.
 */
package com.optimizely.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;

import com.optimizely.Optimizely;

import optimizely.internal.views.ViewIdResolver;

@TargetApi(11)
public class OptimizelyFragment extends Fragment implements OptimizelyTargetable {
    @Override
    public String getViewId() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The goal is tracked on each resume, so a fragment resumed twice is tracked twice.
        Optimizely.trackViewGoal(ViewIdResolver.resolveViewId(this));
    }
}
