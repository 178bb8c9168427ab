/*
 * Shows a hotel's room types in a vertical list inside a card, with a label that switches between
 * the first N rooms and the full list. N is the hotel-details default count from
 * ClientConfigurationManager. setRoomsAdapter stores the rooms, resets to collapsed, sets the
 * label's visibility, and creates or refreshes the adapter with the slice from getRooms. The
 * label's click handler flips expanded and gives the adapter the new slice. The fields rooms,
 * expanded and adapter are shared by these paths, and the click handler only acts once
 * setRoomsAdapter has created the adapter.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.hotel.HotelRoomRatesAndAvailabilityModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.interfaces.hotel.IHotelDetailsRoomAvailabilityCallbacks;
import com.renrovan.systems.ui.views.common.RecyclerViewSpaceItemDecoration;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailsRoomsView extends CardView {

    public HotelDetailsRoomRatesAndAvailabilityAdapter adapter;
    /**
     * Whole list from the last model passed to setRoomsAdapter; the adapter may hold only a
     * subList view of it.
     */
    public List<HotelRoomTypeModel> rooms;
    public RecyclerView roomsRecycler;
    public AppCompatTextView seeMoreView;
    public IHotelDetailsRoomAvailabilityCallbacks callbacks;
    /**
     * False means only the first min(default count, rooms.size()) rooms are handed to the adapter.
     */
    public boolean expanded = false;

    public HotelDetailsRoomsView(Context context) {
        super(context);
        init();
    }

    public HotelDetailsRoomsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotelDetailsRoomsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        getResources().getDimensionPixelSize(R.dimen.default_12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));

        // Attaching to this card makes the layout's views its children, so the findViewById calls
        // below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_hotel_details_rooms, this, true);
        roomsRecycler = findViewById(R.id.rooms_recycler_view);
        seeMoreView = findViewById(R.id.rooms_see_more_rooms);

        roomsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        roomsRecycler.addItemDecoration(new RecyclerViewSpaceItemDecoration(1, RecyclerViewSpaceItemDecoration.SpacePosition.VERTICAL_BOTTOM));
        // With nested scrolling off, the list does not scroll on its own and moves with the
        // enclosing scroll view.
        roomsRecycler.setNestedScrollingEnabled(false);


        this.seeMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle acts only with an adapter, more rooms than the default count, and the
                // hotel-item view type; otherwise the click does nothing. For example, with a
                // default of 3, tapping with 5 rooms toggles between 3 and 5 rows, while with 3
                // rooms nothing happens.
                if (adapter != null && rooms.size() > ClientConfigurationManager.getInstance().getHotelDetailsDefaultCount() && adapter.getViewType() == HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_ITEM) {
                    if (!expanded) {
                        // expanded must change before updateSeeMoreText and getRooms, because both
                        // read it.
                        expanded = true;
                        updateSeeMoreText();
                        adapter.updateDataset(getRooms(), HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_ITEM);
                        // The item count changes, for example from 3 to 5, so a full refresh is
                        // used instead of a range update.
                        adapter.notifyDataSetChanged();
                    } else {
                        expanded = false;
                        updateSeeMoreText();
                        adapter.updateDataset(getRooms(), HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_ITEM);
                        adapter.notifyDataSetChanged();
                        if (callbacks != null) {
                            // Only collapsing is reported to the host, and only when callbacks
                            // were set.
                            callbacks.onRoomsCollapsed();
                        }
                    }
                }
            }
        });
    }

    public final void updateSeeMoreText() {
        if (expanded) {
            this.seeMoreView.setText(getContext().getString(R.string.str_see_less_rooms));
        } else {
            // Collapsed label counts the hidden rooms: a default of 3 with 5 rooms gives
            // visibleCount 3 and invisibleCount 2. rooms is read without a null check; the one
            // caller in this class has already checked that the list is non-empty.
            int visibleCount = ClientConfigurationManager.getInstance().getHotelDetailsDefaultCount() > rooms.size() ?
                    rooms.size() : ClientConfigurationManager.getInstance().getHotelDetailsDefaultCount();
            int invisibleCount = rooms.size() - visibleCount;
            this.seeMoreView.setText(String.format(getContext().getString(R.string.str_show_additional_x_rooms), String.valueOf(invisibleCount)));
        }
    }

    /**
     * Returns the full list when expanded. Otherwise it returns a subList view of the first
     * min(default, size) rooms, which stays backed by rooms. A null room list gives an empty list.
     */
    private List<HotelRoomTypeModel> getRooms() {
        if (this.expanded) {
            return rooms;
        }
        if (rooms == null) {
            return new ArrayList<>();
        }
        int maxIndex = ClientConfigurationManager.getInstance().getHotelDetailsDefaultCount() > rooms.size() ?
                rooms.size() : ClientConfigurationManager.getInstance().getHotelDetailsDefaultCount();
        return rooms.subList(0, maxIndex);
    }

    /**
     * Recomputes the adapter's recommended index, then rebinds every current row in place instead
     * of resetting the whole list.
     */
    public void onDatasetUpdate() {
        if (this.adapter != null) {
            this.adapter.initRecommendedIndex();
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    public void setCallback(IHotelDetailsRoomAvailabilityCallbacks callbacks) {
        this.callbacks = callbacks;
        if (adapter != null) {
            this.adapter.setCallback(callbacks);
        }
    }

    /**
     * New data always starts collapsed. rooms and expanded must be set before
     * updateSeeMoreVisibility and getRooms, which read them. A change of view type or of the
     * number of rooms shown forces a full refresh; otherwise the existing range is rebound.
     */
    public void setRoomsAdapter(HotelRoomRatesAndAvailabilityModel roomRatesAndAvailabilityModel, int viewType) {
        rooms = roomRatesAndAvailabilityModel.getRooms();
        this.expanded = false;
        updateSeeMoreVisibility(viewType);
        if (this.adapter == null) {
            this.adapter = new HotelDetailsRoomRatesAndAvailabilityAdapter(getRooms(), viewType);
            this.roomsRecycler.setAdapter(this.adapter);
        } else if (this.adapter.getViewType() != viewType || this.adapter.getItemCount() != getRooms().size()) {
            this.adapter.updateDataset(getRooms(), viewType);
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.updateDataset(getRooms(), viewType);
            onDatasetUpdate();
        }

    }

    /**
     * The label is shown only for the hotel-item view type when there are more rooms than the
     * default count; in every other case it is removed from layout.
     */
    public final void updateSeeMoreVisibility(int viewType) {
        if (viewType == HotelDetailsRoomRatesAndAvailabilityAdapter.VIEW_TYPE_HOTEL_ITEM && Objects.listNotNullOrEmpty(rooms)) {
            if (rooms.size() > ClientConfigurationManager.getInstance().getHotelDetailsDefaultCount()) {
                updateSeeMoreText();
                seeMoreView.setVisibility(VISIBLE);
            } else {
                seeMoreView.setVisibility(GONE);
            }
        } else {
            seeMoreView.setVisibility(GONE);
        }

    }
}
