/*
 * Measures like a ScrollView whose height is capped at an optional limit in pixels. setMaxHeight
 * stores the limit, the value -1 turns the cap off, and a new limit takes effect on the next
 * measure pass.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
    public static int WITHOUT_MAX_HEIGHT_VALUE = -1;
    public int maxHeight = WITHOUT_MAX_HEIGHT_VALUE;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int _heightMeasureSpec = heightMeasureSpec;

        try {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            boolean unspecified = View.MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
            // Example: EXACTLY 800 with maxHeight 500 becomes AT_MOST 500, and EXACTLY 300 becomes
            // AT_MOST 300. UNSPECIFIED becomes AT_MOST 500 when a limit is set, and is passed on
            // unchanged when there is none.
            if (maxHeight != WITHOUT_MAX_HEIGHT_VALUE && (height > maxHeight || unspecified)) {
                height = maxHeight;
            }
            // Now set the measure specs
            if (!unspecified || maxHeight != WITHOUT_MAX_HEIGHT_VALUE) {
                _heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            }

        } catch (Exception e) {
        } finally {
            // Runs even after an exception, using the original spec if the new one was not built.
            super.onMeasure(widthMeasureSpec, _heightMeasureSpec);
        }
    }
}
