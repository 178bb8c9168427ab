package com.renrovan.systems.ui.views.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.ui.views.common.LayoutManagerFixedScrollSpeed;
import com.renrovan.systems.ui.views.common.RecyclerViewSpaceItemDecoration;

/**
 * A horizontal carousel that snaps so one item sits centred. The scroll position is tracked by
 * adding up scroll deltas in allPixels, and each item is taken to be getItemWidth() wide.
 * Subclasses name the item width and receive the scroll position and snaps.
 */
public abstract class BaseSappyRecyclerView extends RecyclerView {

    /**
     * Horizontal scroll position in pixels, summed from the scroll deltas.
     */
    public float allPixels = 0;
    /**
     * Space before the first and after the last item, so either can be centred.
     */
    public float padding;
    /**
     * How the adapter shows its items; read by subclasses.
     */
    public int mViewType = 0;
    public RecyclerViewSpaceItemDecoration itemDecoration;

    /**
     * Keeps allPixels, reports it, and snaps once scrolling stops.
     */
    public final OnScrollListener snapScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == SCROLL_STATE_IDLE) {
                evaluateSnap(recyclerView, false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            allPixels += dx;
            onScrolledEvent(allPixels);
        }
    };

    public BaseSappyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from the constructor: horizontal layout, end padding for centring, scroll tracking.
     */
    public void init() {
        LinearLayoutManager layoutManager = new LayoutManagerFixedScrollSpeed(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        // Half of the leftover screen width goes on each end.
        padding = (LMTApplication.mWidth - getItemWidth()) / 2;
        allPixels = 0;
        itemDecoration = new RecyclerViewSpaceItemDecoration((int) padding, true,
                RecyclerViewSpaceItemDecoration.SpacePosition.HORIZONTAL_FIRST_LAST_ONLY);
        addItemDecoration(itemDecoration);

        removeOnScrollListener(snapScrollListener);
        addOnScrollListener(snapScrollListener);
    }

    /**
     * Replaces the free fling with a move of one item in the fling's direction, counted from the
     * item being left.
     */
    public void overrideRecyclerViewScrolling() {
        setOnFlingListener(new OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (getAdapter() == null || getAdapter().getItemCount() == 0 || velocityX == 0) {
                    return false;
                }
                float position = allPixels / getItemWidth();
                int target = velocityX > 0 ? (int) Math.floor(position) + 1 : (int) Math.ceil(position) - 1;
                target = Math.max(0, Math.min(getAdapter().getItemCount() - 1, target));
                snap(BaseSappyRecyclerView.this, target, false);
                return true;
            }
        });
    }

    /**
     * Snaps to the nearest item, kept within the list.
     */
    public void evaluateSnap(RecyclerView recyclerView, boolean isInsertCall) {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            int snapPosition = Math.round(allPixels / getItemWidth());
            snapPosition = Math.max(0, Math.min(getAdapter().getItemCount() - 1, snapPosition));
            snap(recyclerView, snapPosition, isInsertCall);
        }
    }

    /**
     * Scrolls so the item at position sits centred: at once for an insert, animated otherwise.
     */
    public void snap(RecyclerView recyclerView, int position, boolean isInsertCall) {
        float targetPixels = position * getItemWidth() - allPixels;
        if ((int) targetPixels != 0) {
            if (isInsertCall) {
                recyclerView.scrollBy((int) targetPixels, 0);
            } else {
                recyclerView.smoothScrollBy((int) targetPixels, 0);
            }
        }
    }

    public float getAllPixels() {
        return allPixels;
    }

    public float getPadding() {
        return padding;
    }

    /**
     * Pixels each laid-out item takes beyond getItemWidth(), such as its margins; 0 with no item
     * laid out.
     */
    public float getOffset() {
        View child = getChildAt(0);
        if (child == null) {
            return 0;
        }
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        return child.getWidth() + params.leftMargin + params.rightMargin - getItemWidth();
    }

    public abstract float getItemWidth();

    public abstract void onSnap(int position);

    public abstract void onScrolledEvent(float scrollX);
}
