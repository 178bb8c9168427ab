/*
 * Moves a map container as a NestedScrollView scrolls, at half the scroll speed and in the
 * opposite direction, clamped to -translationLimit once the scroll passes topScroll. After each
 * scroll event it checks whether the header view's top has reached the bottom of the status bar
 * plus toolbar, and reports that to the header listener. The last scroll direction is recorded for
 * callers.
 */
package com.renrovan.systems.ui.views.hotel;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.utils.Display;

public class HotelDetailsScrollListener implements NestedScrollView.OnScrollChangeListener {

    public View headerView;
    public int translationLimit;
    public int topScroll;
    public View mapContainer;
    public int statusBarHeight;
    public IHeaderVisibilityListener headerListener;
    public int floatingThreshold;
    /**
     * -1 until the first scroll event, then 0 for up and 1 for down.
     */
    public int lastScrollDirection = -1;


    public HotelDetailsScrollListener(View mapContainer, View headerView, int topScroll, int translationLimit) {
        this.headerView = headerView;
        this.mapContainer = mapContainer;
        this.translationLimit = translationLimit;
        this.topScroll = topScroll;
        Display display = new Display();
        statusBarHeight = display.getStatusBarHeight(mapContainer.getContext());
        // Screen y of the toolbar's bottom edge, which the header's top is compared against.
        floatingThreshold = statusBarHeight + display.getToolbarHeight(mapContainer.getContext());
        Logger.d("Rect", "topScroll = " + topScroll);
    }


    public int getLastScrollDirection() {
        return lastScrollDirection;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        int deltaScroll = scrollY - oldScrollY;
        // The map moves half the scroll delta: scrolling down by 40px lowers its translation by
        // 20.
        float translation = mapContainer.getTranslationY() - deltaScroll / 2.0f;
        boolean headerVisible = false;
        if (scrollY < oldScrollY) {                      //  Scrolled UP
            lastScrollDirection = 0;
            // An upward scroll that lands exactly on topScroll matches no branch and leaves the
            // translation unchanged.
            if (scrollY > 0 && scrollY < topScroll) {
                mapContainer.setTranslationY(translation);
            } else if (scrollY == 0) {
                // At the very top the map animates back to 0 rather than staying at a translation
                // built up from the summed deltas.
                mapContainer.animate().translationY(0).start();
            } else if (scrollY > topScroll) {
                mapContainer.setTranslationY(-translationLimit);
            }
        } else  {                                           //  Scrolled DOWN
            lastScrollDirection = 1;
            if(scrollY <= topScroll){
                mapContainer.setTranslationY(translation);
            }else{
                mapContainer.setTranslationY(-translationLimit);
            }
        }
        int[] location = new int[]{0,0};
        headerView.getLocationOnScreen(location);
        // The header counts as floating once its top on screen is at or above the threshold.
        // headerListener is called without a null check, so it must be set before the first
        // scroll.
        headerVisible = location[1] <= floatingThreshold ? true :false;
        this.headerListener.onFloatingHeaderVisibilityChanged(headerVisible);
    }

    public void setHeaderVisibilityListener(IHeaderVisibilityListener headerVisibilityListener){
        this.headerListener = headerVisibilityListener;
    }

    public interface IHeaderVisibilityListener{
        void onFloatingHeaderVisibilityChanged(boolean isVisible);
    }

}
