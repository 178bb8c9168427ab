/*
 * A Scroller that always animates for the duration given at construction. Both startScroll
 * overloads pass the stored duration to the superclass, so any duration a caller requests is
 * ignored, and the four-argument form no longer uses the default duration.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerFixedSpeed extends Scroller {

    /* *********************************************************************************************
     * VARIABLES
     ********************************************************************************************* */
    public int duration;

    /* *********************************************************************************************
     * CONSTRUCTORS
     ********************************************************************************************* */
    public ScrollerFixedSpeed(Context context, int scrollDuration) {
        super(context);
        this.duration = scrollDuration;
    }

    public ScrollerFixedSpeed(Context context, int scrollDuration, Interpolator interpolator) {
        super(context, interpolator);
        this.duration = scrollDuration;
    }

    /* *********************************************************************************************
     * OVERRIDE METHODS
     ********************************************************************************************* */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is deliberately dropped in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
