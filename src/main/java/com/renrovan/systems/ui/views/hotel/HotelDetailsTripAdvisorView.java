/*
 * Card that shows a hotel's ranking text and a list of its reviews, collapsed to a configured
 * count, with a toggle that shows all of them. setupTripAdvisor must run first: it stores the
 * hotel that getReviews, updateSeeMoreVisibility and the toggle all read, creates the adapter on
 * the first call and reuses it afterwards. The expanded flag decides whether getReviews returns
 * the full list or a prefix, and every list change is pushed to the adapter followed by
 * notifyDataSetChanged. The card hides itself when the hotel has no ranking data or no reviews.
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

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelTripAdvisorReviewModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.views.common.RecyclerViewSpaceItemDecoration;
import com.renrovan.systems.utils.Display;

import java.util.List;

public class HotelDetailsTripAdvisorView extends CardView {

    public AppCompatTextView rankingView;
    public RecyclerView reviewsRecyclerView;
    public HotelDetailsTripAdvisorReviewsAdapter adapter;
    public AppCompatTextView seeMoreView;
    /**
     * Kept across setupTripAdvisor calls, so a new hotel set while expanded shows all of its
     * reviews at once.
     */
    public boolean expanded = false;
    public HotelModel hotel;

    public HotelDetailsTripAdvisorView(Context context) {
        super(context);
        init();
    }

    public HotelDetailsTripAdvisorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotelDetailsTripAdvisorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors: sizes the card to full width, inflates the layout into
     * this card and configures the list.
     */
    public final void init(){
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));

        LayoutInflater.from(getContext()).inflate(R.layout.view_hotel_details_trip_advisor,this, true);
        rankingView = (AppCompatTextView) findViewById(R.id.ta_ranking);
        reviewsRecyclerView = (RecyclerView) findViewById(R.id.ta_recycler_view);
        seeMoreView = (AppCompatTextView) findViewById(R.id.ta_see_more_reviews);

        reviewsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        reviewsRecyclerView.addItemDecoration(new RecyclerViewSpaceItemDecoration(1, RecyclerViewSpaceItemDecoration.SpacePosition.VERTICAL_BOTTOM));
        // Nested scrolling is off so the list does not scroll on its own and instead moves with
        // the page it sits in.
        reviewsRecyclerView.setNestedScrollingEnabled(false);

        seeMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is only created in setupTripAdvisor, from a non-empty review list, so a
                // non-null adapter means hotel is set. Nothing happens when the reviews already
                // fit within the default count.
                if(adapter != null && hotel.getTripAdvisorReviews().size() > ClientConfigurationManager.getInstance().getHotelDetailsDefaultCount()){
                    if(!expanded) { //Expand
                        expanded = true;
                        seeMoreView.setText(getContext().getString(R.string.str_see_less_reviews));
                        adapter.updateDataset(getReviews());
                        adapter.notifyDataSetChanged();
                    }else{
                        expanded = false;
                        seeMoreView.setText(getContext().getString(R.string.str_see_all_reviews));
                        adapter.updateDataset(getReviews());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * The hotel is stored before anything else because updateSeeMoreVisibility and getReviews both
     * dereference it, so a null hotel throws here.
     */
    public void setupTripAdvisor(HotelModel hotel){
        this.hotel = hotel;
        updateSeeMoreVisibility();
        if(hotel.getTripAdvisorData() != null && (Objects.listNotNullOrEmpty(hotel.getTripAdvisorReviews()))){
            rankingView.setText(hotel.getTripAdvisorData().getRankingString());
            if(adapter == null) {
                adapter = new HotelDetailsTripAdvisorReviewsAdapter(getReviews());
                reviewsRecyclerView.setAdapter(adapter);
            }else{
                adapter.updateDataset(getReviews());
                adapter.notifyDataSetChanged();
            }
            //Show only if data exists
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    /**
     * When collapsed, returns the first min(defaultCount, size) reviews: with a default of 3, five
     * reviews give subList(0, 3) and two reviews give subList(0, 2). The sublist is a view over
     * the hotel's own list, not a copy.
     */
    private List<HotelTripAdvisorReviewModel> getReviews(){
        if(expanded){
            return hotel.getTripAdvisorReviews();
        }else{
            int size = (ClientConfigurationManager.getInstance().getHotelDetailsDefaultCount() > hotel.getTripAdvisorReviews().size()) ?
                    hotel.getTripAdvisorReviews().size() : ClientConfigurationManager.getInstance().getHotelDetailsDefaultCount();
            return hotel.getTripAdvisorReviews().subList(0, size);
        }
    }

    /**
     * The toggle appears only when there are more reviews than the collapsed list shows; with
     * exactly the default count it stays gone.
     */
    public final void updateSeeMoreVisibility(){
        if(Objects.listNotNullOrEmpty(hotel.getTripAdvisorReviews()) && (hotel.getTripAdvisorReviews().size() > ClientConfigurationManager.getInstance().getHotelDetailsDefaultCount())){
            seeMoreView.setVisibility(VISIBLE);
        }else{
            seeMoreView.setVisibility(GONE);
        }
    }


}
