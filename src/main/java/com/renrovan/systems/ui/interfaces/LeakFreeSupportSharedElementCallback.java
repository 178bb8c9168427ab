package com.renrovan.systems.ui.interfaces;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.SharedElementCallback;
import android.view.View;

/**
 * Shared element callback whose snapshot views are built on the application context. The
 * transition framework can keep those views after the screen that made them is gone, so they must
 * not hold that screen's activity.
 */
public abstract class LeakFreeSupportSharedElementCallback extends SharedElementCallback {

    @Override
    public View onCreateSnapshotView(Context context, Parcelable snapshot) {
        return super.onCreateSnapshotView(context.getApplicationContext(), snapshot);
    }

}
