/*
 * Shows hotel search results in a snapping list built on BaseSappyRecyclerView: it loads hotel
 * models into a HotelSearchRecyclerAdapter and reports scroll offsets and snapped positions to an
 * optional IScroller. setUpAdapter resets the pixel offset and view type, then calls initAdapter,
 * which builds the adapter on first use and replaces its data on later calls. The
 * mDisableTouchUntilSnapped flag is shared state. initAdapter and disableTouchUntilSnap set it,
 * both touch handlers swallow every event while it is set, and the scroll listener added in init
 * clears it once scrolling goes idle or settling. The same listener pauses Glide image requests
 * while dragging and resumes them when settling.
 */
package com.renrovan.systems.ui.views.hotel;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.base.BaseSappyRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link BaseSappyRecyclerView} that helps intercept
 * user input while scrolling. The view type used will determine how the adapter
 * binds item views.
 */
public class HotelSearchRecyclerView extends BaseSappyRecyclerView {

    /**
     * Interface used to fire an event when the view has
     * been snapped to.
     */
    public interface ISnappySnap {
        /**
         * Called with the index of the item the list settled on.
         */
        void onSnap(int index);
    }

    /**
     * Interface used to update the underlying scrub bar
     * view
     */
    public interface IScroller {
        /**
         * Receives the scroll offset from onScrolledEvent, truncated to int.
         */
        void updateSeekBarOnScroll(int scrollX);
        /**
         * Receives the value passed to snap as its distance, and only when the view type is 0.
         */
        void updateSeekBarOnSnap(int position);
    }

    //LOCAL VARS
    public IScroller scroller;
    /**
     * Stays null until initAdapter gets a non-empty list; getAdapter returns this field.
     */
    public HotelSearchRecyclerAdapter mAdapter;
    /**
     * While true, onInterceptTouchEvent and onTouchEvent return true without handling the event,
     * so the user cannot drag until the scroll state next becomes idle or settling.
     */
    public boolean mDisableTouchUntilSnapped = false;

    //--------------------------------
    //CONSTRUCTOR
    //--------------------------------

    public HotelSearchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //--------------------------------
    //PUBLIC MEMBERS
    //--------------------------------

    /**
     * Method to disable touch interception of
     * scrolling until the next snap
     */
    public void disableTouchUntilSnap(int mPosition) {
        // Only raises the touch-block flag; the scroll listener added in init lowers it again.
        mDisableTouchUntilSnapped = true;
    }

    @Override
    public float getAllPixels() {
        return allPixels;
    }

    @Override
    public float getItemWidth() {
        // getDimension returns the value already converted to pixels for the current display.
        return getResources().getDimension(R.dimen.item_hotel_width);
    }

    @Override
    public float getPadding() {
        return padding;
    }

    /**
     * Builds shared-element pairs from the item at currentPosition: the gallery's current image
     * paired with its URL as transition name, plus the flag and favorite views paired with
     * string-resource names. The item's holder must be attached, since
     * findViewHolderForAdapterPosition returns null otherwise.
     */
    public Map<String, Pair<View, String>> getSharedElementsMap(int currentPosition) {

        Map<String, Pair<View, String>> sharedElements = new HashMap<>();

        HotelSearchRecyclerAdapter.ViewHolder viewHolder =
                (HotelSearchRecyclerAdapter.ViewHolder) findViewHolderForAdapterPosition(currentPosition);

        sharedElements.put("ELEMENT_IMAGE",
                new Pair<>(viewHolder.galleryPager.getAdapter().getCurrentView().getImageView(),
                        viewHolder.galleryPager.getAdapter().getCurrentView().getUrl()));

        sharedElements.put("ELEMENT_DEAL",
                new Pair<>(viewHolder.mFlagView, getContext().getString(R.string.transition_deal)));

        sharedElements.put("ELEMENT_FAVORITE",
                new Pair<>(viewHolder.mFavorite, getContext().getString(R.string.transition_favorite)));

        return sharedElements;
    }

