/*
 * Platform DialogFragment for API 11 and up that records a view goal each time it resumes.
 */
package com.optimizely.fragment;

import android.annotation.TargetApi;
import android.app.DialogFragment;

import com.optimizely.Optimizely;

import optimizely.internal.views.ViewIdResolver;

@TargetApi(11)
public class OptimizelyDialogFragment extends DialogFragment implements OptimizelyTargetable {
    @Override
    public String getViewId() {
        // Null means this class supplies no custom view id of its own.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        Optimizely.trackViewGoal(ViewIdResolver.resolveViewId(this));
    }
}
