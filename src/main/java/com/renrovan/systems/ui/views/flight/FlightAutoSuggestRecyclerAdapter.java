/*
 * Feeds a RecyclerView with flight airport suggestions, and falls back to the user's recent flight
 * searches when there is nothing typed or nothing found. The shared dataSet list is filled with
 * recents by the constructor and by onCleared, gets server results through addSuggestion, and is
 * read by getItemCount, onBindViewHolder, the row click listener and
 * FlightAutoSuggestRecyclerDecorator. bindSuggestion draws recent rows as a route with dates and a
 * passenger count, and other rows as highlighted airport text. onNoResults and onCleared cancel
 * pending "AUTOSUGGEST" requests, then put the recents back.
 */
package com.renrovan.systems.ui.views.flight;

import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.BaseLocationModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.flight.FlightAutoSuggestModel;
import com.renrovan.systems.model.flight.FlightSearchParamsModel;
import com.renrovan.systems.system.RecentsManager;
import com.renrovan.systems.ui.interfaces.IAutoSuggestCallbacks;
import com.renrovan.systems.ui.views.common.BaseRestAutoSuggestRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter to show the suggestions for FROM and TO airports
 */
public class FlightAutoSuggestRecyclerAdapter extends BaseRestAutoSuggestRecyclerAdapter {

    /**
     * The recycler data set source
     */
    public List<FlightAutoSuggestModel> dataSet;

    /**
     * The callback for communication with the parent
     */
    public IAutoSuggestCallbacks callbacks;

    /**
     * Constructor
     */
    public FlightAutoSuggestRecyclerAdapter(IAutoSuggestCallbacks callbacks, Handler handler) {
        super(handler);
        this.callbacks = callbacks;
        this.dataSet = new ArrayList<>();

        /*
         *  Always preload the recent data on structure initialization
         */
        dataSet.addAll(loadRecents());
    }

    @Override
    public void addSuggestion(BaseLocationModel suggestion) {

        // Debug log only; it reads getDisplayText, so a null suggestion throws here before
        // anything is added.
        Logger.d("Suggestion results", suggestion.getDisplayText());

        // The recent flag is never set on this path, so bindSuggestion shows the row as an airport
        // suggestion rather than a recent search.
        FlightAutoSuggestModel model = new FlightAutoSuggestModel();
        model.setLocation(suggestion);
        dataSet.add(model);
    }

    @Override
    public void clearDataSet() {
        // Removes recents as well as server results, so after this the list holds only what
        // addSuggestion adds next.
        dataSet.clear();
    }

    public List<FlightAutoSuggestModel> getDataSet() {
        return dataSet;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public String getServiceUrl(CharSequence typedConstraint) {
        // The typed text is URI-encoded and results are capped at 20; for example, "New York" is
        // sent as q=New%20York&maxResults=20 after the configured base URL.
        return LMTCore.getBaseUrl("v1_flights_auto_suggest") + "q=" + Uri.encode(typedConstraint.toString()) + "&maxResults=20";
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SuggestionViewHolder
        // instances.
        bindSuggestion((SuggestionViewHolder) holder, dataSet.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggestionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_autosuggest, parent, false));
    }

