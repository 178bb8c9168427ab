/*
 * Scroll view for hotel details that reserves a transparent top area through which the map behind
 * it can be touched. init sizes that area and registers a one-shot PreDrawListener. After the
 * first layout, ScrollRunnable scrolls to an offset, shows the view and installs a
 * HotelDetailsScrollListener, reading this view's fields through the static accessors.
 * mapContainer must be set before init, and callbacks before the first draw.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public class HotelDetailsScrollView extends HotelDetailsBaseScrollView {
    public IHotelDetailScrollViewCallbacks callbacks;
    public View mapContainer;
    public HotelDetailsScrollListener scrollListener;
    public int scrollRange;

    public HotelDetailsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setSmoothScrollingEnabled(true);
    }

    public static IHotelDetailScrollViewCallbacks getCallbacks(HotelDetailsScrollView view) {
        return view.callbacks;
    }

    public static HotelDetailsScrollListener getScrollListener(HotelDetailsScrollView view) {
        return view.scrollListener;
    }

    public static View getMapContainer(HotelDetailsScrollView view) {
        return view.mapContainer;
    }

    public static int getScrollRange(HotelDetailsScrollView view) {
        return view.scrollRange;
    }

    public void init(HotelDetailsScrollListener.IHeaderVisibilityListener headerVisibilityListener) {
        int headerExpandedHeight = getContext().getResources().getDimensionPixelSize(R.dimen.value_detail_header_height);
        final HotelDetailsTransientView transientView = findViewById(R.id.hotel_details_scroll_transparent_view);
        final View headerView = findViewById(R.id.hotel_details_header_view);
        transientView.setTouchViews(this, mapContainer);
        Display display = new Display();
        // Worked example: mHeight 2000, status bar 80 and toolbar 160 give availableHeight 1760;
        // with a header of 300, viewHeight is 1460, scrollTarget 1160 and scrollRange 1460, which
        // always equals viewHeight.
        int availableHeight = LMTApplication.mHeight - display.getStatusBarHeight(getContext()) - display.getToolbarHeight(getContext());
        int viewHeight = availableHeight - headerExpandedHeight;
        final ViewGroup.LayoutParams layoutParams = transientView.getLayoutParams();
        final int scrollTarget = viewHeight - headerExpandedHeight;
        scrollRange = scrollTarget + headerExpandedHeight;
        ViewTreeObserver viewTreeObserver = transientView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new PreDrawListener(this, transientView, scrollTarget, headerView, availableHeight, headerVisibilityListener));
        // The params object is changed in place without a requestLayout call here, so the new
        // height is picked up by the next layout pass.
        layoutParams.height = viewHeight;
    }

    public void setCallbacks(IHotelDetailScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setMapContainer(View mapContainer) {
        this.mapContainer = mapContainer;
    }

    public static HotelDetailsScrollListener setScrollListener(HotelDetailsScrollView view, HotelDetailsScrollListener scrollListener) {
        view.scrollListener = scrollListener;
        return scrollListener;
    }
}
