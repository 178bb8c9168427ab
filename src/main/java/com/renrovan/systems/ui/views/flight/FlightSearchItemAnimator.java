/*
 * Animates a changed flight result row in a RecyclerView by sliding it off one side of the screen
 * with its old content and back in with its new content. Before and after each layout,
 * captureViewState copies the texts, oval visibilities and airline icon from the holder's views
 * into a FlightHolderInfo. animateChange then uses bindHolderInfo to write the old snapshot into
 * the new holder as it leaves and the new snapshot as it returns. Rows at even adapter positions
 * slide right and rows at odd positions slide left. Because canReuseUpdatedViewHolder returns
 * true, the old and new holders may be the same object, and the finish listener allows for that.
 */
package com.renrovan.systems.ui.views.flight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;

import java.util.List;

/**
 * Custom item animator for flight search results adapter.
 * Slides a changed item out and slides it back in with its new content.
 */
public class FlightSearchItemAnimator extends DefaultItemAnimator {

	/**
	 * Snapshot of one row. captureViewState fills these fields and bindHolderInfo writes each one
	 * back into the same view it was read from, so the two methods must be changed together. The
	 * optional texts stay null when their oval was hidden, and a null value hides them again.
	 */
	public static class FlightHolderInfo extends ItemHolderInfo {

		public String originCode;
		public String destinationCode;

		public String departTime, arriveTime, duration, stops, airline, aircraft;
		public SpannableString priceText;
		public Drawable icon;
		public String flightTime;
		public String refundInfo;
		public String cabinInfo;
		public String seatInfo;
		public String returnDepartTime;
		public String returnArriveTime;
		public String returnAirline;
		public String returnAircraft;
		public String returnStops;
		public String returnDuration;
		public String returnInfo;
		public String returnCabin;
		public String returnSeat;

		public String priceDetail;
	}

	/**
	 * Extra pixels slid past LMTApplication.mWidth so the row fully clears the edge; with a width
	 * of 1080 and a distance of 60, the row moves to 1140 or to -1140.
	 */
	public float slideDistance;
	/**
	 * Pixel size given to the leading part of the price text in captureViewState.
	 */
	public int smallTextSize;

	public FlightSearchItemAnimator() {
		slideDistance = LMTApplication.getContext().getResources().getDimensionPixelSize(R.dimen.default_20);
		smallTextSize = LMTApplication.getContext().getResources().getDimensionPixelSize(R.dimen.small);
	}

