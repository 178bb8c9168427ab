/*
 * One-shot pre-draw hook that carries the values computed in HotelDetailsScrollView.init. On the
 * first pre-draw it unregisters itself and posts a ScrollRunnable, which reads these public final
 * fields to finish setting up the scroll view.
 */
package com.renrovan.systems.ui.views.hotel;

import android.view.View;
import android.view.ViewTreeObserver;

public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final HotelDetailsTransientView transientView;
    public final int scrollTarget;
    public final View headerView;
    public final HotelDetailsScrollView scrollView;
    public final int availableHeight;
    public final HotelDetailsScrollListener.IHeaderVisibilityListener listener;

    public PreDrawListener(HotelDetailsScrollView scrollView, HotelDetailsTransientView transientView, int scrollTarget, View headerView, int availableHeight, HotelDetailsScrollListener.IHeaderVisibilityListener listener) {

        this.scrollView = scrollView;
        this.transientView = transientView;
        this.scrollTarget = scrollTarget;
        this.headerView = headerView;
        this.availableHeight = availableHeight;
        this.listener = listener;
    }

    @Override
    public boolean onPreDraw() {
        // Removing the listener first means later frames do not post the scroll again.
        transientView.getViewTreeObserver().removeOnPreDrawListener(this);
        scrollView.post(new ScrollRunnable(this));
        // Returning true lets this frame draw.
        return true;
    }

}
