package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Transparent layout that forwards its touch events to the touch view and keeps the scroll view
 * from scrolling while a touch is in progress.
 */

public class HotelDetailsTransientView extends RelativeLayout {

    public View touchView;
    public HotelDetailsBaseScrollView scrollView;

    public HotelDetailsTransientView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // A touch that starts here stops the scroll view and its parents from taking over the
        // gesture until up or cancel.
        if (scrollView != null) {
            int action = ev.getAction();
            boolean ending = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            scrollView.setScrollEnabled(ending);
            scrollView.requestDisallowInterceptTouchEvent(!ending);
        }
        // The touch view also gets the event here, so it sees the down even if a child of this
        // layout consumes the gesture.
        if (touchView != null && touchView instanceof View) {
            touchView.dispatchTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // touchView must be non-null here. Events are forwarded only while it has a parent; the
        // down was already forwarded by onInterceptTouchEvent.
        if (ev.getAction() != MotionEvent.ACTION_DOWN
                && touchView.getParent() != null && touchView.getParent() instanceof View) {
            touchView.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        // Scrolling resumes only when the gesture ends or is cancelled.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (scrollView != null) {
                scrollView.setScrollEnabled(true);
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;

    }

    public void setTouchViews(HotelDetailsBaseScrollView scrollV, View touch) {
        this.scrollView = scrollV;
        this.touchView = touch;
    }

}
