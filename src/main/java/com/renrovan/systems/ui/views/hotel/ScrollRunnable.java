/*
 * Finishes setting up the scroll view after its first layout. It scrolls to the target, shows the
 * view and notifies its callbacks. It then builds a scroll listener with topScroll equal to
 * scrollRange and a translation limit of half the available height, and attaches it.
 */
package com.renrovan.systems.ui.views.hotel;

import android.view.View;

public class ScrollRunnable implements Runnable {
    public final PreDrawListener preDrawListener;

    public ScrollRunnable(PreDrawListener preDrawListener) {
        this.preDrawListener = preDrawListener;
    }

    @Override
    public void run() {
        // The scroll happens before the listener is attached, so this initial jump neither moves
        // the map nor triggers a header report.
        preDrawListener.scrollView.scrollTo(0, preDrawListener.scrollTarget);
        preDrawListener.scrollView.setVisibility(View.VISIBLE);
        // Callbacks are called without a null check, so setCallbacks must run before the first
        // draw.
        HotelDetailsScrollView.getCallbacks(preDrawListener.scrollView).onScrollViewSet();
        HotelDetailsScrollView.setScrollListener(preDrawListener.scrollView, new HotelDetailsScrollListener
                (HotelDetailsScrollView.getMapContainer(preDrawListener.scrollView),
                        preDrawListener.headerView,
                        HotelDetailsScrollView.getScrollRange(preDrawListener.scrollView),
                        preDrawListener.availableHeight / 2));
        // The header listener must be set before the scroll listener is attached, because
        // onScrollChange calls it on every event.
        HotelDetailsScrollView.getScrollListener(preDrawListener.scrollView).setHeaderVisibilityListener(preDrawListener.listener);
        preDrawListener.scrollView.setOnScrollChangeListener(HotelDetailsScrollView.getScrollListener(preDrawListener.scrollView));
    }
}