    /**
     * Bind the suggestion to the view holder
     * Display differently if its recent data
     *
     * @param holder
     * @param modelItem
     */
    public final void bindSuggestion(SuggestionViewHolder holder, FlightAutoSuggestModel modelItem) {

        // Recent rows take their text from the saved search parameters, not from a location, so
        // getLocation is not used for them.
        if (modelItem.isRecent()) {

            FlightSearchParamsModel model = modelItem.getRecentsParameters();

            /*
             * Set the non-suggestion item
             */
            holder.titleView.setText(model.getFrom().getId() + Objects.spaceDashSpace() + model.getTo().getId());

            // A round trip shows the outbound and return dates joined by the spaceDashSpace
            // separator; a one-way search shows only the outbound date.
            if (model.isRoundTrip()) {

                // getQuantityString picks the plural form from the passenger total, so a total of
                // 1 and a total of 3 can use different words after the number.
                holder.subtitleView.setText(
                        Dates.getDisplaySearchDateSingle(model.getTime().getFromDate()) +
                                Objects.spaceDashSpace() +
                                Dates.getDisplaySearchDateSingle(model.getTime().getToDate()) +
                                Objects.space() + Objects.backSpace() +
                                Objects.space() + model.getPassengers().getTotal() +
                                Objects.space() + holder.subtitleView.getContext().getResources().getQuantityString(R.plurals.plural_passenger, model.getPassengers().getTotal())
                );
            } else {

                holder.subtitleView.setText(
                        Dates.getDisplaySearchDateSingle(model.getTime().getFromDate()) +
                                Objects.space() + Objects.backSpace() +
                                Objects.space() + model.getPassengers().getTotal() +
                                Objects.space() + holder.subtitleView.getContext().getResources().getQuantityString(R.plurals.plural_passenger, model.getPassengers().getTotal())
                );
            }
            /*
             * Load the recent icon
             */
            Glide.with(holder.iconView.getContext()).load(R.drawable.ic_suggest_recent).into(holder.iconView);
        } else {

            /*
             * Set the suggestion item
             */
            holder.titleView.setText(highlight(mCurrentConstraint, modelItem.getLocation().getId()
                    + Objects.spaceDashSpace() + modelItem.getLocation().getRegionName()));
            // For server suggestions the title holds the id and region name, with the typed text
            // highlighted, and the subtitle holds the location name.
            holder.subtitleView.setText(modelItem.getLocation().getName());

            /*
             * Load the airport icon
             */
            Glide.with(holder.iconView.getContext()).load(R.drawable.ic_suggest_airport).into(holder.iconView);
        }
    }

    /**
     * Requests tagged "AUTOSUGGEST" are cancelled first, so a pending request for the old text is
     * dropped before the list is rebuilt from recents. notifyDataSetChanged is needed because the
     * whole list is replaced.
     */
    public void onCleared() {
        VolleyRequestQueue.getInstance().cancelAll(LMTApplication.getContext(), "AUTOSUGGEST");
        dataSet.clear();
        dataSet.addAll(loadRecents());
        mCurrentConstraint = Objects.emptyString();
        notifyDataSetChanged();
    }

    @Override
    public void onNoResults() {
        // An empty result shows the recent searches again, the same as clearing the field.
        onCleared();
    }

    /**
     * Builds a new list on each call, with one model flagged as recent for each saved flight
     * search, in the order RecentsManager returns them; no saved searches gives an empty list.
     */
    public final List<FlightAutoSuggestModel> loadRecents() {
        List<FlightAutoSuggestModel> recents = new ArrayList<>();
        List<FlightSearchParamsModel> data = RecentsManager.getInstance().getFlightRecents();
        if (!data.isEmpty()) {
            for (FlightSearchParamsModel m : data) {
                FlightAutoSuggestModel n = new FlightAutoSuggestModel();
                n.setRecentsParameters(m);
                n.setRecent(true);
                recents.add(n);
            }
        }

        return recents;
    }

    /**
     * View holder for suggestion elements
     */
    public class SuggestionViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView titleView;
        public AppCompatTextView subtitleView;
        public AppCompatImageView iconView;

        public SuggestionViewHolder(View itemView) {
            super(itemView);

            this.titleView = (AppCompatTextView) itemView.findViewById(com.facebook.R.id.title);
            this.subtitleView = (AppCompatTextView) itemView.findViewById(R.id.subtitle);
            this.iconView = (AppCompatImageView) itemView.findViewById(com.facebook.R.id.icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callbacks set, row clicks do nothing.
                    if (callbacks != null) {
                        try {
                            // getAdapterPosition returns -1 while the row is being removed or laid
                            // out; dataSet.get(-1) then throws, the catch swallows it, and the
                            // click is ignored.
                            FlightAutoSuggestModel mi = dataSet.get(getAdapterPosition());
                            callbacks.onSuggestionClicked(mi, getAdapterPosition());
                        } catch (Exception e) {/* Dummy */}
                    }
                }
            });
        }
    }
}
