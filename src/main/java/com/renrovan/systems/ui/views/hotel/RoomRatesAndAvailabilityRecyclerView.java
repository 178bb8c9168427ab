/*
 * Horizontal snapping list that shows room rates through RoomRatesAndAvailabilityRecyclerAdapter,
 * using a fixed item width from resources. Call initRecyclerView before the other methods, which
 * do nothing until an adapter is set.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.base.BaseSappyRecyclerView;

import java.util.List;

public class RoomRatesAndAvailabilityRecyclerView extends BaseSappyRecyclerView {

	private RoomRatesAndAvailabilityRecyclerAdapter adapter;

	public RoomRatesAndAvailabilityRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public float getItemWidth() {
		return getResources().getDimension(R.dimen.value_hotel_availability_item_width);
	}

	@Override
	public void onSnap(int position) {

	}

	@Override
	public void onScrolledEvent(float range) {

	}

	/**
	 * Replaces any earlier adapter, and so recomputes the recommended room from the new list.
	 */
	public void initRecyclerView(List<HotelRoomTypeModel> roomTypeModels, int viewType) {
		this.adapter = new RoomRatesAndAvailabilityRecyclerAdapter(roomTypeModels, viewType);
		setAdapter(this.adapter);
	}

	/**
	 * Only the adapter's text cycling is stopped; cycles already running finish their current
	 * step.
	 */
	public void clearAdapterAnimations() {
		if (getAdapter() != null) {
			((RoomRatesAndAvailabilityRecyclerAdapter) getAdapter()).stopAnimations();
		}
	}

	/**
	 * Routes through the adapter so the recommended room is recomputed before the list is redrawn.
	 */
	public void notifyDataSetChanged() {
		if(adapter != null) {
			adapter.updateOnDataChange();
		}
	}

}
