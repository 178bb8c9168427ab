/*
 * Support-library DialogFragment that tracks a view goal every time the dialog fragment resumes.
 */
package com.optimizely.fragment;

import android.annotation.TargetApi;
import android.support.v4.app.DialogFragment;

import com.optimizely.Optimizely;

import optimizely.internal.views.ViewIdResolver;

@TargetApi(11)
public class OptimizelySupportDialogFragment extends DialogFragment implements OptimizelyTargetable {
    @Override
    public String getViewId() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after super.onResume, once per resume, with the id resolved from this fragment.
        Optimizely.trackViewGoal(ViewIdResolver.resolveViewId(this));
    }
}
