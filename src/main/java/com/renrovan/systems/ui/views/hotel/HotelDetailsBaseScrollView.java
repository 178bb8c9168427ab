/*
 * A NestedScrollView whose interception of child touch gestures can be switched off: while
 * scrollEnabled is false, onInterceptTouchEvent returns false and children keep the gesture.
 * setScrollEnabled can flip the flag at any time, and onTouchEvent defers to NestedScrollView.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HotelDetailsBaseScrollView extends NestedScrollView
{
    /**
     * Starts true, so the view behaves like a plain NestedScrollView until setScrollEnabled(false)
     * is called.
     */
    public boolean scrollEnabled = true;

    public interface IHotelDetailScrollViewCallbacks
    {
        void onScrollViewSet();
    }

    public HotelDetailsBaseScrollView (Context context, AttributeSet attrs)
    {
        super ( context, attrs );
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev)
    {

        if( !scrollEnabled )
        {
            return false;
        }
        else
        {
            return super.onInterceptTouchEvent ( ev );
        }
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev)
    {
        ev.getAction();

        return super.onTouchEvent ( ev );
    }

    public void setScrollEnabled (boolean enabled){
        scrollEnabled = enabled;
    }

}
