/*
 * Binds saved hotels into rows with name, address, star rating, a rating image and a swipeable
 * image gallery, and reports taps to an IFavoriteCallbacks listener. onBindViewHolder fills each
 * FavoriteViewHolder and gives its gallery pager a fresh page adapter built from the hotel's
 * images. The holder wires the row, the gallery and its buttons. Taps on the row or the gallery
 * select the hotel, the arrow button steps through pages and wraps to the first, and the heart
 * reports the position for removal. setFavoriteCallbacks must be called before any of these taps
 * reach the listener. updateSnappedView lets the snapping list rebind a single row.
 */
package com.renrovan.systems.ui.views.favorites;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.FavoritesManager;
import com.renrovan.systems.ui.activities.hotel.FavoritesActivity;
import com.renrovan.systems.ui.views.common.LMTRatingBar;
import com.renrovan.systems.ui.views.hotel.HotelSearchImageGalleryPagerAdapter;
import com.renrovan.systems.ui.views.hotel.HotelSearchImageGalleryViewPager;
import com.renrovan.systems.utils.Display;

import java.util.List;

public class HotelFavoritesAdapter extends RecyclerView.Adapter<HotelFavoritesAdapter.FavoriteViewHolder> {

	/**
	 * The dataset
	 */
	public List<HotelModel> mDataSet;
	/**
	 * Favorites activity callbacks
	 */
	public IFavoriteCallbacks mCallbacks;

	/**
	 * @param dataSet {@link List} items to be bound
	 */
	public HotelFavoritesAdapter(List<HotelModel> dataSet) {
		mDataSet = dataSet;
	}

	public List<HotelModel> getDataSet() {

		return mDataSet;
	}