    @Override
    public void init() {
        super.init();
        // With change animations off, notifyItemChanged rebinds a row in place instead of
        // cross-fading old and new contents.
        ItemAnimator animator = getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                // Idle or settling ends any touch block, and settling also resumes the image loads
                // paused when dragging began. Glide is only called while the host Activity is
                // alive, because Glide rejects loads for a destroyed Activity; the cast assumes
                // the context is an Activity.
                if (state == RecyclerView.SCROLL_STATE_IDLE || state == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (mDisableTouchUntilSnapped) mDisableTouchUntilSnapped = false;
                    if(state == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (getContext() != null && !((Activity) getContext()).isDestroyed() && !((Activity)getContext()).isFinishing()) {
                            Glide.with(getContext()).resumeRequestsRecursive();
                        }
                    }
                }
                // Image requests stay paused for the whole drag so loading does not compete with
                // scrolling.
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (getContext() != null && !((Activity) getContext()).isDestroyed() && !((Activity)getContext()).isFinishing()) {
                        Glide.with(getContext()).pauseRequestsRecursive();
                    }
                }
            }
        });
    }

    /**
     * A null or empty list leaves the adapter untouched, but overrideRecyclerViewScrolling still
     * runs.
     */
    public void initAdapter(List<HotelModel> dataSet, final int initialItem) {
        if (dataSet != null && !dataSet.isEmpty()) {
            if ((this.mAdapter == null)) {
                this.mAdapter = new HotelSearchRecyclerAdapter(dataSet, mViewType);
                setAdapter(mAdapter);
                // The listener removes itself first, so it runs once, on the first layout after
                // the adapter is set. Only then, when item views exist, are the postponed enter
                // transition started and the first snap evaluated.
                this.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                HotelSearchRecyclerView.this.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                ActivityCompat.startPostponedEnterTransition((Activity) getContext());
                                evaluateSnap(HotelSearchRecyclerView.this, true);
                            }
                        });
            } else {
                // On the reuse path the offset goes back to 0 and the adapter's own list is
                // cleared and refilled, so the adapter object stays the same while its tracking
                // map is rebuilt for the new data.
                allPixels = 0;
                this.mAdapter.getDataSet().clear();
                this.mAdapter.getDataSet().addAll(dataSet);
                this.mAdapter.setViewType(mViewType);
                this.mAdapter.setUpTrackingMap();
                this.mAdapter.notifyDataSetChanged();
                // In view type 0 the list jumps straight to initialItem. For example, initialItem
                // 3 blocks touch, scrolls to 3 and marks 3 as snapped, while 0 clears the block.
                // Other view types always return to position 0 and evaluate the snap again.
                if (mViewType == 0) {
                    if (initialItem != 0) {
                        mDisableTouchUntilSnapped = true;
                    } else if (initialItem == 0) {
                        mDisableTouchUntilSnapped = false;
                    }
                    scrollToPosition(initialItem);
                    onSnap(initialItem);
                } else {
                    scrollToPosition(0);
                    evaluateSnap(this, true);
                }
            }
        }
        overrideRecyclerViewScrolling();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Intercepting every event while blocked keeps child views, such as the gallery pager,
        // from receiving the gesture.
        if (!mDisableTouchUntilSnapped) {
            return super.onInterceptTouchEvent(e);
        }
        return true;
    }

    @Override
    public void onScrolledEvent(float scrollX) {
        if (scroller != null) {
            scroller.updateSeekBarOnScroll((int) scrollX);
        }
    }

    @Override
    public void onSnap(int position) {
        // Rebinds the snapped item only in view type 0, and only when the position differs from
        // the adapter's last snapped one, so repeated snaps to the same item do nothing.
        if (getAdapter().getDataSet().size() >= 1) {
            if (mViewType == 0) {
                if (position != getAdapter().getLastSnapped()) {
                    getAdapter().updateSnappedView(position);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDisableTouchUntilSnapped) {
            // Any touch that reaches the list stops the adapter's automatic switching.
            if (getAdapter() != null) getAdapter().stopAutoSwitch();
            return super.onTouchEvent(e);
        } else {
            return true;
        }
    }

    //--------------------------------
    //CUSTOM MEMBERS
    //--------------------------------

    public void setScroller(IScroller scroller) {
        this.scroller = scroller;
    }

    /**
     * Method to set up the adapter + view type
     * for the base recycler view.
     */
    public void setUpAdapter(List<HotelModel> dataSet, int viewType) {
        this.allPixels = 0;
        this.mViewType = viewType;
        // Always starts at item 0, so on the reuse path the touch block is cleared.
        initAdapter(dataSet, 0);
    }

    @Override
    public void snap(RecyclerView recyclerView, int distance, boolean isForward) {
        // In view type 0 the distance argument is used as a position for both the seek bar and
        // onSnap.
        super.snap(recyclerView, distance, isForward);
        if (mViewType == 0) {
            if (scroller != null) scroller.updateSeekBarOnSnap(distance);
            onSnap(distance);
        }
    }

    @Override
    public HotelSearchRecyclerAdapter getAdapter() {
        // Returns the typed field; it is null before the first non-empty initAdapter.
        return mAdapter;
    }
}
