/*
 * A LinearLayoutManager whose smooth scrolls run at a fixed time per pixel. smoothScrollToPosition
 * builds a LinearSmoothScroller that takes its direction from this manager and its speed from the
 * screen density, then starts it toward the target position.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class LayoutManagerFixedScrollSpeed extends LinearLayoutManager {

    public LayoutManagerFixedScrollSpeed(Context context) {
        super(context);
    }

    public LayoutManagerFixedScrollSpeed(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LayoutManagerFixedScrollSpeed(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(
            RecyclerView recyclerView,
            RecyclerView.State state,
            final int position) {
        RecyclerView.SmoothScroller smoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegating to the manager keeps the scroll direction in step with its
                        // orientation and reverse-layout setting.
                        return LayoutManagerFixedScrollSpeed.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The value is milliseconds per pixel: at 480 dpi it is 5000 / 480 ≈ 10.4
                        // ms, and at 160 dpi 31.25 ms.
                        return 5000f/displayMetrics.densityDpi;
                    }
                };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
