/*
 * Horizontal list of favorites that settles on the nearest whole item once a scroll comes to rest,
 * and reports that item to an ISnapListener. The scroll listener adds every horizontal delta to
 * allPixels. When scrolling goes idle, evaluateSnap rounds allPixels to an item index and snap
 * scrolls by the remaining distance. That scroll is itself counted in allPixels, so the next idle
 * check finds nothing left to move. The adapter must be a HotelFavoritesAdapter, because
 * getAdapter casts to it and the snap logic reads its data set.
 */
package com.renrovan.systems.ui.views.favorites;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;

import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.common.LayoutManagerFixedScrollSpeed;
import com.renrovan.systems.ui.views.common.RecyclerViewSpaceItemDecoration;

public class HotelFavoritesRecyclerView extends RecyclerView {

	/**
	 * The snap listener
	 */
	public ISnapListener snapListener;
	/**
	 * Tracks the scroll position
	 */
	public float allPixels = 0;
	public float allPixelsOffset = 0;
	/**
	 * The item width
	 */
	public float itemWidth;
	/**
	 * The padding
	 */
	public float padding;
	/**
	 * The margin
	 */
	public RecyclerViewSpaceItemDecoration itemDecoration;

	/**
	 * @param context {@link Context}
	 * @param attrs   {@link AttributeSet}
	 */
	public HotelFavoritesRecyclerView(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void disableAnimation() {
		final ItemAnimator animator = getItemAnimator();
		// Turning off change animations lets notifyItemChanged from updateSnappedView rebind the
		// snapped row in place instead of animating the change.
		if (animator instanceof SimpleItemAnimator)
			((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
	}

	public void enableAnimation() {
		final ItemAnimator animator = getItemAnimator();
		if (animator instanceof SimpleItemAnimator)
			((SimpleItemAnimator) animator).setSupportsChangeAnimations(true);
	}

	/**
	 * Snap to the nearest item
	 *
	 * @param recyclerView  {@link RecyclerView}
	 * @param isInsertCall boolean
	 */
	public void evaluateSnap(RecyclerView recyclerView, boolean isInsertCall) {

		if (getAdapter() != null) {

			// This is the nearest item index. For example, with itemWidth 300 and allPixels 420,
			// round(1.4) = 1, so it snaps to 300px. Past the last index it moves back to the last
			// item (or 0 when empty) and resets allPixels to match.
			int snapPosition = Math.round(allPixels / itemWidth);
			if (snapPosition > getAdapter().getDataSet().size() - 1) {
				snapPosition = Math.max(getAdapter().getDataSet().size() - 1, 0);
				allPixels = snapPosition * itemWidth;
			}

			snap(recyclerView, snapPosition, isInsertCall);
		}
	}

	public float getAllPixels() {

		return allPixels;
	}

	public RecyclerViewSpaceItemDecoration getItemDecoration() {

		return itemDecoration;
	}

	public float getItemWidth() {

		return itemWidth;
	}

	public float getPadding() {

		return padding;
	}

	public final void init() {

		// Set the layout manager
		final LinearLayoutManager layoutManager = new LayoutManagerFixedScrollSpeed(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		setLayoutManager(layoutManager);

		// Disable item animations
		disableAnimation();

		itemWidth = getResources().getDimension(R.dimen.item_hotel_width);
		// The padding is half of LMTApplication.mWidth minus one item width and goes to a
		// decoration that spaces only the first and last items. With mWidth 1080 and itemWidth
		// 600, for example, each end gets 240px, and allPixels 0 means the first item is at rest.
		padding = (LMTApplication.mWidth - itemWidth) / 2;
		allPixels = 0;
		itemDecoration = new RecyclerViewSpaceItemDecoration((int) padding, true,
				RecyclerViewSpaceItemDecoration.SpacePosition.HORIZONTAL_FIRST_LAST_ONLY);
		addItemDecoration(itemDecoration);

		addOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {

						super.onScrollStateChanged(recyclerView, newState);

						synchronized (this) {
							Logger.d("allPixels: ", "" + allPixels);

							// The snap runs only once scrolling
							// has stopped.
							if (newState == RecyclerView.SCROLL_STATE_IDLE)
								evaluateSnap(recyclerView, false);
						}
					}

					@Override
					public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {

						super.onScrolled(recyclerView, dx, dy);

						// dx is positive when the list moves toward later items, so allPixels
						// holds the total distance scrolled from the start position.
						allPixels += dx;
						Logger.d("onScrolled allPixels", "" + allPixels);
					}
				}
		);
	}

	public void setAllPixels(float allPixels) {

		this.allPixels = allPixels;
	}

	public void setAllPixelsOffset(float allPixelsOffset) {

		// An offset is applied only once the list has moved from the start; at 0 the list stays on
		// the first item.
		if (this.allPixels != 0) {
			this.allPixels += allPixelsOffset;
		}
	}

	public void setItemDecoration(final RecyclerViewSpaceItemDecoration itemDecoration) {

		this.itemDecoration = itemDecoration;
	}

	public void setPadding(float padding) {

		this.padding = padding;
	}

	public void setSnapListener(ISnapListener listener) {

		this.snapListener = listener;
	}

	public void snap(RecyclerView recyclerView, int position, boolean isInsertCall) {

		// Position 1 with itemWidth 300 and allPixels 420, for example, gives -120, a scroll back
		// of 120px. A zero distance skips scrolling, but the listener below is still notified.
		float targetPixels = position * itemWidth - allPixels;
		if (targetPixels != 0) {
			// Inserts jump at once with scrollBy. Otherwise smoothScrollBy animates, and the idle
			// state at its end runs evaluateSnap again.
			if (isInsertCall) {
				recyclerView.scrollBy((int) targetPixels, 0);
			} else {
				recyclerView.smoothScrollBy((int) targetPixels, 0);
			}
		}
		// With an empty data set no row is rebound and the listener hears nothing.
		if (snapListener != null && getAdapter().getDataSet().size() >= 1) {
			if (isInsertCall) {
				// After an insert, the rebind and the listener are both given position 0, whatever
				// position was scrolled to.
				position = 0;
			}
			getAdapter().updateSnappedView(position);
			snapListener.onSnap(position);
		}
	}

	@Override
	public HotelFavoritesAdapter getAdapter() {

		return (HotelFavoritesAdapter) super.getAdapter();
	}

	// =========================================================================
	// Interfaces
	// =========================================================================

	/**
	 * The snap listener
	 */
	public interface ISnapListener {

		/**
		 * Called when a view is snapped to
		 */
		void onSnap(int position);
	}
}
