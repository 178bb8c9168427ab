/*
 * Shows a hotel's images in a ViewPager backed by HotelDetailsImageGalleryPagerAdapter and reports
 * single taps to the hosting context. Every touch goes to a GestureDetector first. On a single
 * tap, if the context implements IHotelDetailsImageGalleryCallbacks, it receives the current
 * page's image view and its index. setAdapter builds the adapter from an image list and opens the
 * pager on the given page. getAdapter narrows the return type so the tap handler can call
 * getCurrentView.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garvidor.lmtcore.model.common.BaseImageModel;

import java.util.List;

public class HotelDetailsImageGalleryViewPager extends ViewPager {

    public interface IHotelDetailsImageGalleryCallbacks {
        void onImageSelected(View view,int tappedIndex);
    }

    public HotelDetailsImageGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Field initializers run after the super constructor returns, so getContext() already gives
     * the view's context here.
     */
    public final GestureDetector gestureDetector = new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // notify the outer context about the selected image if it implements the callbacks interface.
            if (getContext() instanceof IHotelDetailsImageGalleryCallbacks) {
                ((IHotelDetailsImageGalleryCallbacks) getContext())
                        .onImageSelected(getAdapter().getCurrentView().getImageView(),HotelDetailsImageGalleryViewPager.this.getCurrentItem());
            }
            // SimpleOnGestureListener returns false here, so a tap is not reported as consumed and
            // the pager still handles the event itself.
            return super.onSingleTapUp(e);
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // When the detector reports the event as consumed, the ViewPager's own swipe handling is
        // skipped.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setAdapter(List<BaseImageModel> images, int current, boolean withZoom){
        setAdapter(new HotelDetailsImageGalleryPagerAdapter(images,current,withZoom));
        // The start index is passed to the adapter and also applied here, so the pager opens on
        // that image.
        setCurrentItem(current);
    }

    @Override
    public HotelDetailsImageGalleryPagerAdapter getAdapter(){
        // The cast throws if an adapter of another type was set through the inherited
        // setAdapter(PagerAdapter).
        return (HotelDetailsImageGalleryPagerAdapter)super.getAdapter();
    }

}
