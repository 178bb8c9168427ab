/*
 * Feeds a location search box: before any query it lists the device's matched location and the
 * recent hotel searches, and query results are appended as plain location entries. getServiceUrl
 * builds the request URL from the typed text. onCleared and onNoResults cancel requests tagged
 * "AUTOSUGGEST" and restore the initial list. A row click reports the model and its position to
 * IAutoSuggestCallbacks, and bindSuggestion chooses title, subtitle and icon from whether the
 * model is recent, geo or of a given display type.
 */
package com.renrovan.systems.ui.views.hotel;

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
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.hotel.HotelAutoSuggestModel;
import com.renrovan.systems.system.LocationsManager;
import com.renrovan.systems.system.RecentsManager;
import com.renrovan.systems.ui.interfaces.IAutoSuggestCallbacks;
import com.renrovan.systems.ui.views.common.BaseRestAutoSuggestRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotelAutoSuggestRecyclerAdapter extends BaseRestAutoSuggestRecyclerAdapter {

    public class SuggestionViewHolder extends RecyclerView.ViewHolder{

        public AppCompatImageView icon;
        public AppCompatTextView title;
        public AppCompatTextView subtitle;

        public SuggestionViewHolder(View view) {
            super(view);
            title = (AppCompatTextView) view.findViewById(R.id.title);
            subtitle = (AppCompatTextView) view.findViewById(R.id.subtitle);
            icon = (AppCompatImageView) view.findViewById(R.id.icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is
                    // changing; the lookup then throws and the catch drops the click.
                    if(mCallbacks != null){
                        try{
                            HotelAutoSuggestModel selected = suggestions.get(getAdapterPosition());
                            mCallbacks.onSuggestionClicked(selected, getAdapterPosition());
                        }catch (Exception ex){
                            // do nothing
                        }
                    }
                }
            });
        }

    }

    /**
     * Shared by binding, clicks and getDataSet, which returns this same list and not a copy.
     */
    public List<HotelAutoSuggestModel> suggestions;

    public HotelAutoSuggestRecyclerAdapter(IAutoSuggestCallbacks callbacks, Handler handler){

        super(handler);
        this.mCallbacks = callbacks;
        suggestions = new ArrayList<>();
        // The initial suggestions are present from construction, before any query runs.
        suggestions.addAll(buildInitialSuggestions());
    }

    @Override
    public void addSuggestion(BaseLocationModel location) {
        HotelAutoSuggestModel model = new HotelAutoSuggestModel();
        // Only the location is set; bindSuggestion then picks the row style from isRecent, isGeo
        // and the location's display type. No notify call is made here.
        model.setLocation(location);
        suggestions.add(model);
    }

    @Override
    public void clearDataSet() {
        suggestions.clear();
    }

    public List<HotelAutoSuggestModel> getDataSet() {
        return suggestions;
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public String getServiceUrl(CharSequence constraint) {
        // The query is percent-encoded as UTF-8, spaces included. Example:
        // "new york" becomes q=new%20york&maxResults=20. The base URL must already end where "q="
        // can follow.
        String url = LMTCore.getBaseUrl("v1_hotels_auto_suggest") +
                "q=" + Uri.encode(constraint.toString()) + "&maxResults=20";
        return url;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSuggestion((SuggestionViewHolder) holder, suggestions.get(position));
    }

    public void onCleared() {
        // Requests still pending under the "AUTOSUGGEST" tag are cancelled first, so their
        // responses are not delivered into the reset list.
        VolleyRequestQueue.getInstance().cancelAll(LMTApplication.getContext(), "AUTOSUGGEST");
        clearDataSet();
        suggestions.addAll(buildInitialSuggestions());
        mCurrentConstraint = Objects.emptyString();
        // A single full notify covers both the clear and the refill.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_autosuggest, parent, false);
        final SuggestionViewHolder holder = new SuggestionViewHolder(view);

        return holder;
    }

    @Override
    public void onNoResults() {
        // An empty result set shows the initial suggestions again, just as clearing the box does.
        onCleared();
    }

    public final void bindSuggestion(SuggestionViewHolder holder,HotelAutoSuggestModel model) {
        HotelSearchParamsModel params;
        // Recent rows show the date range, the room count and the guest count, joined by
        // Objects.comma() and Objects.space(). Each number is followed by the quantity string
        // chosen for that count; for 2 rooms, 2 selects the matching form of plural_rooms.
        if(model.isRecent()){  // recent
            params = model.getRecentParameters();

            holder.title.setText(model.getLocation().getDisplayText());

            holder.subtitle.setVisibility(View.VISIBLE);
            // The room count is the size of the occupancy's room list, while the guest count comes
            // straight from getGuests.
            holder.subtitle.setText(Dates.getDisplaySearchDate(params.getTime().getFromDate(), params.getTime().getToDate())
                    + Objects.comma() + Objects.space()
                    + String.valueOf(params.getOccupancy().getRooms().size()) + Objects.space()
                    + LMTApplication.getContext().getResources().getQuantityString(R.plurals.plural_rooms, params.getOccupancy().getRooms().size())
                    + Objects.comma() + Objects.space()
                    + String.valueOf(params.getOccupancy().getGuests()) + Objects.space() + LMTApplication.getContext().getResources().getQuantityString(R.plurals.plural_guests, params.getOccupancy().getGuests()));

            // Loading through Glide replaces whatever image a recycled holder showed before.
            Glide
                    .with(holder.icon.getContext())
                    .load(R.drawable.ic_suggest_recent)
                    .into(holder.icon);

        }else{

            // Geo rows carry the matched device location and show its region name as the subtitle.
            if(model.isGeo()){
                holder.title.setText(model.getLocation().getDisplayText());
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(model.getLocation().getRegionName());

                Glide
                        .with(holder.icon.getContext())
                        .load(R.drawable.ic_suggest_nearby)
                        .into(holder.icon);
            }else{
                int idIcon = R.drawable.ic_suggest_nearby;
                // getDisplayType must not be null, since a switch on a null String throws
                // NullPointerException; unknown types fall to default.
                switch (model.getLocation().getDisplayType()) {
                    case "Airports":
                        // The airport title joins the location id and the region name with
                        // Objects.spaceDashSpace(), and the airport name goes in the subtitle.
                        holder.title.setText(highlight(mCurrentConstraint,
                                model.getLocation().getId()
                                        + Objects.spaceDashSpace() + model.getLocation().getRegionName()));
                        holder.subtitle.setVisibility(View.VISIBLE);
                        holder.subtitle.setText(model.getLocation().getName());
                        idIcon = R.drawable.ic_suggest_airport;
                        break;
                    case "Areas":
                        holder.title.setText(highlight(mCurrentConstraint, model.getLocation().getDisplayText()));
                        // Every branch sets the subtitle's visibility, because holders are reused
                        // across row kinds; Areas and unknown types keep the nearby icon set
                        // above.
                        clearSubtitle(holder.subtitle);
                        break;
                    case "Hotels":
                        holder.title.setText(highlight(mCurrentConstraint, model.getLocation().getDisplayText()));
                        clearSubtitle(holder.subtitle);
                        idIcon = R.drawable.ic_suggest_hotel;
                        break;
                    case "Landmarks":
                        holder.title.setText(highlight(mCurrentConstraint, model.getLocation().getDisplayText()));
                        clearSubtitle(holder.subtitle);
                        idIcon = R.drawable.ic_suggest_landmark;
                        break;
                    default:
                        holder.title.setText(highlight(mCurrentConstraint, model.getLocation().getDisplayText()));
                        clearSubtitle(holder.subtitle);
                        break;
                }

                Glide
                        .with(holder.icon.getContext())
                        .load(idIcon)
                        .into(holder.icon);
            }
        }
    }

    public final void clearSubtitle(AppCompatTextView view) {
        // Hides the subtitle and empties its text.
        view.setText(Objects.emptyString());
        view.setVisibility(View.GONE);
    }

    public final List<HotelAutoSuggestModel> buildInitialSuggestions() {

        List<HotelAutoSuggestModel> preSuggestions = new ArrayList<>();

        // The matched location comes first, then the recents in the order RecentsManager returns
        // them; with neither, the list is empty.
        if(LocationsManager.getInstance().getMatchedLocation() != null){
            HotelAutoSuggestModel item = new HotelAutoSuggestModel();
            item.setLocation(LocationsManager.getInstance().getMatchedLocation());
            item.setGeo(true);
            preSuggestions.add(item);
        }

        if( !RecentsManager.getInstance().getHotelRecents().isEmpty() ){
            for(HotelSearchParamsModel recent : RecentsManager.getInstance().getHotelRecents()){
                HotelAutoSuggestModel item = new HotelAutoSuggestModel();
                item.setRecent(true);
                item.setLocation(recent.getLocation());
                item.setRecentParameters(recent);
                preSuggestions.add(item);
            }
        }

        return preSuggestions;
    }
}
