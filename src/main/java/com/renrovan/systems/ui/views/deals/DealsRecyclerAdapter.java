/*
 * Shows a list of hotel deals as rows built from view_item_deal, and passes a tapped deal with its
 * position to the hosting BaseHomeActivity. onBindViewHolder hands each list item to bindDeal.
 * bindDeal picks one of two title layouts and loads the deal image with Glide. The adapter reads
 * straight from the list it was constructed with, and update clears and refills that same list
 * object before redrawing every row.
 */
package com.renrovan.systems.ui.views.deals;

import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TintContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.hotel.HotelDealModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseHomeActivity;

import java.util.List;

public class DealsRecyclerAdapter extends RecyclerView.Adapter<DealsRecyclerAdapter.DealViewHolder> {

	/**
	 * Stored by reference, so changes made through update also appear in the caller's list, and
	 * direct changes by the caller need a notify call before the rows reflect them.
	 */
	public List<HotelDealModel> deals;

	public DealsRecyclerAdapter(List<HotelDealModel> deals) {
		this.deals = deals;
	}

	@Override
	public DealViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_deal, parent, false);
		return new DealViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final DealViewHolder holder, final int position) {
		bindDeal(holder, deals.get(position));
	}

	@Override
	public int getItemCount() {
		return this.deals.size();
	}

	public class DealViewHolder extends RecyclerView.ViewHolder {

		/**
		 * The top title.
		 */
		public AppCompatTextView title;

		/**
		 * The subtitle.
		 */
		public AppCompatTextView subtitle;

		/**
		 * The image.
		 */
		public ImageView image;

		/**
		 * The layout with sub-title.
		 */
		public LinearLayout subtitleContainer;

		/**
		 * @param view {@link View}
		 */
		public DealViewHolder(View view) {
			super(view);

			title = (AppCompatTextView) view.findViewById(R.id.title_tv);
			subtitle = (AppCompatTextView) view.findViewById(R.id.subtitle_tv);
			AppCompatTextView value = (AppCompatTextView) view.findViewById(R.id.value_tv);
			image = (ImageView) view.findViewById(R.id.deal_iv);
			subtitleContainer = (LinearLayout) view.findViewById(R.id.subtitleContainer);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {

					// Get the deal
					int position = getAdapterPosition();
					// getAdapterPosition returns NO_POSITION when the row is not currently tied to
					// an adapter item, and indexing the list with it would fail.
					if (position == RecyclerView.NO_POSITION) {
						return;
					}
					HotelDealModel deal = (HotelDealModel) getDeals().get(position);
					// Set the clicked deal
					if (getCallback(view) != null) {
						getCallback(view).onDealsSelected(deal, position);
					}
				}
			});
		}
	}

	private List getDeals() {
		return this.deals;
	}

	/**
	 * Get the callback
	 *
	 * @return {@link BaseHomeActivity}
	 */
	public BaseHomeActivity getCallback(View view) {
		// AppCompat widgets may be inflated with a TintContextWrapper around the activity, so the
		// wrapper's base context is unwrapped and cast. Any other context yields null, and the
		// click is then dropped.
		if (view.getContext() instanceof BaseHomeActivity) {
			return (BaseHomeActivity) view.getContext();
		} else if (view.getContext() instanceof TintContextWrapper) {
			return (BaseHomeActivity) ((TintContextWrapper) view.getContext()).getBaseContext();
		} else {
			return null;
		}
	}

	public void update(List<HotelDealModel> list) {
		this.deals.clear();
		this.deals.addAll(list);
		notifyDataSetChanged();
	}

	public final void bindDeal(final DealViewHolder holder, HotelDealModel deal) {

		// Determine which deal title to show
		if (!Objects.stringIsNullOrEmpty(deal.getTitle()) && !Objects.stringIsNullOrEmpty(deal.getSubTitle())) {
			holder.title.setText(deal.getTitle());
			// The layout params of a recycled row are edited in place, so each branch sets its own
			// top margin and adds the positioning rules it needs rather than relying on the
			// inflated defaults.
			RelativeLayout.LayoutParams titleLayoutParams = ((RelativeLayout.LayoutParams) holder.title.getLayoutParams());
			titleLayoutParams.topMargin = holder.title.getContext().getResources().getDimensionPixelSize(R.dimen.default_8);
			titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			holder.title.setTextAppearance(holder.title.getContext(), R.style.AppTheme_TextStyleLarge);

			holder.subtitleContainer.setVisibility(View.VISIBLE);
			holder.subtitle.setText(deal.getSubTitle());

		} else if (!Objects.stringIsNullOrEmpty(deal.getTitle()) && Objects.stringIsNullOrEmpty(deal.getSubTitle())) {
			holder.title.setText(deal.getTitle());
			RelativeLayout.LayoutParams titleLayoutParams = ((RelativeLayout.LayoutParams) holder.title.getLayoutParams());
			titleLayoutParams.topMargin = 0;
			// ALIGN_PARENT_TOP may remain from an earlier title-and-subtitle binding of this
			// holder, and it is removed so that CENTER_IN_PARENT can center the title vertically.
			titleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.title.setTextAppearance(holder.title.getContext(), R.style.AppTheme_TextStyleSubhead);

			holder.subtitleContainer.setVisibility(View.GONE);
			// The subtitle text is emptied as well as hidden, so a recycled row carries no stale
			// subtitle.
			holder.subtitle.setText("");
		}

		// Set the image; relative paths are resolved against the website
		if (deal.getImage() != null && !Objects.stringIsNullOrEmpty(deal.getImage())) {
			Object url;
			// Any value starting with http, including https, is loaded as given. Otherwise the
			// value is appended to LMTCore.getWebsite() with no separator added, so /img/a.jpg
			// becomes the website string followed by /img/a.jpg.
			if (!deal.getImage().startsWith("http")) {
				url = Uri.parse(LMTCore.getWebsite() + deal.getImage());
			} else {
				url = deal.getImage();
			}
			// The same loader drawable serves as placeholder while loading and as the failure
			// image, and DiskCacheStrategy.ALL caches both the source and the resized result.
			Glide.with(holder.image.getContext()).load(url)
					.placeholder(R.drawable.layer_list_gallery_loader)
					.error(R.drawable.layer_list_gallery_loader)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holder.image);
		} else {
			// Clearing the pending Glide request keeps an earlier load for this recycled holder
			// from arriving later and filling an image that should stay empty.
			Glide.clear(holder.image);
			holder.image.setImageDrawable(null);
		}
	}
}