	@Override
	public boolean animateChange(@NonNull final RecyclerView.ViewHolder oldHolder, @NonNull final RecyclerView.ViewHolder newHolder,
								 @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
		// These casts work because obtainHolderInfo makes every recorded info a FlightHolderInfo;
		// newHolder must be a OneWayViewHolder, since its views receive both snapshots.
		final FlightHolderInfo oldHolderInfo = (FlightHolderInfo) preInfo;
		final FlightHolderInfo newHolderInfo = (FlightHolderInfo) postInfo;

		final FlightSearchResultsRecyclerAdapter.OneWayViewHolder newOneWayHolder = (FlightSearchResultsRecyclerAdapter.OneWayViewHolder) newHolder;

		// When the slide back in ends, the holders are handed back to the RecyclerView.
		final AnimatorListenerAdapter finishedListener = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				dispatchAnimationFinished(oldHolder);
				// When the holder was reused, old and new are the same object, so this check
				// reports it finished once and not twice.
				if (newHolder != oldHolder) {
					dispatchAnimationFinished(newHolder);
				}
			}
		};

		// Even positions leave to the right and come back from the right; odd positions use the
		// mirrored negative offsets, so neighbouring rows move in opposite directions.
		if (oldHolder.getAdapterPosition() % 2 == 0) {
			ObjectAnimator oldSlidOut = ObjectAnimator.ofFloat(oldHolder.itemView, View.TRANSLATION_X, LMTApplication.mWidth + slideDistance);
			oldSlidOut.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					// The old snapshot is bound as the row starts to leave, so it keeps showing
					// the pre-change content even when this view has already been rebound with the
					// new data.
					bindHolderInfo(newOneWayHolder, oldHolderInfo);
				}
			});
			oldSlidOut.setDuration(340);

			ObjectAnimator newStaySlidOut = ObjectAnimator.ofFloat(newHolder.itemView, View.TRANSLATION_X, LMTApplication.mWidth + slideDistance, 0);
			// The row slides out for 340 ms, then 100 ms after that ends it slides back in for 340
			// ms, about 780 ms in all, before finishedListener runs.
			newStaySlidOut.setStartDelay(100);
			newStaySlidOut.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					// The new content is bound as the return slide starts, while the row is still
					// off screen.
					bindHolderInfo(newOneWayHolder, newHolderInfo);
				}
			});
			newStaySlidOut.setDuration(340);

			AnimatorSet set = new AnimatorSet();
			set.playSequentially(oldSlidOut, newStaySlidOut);
			set.addListener(finishedListener);
			set.start();
		} else {
			// Same steps as the even branch, with negative offsets; the order of the setter calls
			// does not change the timing.
			ObjectAnimator oldSlidOut = ObjectAnimator.ofFloat(oldHolder.itemView, View.TRANSLATION_X, -LMTApplication.mWidth - slideDistance);
			oldSlidOut.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					bindHolderInfo(newOneWayHolder, oldHolderInfo);
				}
			});
			oldSlidOut.setDuration(340);
			ObjectAnimator newStaySlidOut = ObjectAnimator.ofFloat(newHolder.itemView, View.TRANSLATION_X, -LMTApplication.mWidth - slideDistance, 0);
			newStaySlidOut.setDuration(340);
			newStaySlidOut.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					bindHolderInfo(newOneWayHolder, newHolderInfo);
				}
			});
			newStaySlidOut.setStartDelay(100);

			AnimatorSet set = new AnimatorSet();
			set.playSequentially(oldSlidOut, newStaySlidOut);
			set.addListener(finishedListener);
			set.start();
		}

		// The animation has already started here and ends through finishedListener.
		return true;
	}

	@Override
	public ItemHolderInfo obtainHolderInfo() {
		// Returning the subclass makes the base record methods fill and return a FlightHolderInfo,
		// which the casts in this class rely on.
		return new FlightHolderInfo();
	}

	@NonNull
	@Override
	public ItemHolderInfo recordPostLayoutInformation(@NonNull RecyclerView.State state, @NonNull RecyclerView.ViewHolder holder) {
		// Taken after the adapter has rebound the holder, so this snapshot holds the new content.
		FlightHolderInfo info = (FlightHolderInfo) super.recordPostLayoutInformation(state, holder);
		return captureViewState(holder, info);
	}

	@NonNull
	@Override
	public ItemHolderInfo recordPreLayoutInformation(@NonNull RecyclerView.State state, @NonNull RecyclerView.ViewHolder viewHolder, int changeFlags, @NonNull List<Object> payloads) {
		// Taken before the change is applied, so this snapshot holds the old content.
		FlightHolderInfo info = (FlightHolderInfo) super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
		return captureViewState(viewHolder, info);
	}

	public final void bindHolderInfo(FlightSearchResultsRecyclerAdapter.OneWayViewHolder holder, FlightHolderInfo info) {
		// Each view gets back the field that captureViewState read from it; for example
		// airlineNameText receives departTime because departTime was read from airlineNameText.
		holder.priceText.setText(info.priceText);
		holder.airlineNameText.setText(info.departTime);
		holder.airlineIconView.setImageDrawable(info.icon);
		holder.sortBadge.setText(info.arriveTime);

		holder.firstDepartureTime.setText(info.stops);
		holder.firstArrivalTime.setText(info.duration);
		holder.firstStartLegText.setText(info.airline);
		holder.firstEndLegText.setText(info.aircraft);
		holder.firstStartDate.setText(info.originCode);
		holder.firstEndDate.setText(info.destinationCode);
		holder.firstFlightTime.setText(info.flightTime);
		// A null optional field gives empty text and makes both the text and its oval INVISIBLE,
		// which keeps their space so the row's layout does not shift.
		holder.firstSingleLayoverText.setText(Objects.firstNonNull(info.refundInfo, ""));
		holder.firstSingleLayoverText.setVisibility(info.refundInfo != null ? View.VISIBLE : View.INVISIBLE);
		holder.firstSingleLayoverOval.setVisibility(info.refundInfo != null ? View.VISIBLE : View.INVISIBLE);

		holder.firstFirstLayoverText.setText(Objects.firstNonNull(info.cabinInfo, ""));
		holder.firstFirstLayoverText.setVisibility(info.cabinInfo != null ? View.VISIBLE : View.INVISIBLE);
		holder.firstFirstLayoverOval.setVisibility(info.cabinInfo != null ? View.VISIBLE : View.INVISIBLE);

		holder.firstSecondLayoverText.setText(Objects.firstNonNull(info.seatInfo, ""));
		holder.firstSecondLayoverText.setVisibility(info.seatInfo != null ? View.VISIBLE : View.INVISIBLE);
		holder.firstSecondLayoverOval.setVisibility(info.seatInfo != null ? View.VISIBLE : View.INVISIBLE);

		// Second segment, only for round trip holders
		if (holder instanceof FlightSearchResultsRecyclerAdapter.RoundTripViewHolder) {
			// Return-leg fields are written only into round trip holders; for any other holder
			// they are ignored even when the info has them.
			FlightSearchResultsRecyclerAdapter.RoundTripViewHolder roundTripHolder = (FlightSearchResultsRecyclerAdapter.RoundTripViewHolder) holder;
			roundTripHolder.secondDepartureTime.setText(info.returnDepartTime);
			roundTripHolder.secondArrivalTime.setText(info.returnArriveTime);
			roundTripHolder.secondStartLegText.setText(info.returnStops);
			roundTripHolder.secondEndLegText.setText(info.returnDuration);
			roundTripHolder.secondStartDate.setText(info.returnAirline);
			roundTripHolder.secondEndDate.setText(info.returnAircraft);
			roundTripHolder.secondFlightTime.setText(info.priceDetail);
			roundTripHolder.secondSingleLayoverText.setText(Objects.firstNonNull(info.returnInfo, ""));
			roundTripHolder.secondSingleLayoverText.setVisibility(info.returnInfo != null ? View.VISIBLE : View.INVISIBLE);
			roundTripHolder.secondSingleLayoverOval.setVisibility(info.returnInfo != null ? View.VISIBLE : View.INVISIBLE);
			roundTripHolder.secondFirstLayoverText.setText(Objects.firstNonNull(info.returnCabin, ""));
			roundTripHolder.secondFirstLayoverText.setVisibility(info.returnCabin != null ? View.VISIBLE : View.INVISIBLE);
			roundTripHolder.secondFirstLayoverOval.setVisibility(info.returnCabin != null ? View.VISIBLE : View.INVISIBLE);
			roundTripHolder.secondSecondLayoverText.setText(Objects.firstNonNull(info.returnSeat, ""));
			roundTripHolder.secondSecondLayoverText.setVisibility(info.returnSeat != null ? View.VISIBLE : View.INVISIBLE);
			roundTripHolder.secondSecondLayoverOval.setVisibility(info.returnSeat != null ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@NonNull
	public final ItemHolderInfo captureViewState(RecyclerView.ViewHolder viewHolder, FlightHolderInfo info) {
		// First segment
		if (viewHolder instanceof FlightSearchResultsRecyclerAdapter.OneWayViewHolder) {
			FlightSearchResultsRecyclerAdapter.OneWayViewHolder holder = (FlightSearchResultsRecyclerAdapter.OneWayViewHolder) viewHolder;

			// The trimmed price is split on spaces to size its leading part: "from 120 USD" gives
			// l = 3 + 4 + 1 = 8, so the span covers indexes 0 to 8, "from 120 ". Without "from",
			// "120 USD" gives l = 3 and the span covers "120 ". That part is drawn at
			// smallTextSize.
			info.priceText = SpannableString.valueOf(holder.priceText.getText().toString().trim());
			String s = info.priceText.toString();
			int l;
			String[] split = s.split(" ");
			if (info.priceText.toString().contains("from")) {
				l = split[1].length() + split[0].length() + 1;
			} else {
				l = split[0].length();
			}
			info.priceText.setSpan(new AbsoluteSizeSpan(smallTextSize), 0, l + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			info.icon = holder.airlineIconView.getDrawable();
			info.departTime = holder.airlineNameText.getText().toString().trim();
			info.arriveTime = holder.sortBadge.getText().toString().trim();

			info.stops = holder.firstDepartureTime.getText().toString().trim();
			info.duration = holder.firstArrivalTime.getText().toString().trim();
			info.airline = holder.firstStartLegText.getText().toString().trim();
			info.aircraft = holder.firstEndLegText.getText().toString().trim();
			info.flightTime = holder.firstFlightTime.getText().toString().trim();

			info.originCode = holder.firstStartDate.getText().toString().trim();
			info.destinationCode = holder.firstEndDate.getText().toString().trim();
			// Optional text is stored only when its oval is visible; otherwise the field stays
			// null in the new info, which bindHolderInfo reads as hidden.
			if (holder.firstSingleLayoverOval.getVisibility() == View.VISIBLE) {
				info.refundInfo = holder.firstSingleLayoverText.getText().toString().trim();

			}
			if (holder.firstFirstLayoverOval.getVisibility() == View.VISIBLE) {
				info.cabinInfo = holder.firstFirstLayoverText.getText().toString().trim();

			}
			if (holder.firstSecondLayoverOval.getVisibility() == View.VISIBLE) {
				info.seatInfo = holder.firstSecondLayoverText.getText().toString().trim();

			}
		}

		// Second segment
		if (viewHolder instanceof FlightSearchResultsRecyclerAdapter.RoundTripViewHolder) {
			// Return-leg fields are filled only for round trip holders and stay null for all
			// others.
			FlightSearchResultsRecyclerAdapter.RoundTripViewHolder holder = (FlightSearchResultsRecyclerAdapter.RoundTripViewHolder) viewHolder;

			info.returnDepartTime = holder.secondDepartureTime.getText().toString().trim();
			info.returnArriveTime = holder.secondArrivalTime.getText().toString().trim();
			info.returnStops = holder.secondStartLegText.getText().toString().trim();
			info.returnDuration = holder.secondEndLegText.getText().toString().trim();
			info.priceDetail = holder.secondFlightTime.getText().toString().trim();

			info.returnAirline = holder.secondStartDate.getText().toString().trim();
			info.returnAircraft = holder.secondEndDate.getText().toString().trim();

			if (holder.secondSingleLayoverOval.getVisibility() == View.VISIBLE) {
				info.returnInfo = holder.secondSingleLayoverText.getText().toString().trim();

			}
			if (holder.secondFirstLayoverOval.getVisibility() == View.VISIBLE) {
				info.returnCabin = holder.secondFirstLayoverText.getText().toString().trim();

			}
			if (holder.secondSecondLayoverOval.getVisibility() == View.VISIBLE) {
				info.returnSeat = holder.secondSecondLayoverText.getText().toString().trim();

			}
		}
		// The same info object is returned, now filled with the holder's current view state.
		return info;
	}

	/**
	 * Returning true lets RecyclerView pass the same holder as both old and new to animateChange;
	 * the binding of the old snapshot and the finish listener are built to handle that case.
	 */
	@Override
	public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
		return true;
	}
}