	@Override
	public FavoriteViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_favorite, parent, false);
		return new FavoriteViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final FavoriteViewHolder holder, final int position) {

		HotelModel hotel = mDataSet.get(position);
		holder.name.setText(hotel.getName());
		// getGeo() is dereferenced directly, so every hotel in the data set needs geo data or
		// binding fails.
		holder.address.setText(hotel.getGeo().getAddress());
		holder.ratingBar.setRating(hotel.getStars());

		// The rating image is loaded only when a URL exists. Otherwise the image from the holder's
		// previous binding is cleared.
		if (hotel.getTripAdvisorData() != null && hotel.getTripAdvisorData().getRatingImageUrl() != null) {
			Glide.with(holder.taImage.getContext()).load(hotel.getTripAdvisorData().getRatingImageUrl()).into(holder.taImage);
		} else {
			Glide.with(holder.taImage.getContext()).load((String) null).into(holder.taImage);
		}
		// The arrow is hidden only when there is exactly one image; a null image list, or two or
		// more images, keep it visible.
		holder.next.setVisibility(hotel.getImages() == null
				|| hotel.getImages().size() != 1 ? View.VISIBLE : View.GONE);
		holder.deal.setVisibility(hotel.isDeal() ? View.VISIBLE : View.GONE);
		holder.favorite.setImageResource(FavoritesManager.getInstance().contains(hotel)
				? R.drawable.av_heart_off : R.drawable.av_heart_on);

		// A new page adapter is set on every bind, so a recycled pager shows this hotel's images
		// rather than those of the hotel it showed before.
		HotelSearchImageGalleryPagerAdapter adapter = new HotelSearchImageGalleryPagerAdapter(hotel.getImages(), -1);
		holder.galleryPager.setAdapter(adapter);
	}

	@Override
	public int getItemCount() {

		return mDataSet.size();
	}

	/**
	 * Set the callback
	 */
	public void setFavoriteCallbacks(IFavoriteCallbacks callbacks) {

		mCallbacks = callbacks;
	}

	/**
	 * notifyItemChanged makes the RecyclerView rebind only this row through onBindViewHolder; the
	 * snapping list calls it for the item it has settled on.
	 */
	public void updateSnappedView(int position) {

		notifyItemChanged(position);
	}

	public class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public AppCompatTextView name;
		public AppCompatTextView address;
		public LMTRatingBar ratingBar;
		public ImageView taImage;
		public ImageView next;
		public AppCompatImageView favorite;
		public HotelSearchImageGalleryViewPager galleryPager;
		public ImageView deal;

		public FavoriteViewHolder(View view) {

			super(view);

			name = (AppCompatTextView) view.findViewById(R.id.name);
			address = (AppCompatTextView) view.findViewById(R.id.address);
			ratingBar = (LMTRatingBar) view.findViewById(R.id.rating_bar);
			taImage = (ImageView) view.findViewById(R.id.ta_image_view);
			galleryPager = (HotelSearchImageGalleryViewPager) view.findViewById(R.id.gallery_view_pager);
			next = (ImageView) view.findViewById(R.id.next);
			favorite = (AppCompatImageView) view.findViewById(R.id.favorite);
			deal = (ImageView) view.findViewById(R.id.deal);

			next.setOnClickListener(this);
			favorite.setOnClickListener(this);
			deal.setOnClickListener(this);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {

					// Check the context
					if (!(view.getContext() instanceof FavoritesActivity)) {
						return;
					}

					// Perform the callback
					if (mCallbacks != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
						mCallbacks.onFavoriteSelected(mDataSet.get(getAdapterPosition()));
					}
				}
			});

			// setupPager runs once per holder, so its listeners stay for the holder's lifetime
			// while the page adapter changes on each bind.
			setupPager(galleryPager);
		}

		public final void setupPager(final HotelSearchImageGalleryViewPager pager) {

			// Make sure the pager is not null
			if (pager != null) {
				// Add in margins
				pager.setPageMargin((int) new Display().convertDpToPixel(6, pager.getContext()));
				pager.setPageMarginDrawable(android.R.color.transparent);
			}

			// Create the gesture detector
			final GestureDetector gestureDetector = new GestureDetector(pager.getContext(), new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onSingleTapUp(final MotionEvent motionEvent) {

					// Let the callback know
					if (mCallbacks != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
						mCallbacks.onFavoriteSelected(mDataSet.get(getAdapterPosition()));
					}

					return super.onSingleTapUp(motionEvent);
				}
			});

			// Add an on touch event listener to the image pager
			pager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(final View view, final MotionEvent motionEvent) {

					return gestureDetector.onTouchEvent(motionEvent);
				}
			});

			// Add a page change listener
			pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(final int position) {
					super.onPageSelected(position);
					// With one page the arrow image is cleared through resource 0. On the last
					// page it shows the return arrow, and elsewhere the down arrow. With 3 pages,
					// for example, selecting page 2 shows ic_arrow_return.
					next.setImageResource(pager.getAdapter().getCount() == 1
							? 0 : position == galleryPager.getAdapter().getCount() - 1
							? R.drawable.ic_arrow_return
							: R.drawable.ic_arrow_down);
				}
			});
		}

		@Override
		public void onClick(final View view) {

			// Determine which view this was
			switch (view.getId()) {

				case R.id.next:

					if (galleryPager != null) {
						// From the last page the button wraps to the first image and resets to the
						// down arrow; from any other page it moves exactly one page forward.
						if (galleryPager.getCurrentItem() == galleryPager.getAdapter().getCount() - 1) {
							// Select first image
							galleryPager.firstImage();
							// Set the next image
							next.setImageResource(R.drawable.ic_arrow_down);
						} else {
							galleryPager.setCurrentItem(galleryPager.getCurrentItem() + 1);
						}
					}
					break;

				case R.id.favorite:

					if (mCallbacks != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
						// Only the position is passed on. This adapter neither changes mDataSet
						// nor notifies itself here, so removing the item and updating the list are
						// left to the listener.
						mCallbacks.onFavoriteRemoved(getAdapterPosition());
					}
					break;
			}
		}
	}

	// =========================================================================
	// Interfaces
	// =========================================================================

	/**
	 * Used to notify the callback (activity) about favorites changes
	 */
	public interface IFavoriteCallbacks {

		/**
		 * Called when a favorite is selected
		 *
		 * @param hotel {@link HotelModel}
		 */
		void onFavoriteSelected(HotelModel hotel);

		/**
		 * Called when a favorite is removed
		 *
		 * @param position adapter position
		 */
		void onFavoriteRemoved(int position);
	}
}
