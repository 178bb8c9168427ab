/*
 * Shows image pages that are swiped vertically by swapping the x and y of each touch before
 * ViewPager handles it. Initialization installs a page transformer, turns off overscroll and
 * replaces the private scroller through reflection. nextImage posts its page change to a Handler
 * created on the constructing thread.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.renrovan.systems.ui.views.common.ScrollerFixedSpeed;
import com.renrovan.systems.ui.views.common.TransformerVerticalPager;

import java.lang.reflect.Field;

public class HotelSearchImageGalleryViewPager extends ViewPager {

    public Handler handler;

    public HotelSearchImageGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public final void initialize() {
        setPageTransformer(true, new TransformerVerticalPager());
        setOverScrollMode(OVER_SCROLL_NEVER);
        configureScroller();
        handler = new Handler();
    }

    public final void configureScroller() {
        try {
            // ViewPager keeps its scroller in a private field, so reflection is the only way to
            // swap it. It is swapped in the constructor, before any scroll can start.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new ScrollerFixedSpeed(getContext(), 300, new DecelerateInterpolator()));
        } catch (Exception e) {
            // Keep the default scroller if it cannot be replaced
        }
    }

    public void firstImage() {
        setCurrentItem(0, true);
    }

    public void nextImage() {
        if (getAdapter() == null) {
            return;
        }

        // Advances only while the next index is below count, so it can move onto the last
        // page; with 5 pages it stops at index 4.
        final int fakeNextItem = (getCurrentItem() + 1);
        if ((fakeNextItem) < getAdapter().getCount()) {
            // Posting delays the page change to a later message instead of changing pages inside
            // the caller.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setCurrentItem(fakeNextItem, true);
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted;
        MotionEvent eventIntercept = transformEvent(event);
        intercepted = super.onInterceptTouchEvent(eventIntercept);
        // The swap undoes itself when applied twice, so the event goes back to its original
        // coordinates.
        transformEvent(event); //To unswap x and y after intercept
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike in the intercept path, the event is not swapped back after it is handled.
        transformEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public HotelSearchImageGalleryPagerAdapter getAdapter() {
        return ((HotelSearchImageGalleryPagerAdapter) super.getAdapter());
    }

    /**
     * Maps each coordinate onto the other axis, scaled by the view's size, and changes the event
     * in place. With width 200 and height 400, the point (20, 300) becomes (150, 40); swapping
     * again gives (20, 300).
     */
    public final MotionEvent transformEvent(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;
        event.setLocation(swappedX, swappedY);
        return event;
    }
}
