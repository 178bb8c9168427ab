package com.renrovan.systems.deprecated;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TintContextWrapper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.BaseAutoSuggestModel;
import com.garvidor.lmtcore.model.common.BaseLocationModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.rest.MockFactory;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.LocationsManager;
import com.renrovan.systems.system.RecentsManager;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of a custom {@link RecyclerView.Adapter<AutoSuggestRecyclerViewAdapter.SuggestionViewHolder>} that handles
 * the display of a custom item_search model rows
 * <p>
 * ITEM TYPES:
 * 1) Nearby (Search by geolocation)
 * 2) Most recent searched items
 * 3) Airport
 * 4) Area
 * 5) Hotel
 * 6) Landmark
 * <p>
 * The model used is {@link BaseLocationModel}
 * <p>
 */
public class AutoSuggestRecyclerViewAdapter extends RecyclerView.Adapter<AutoSuggestRecyclerViewAdapter.SuggestionViewHolder> implements Filterable {

    public static int MODE_DEFAULT = 0;
    public static int MODE_BY_TYPE = 1;


    /**
     * The display mode in which the adapter displays the suggestions list
     * Default: the list has recent/current location -> separate header (First time)
     * ByType: the default list header is not shown, every item is listed with it's own icon
     */
    public int displayMode = MODE_DEFAULT;

    /**
     * Indicates which kind of search the suggestions are for
     * 0: hotel search, the only one that loads recents
     */
    public int searchType = 0;


    /**
     * Data set for the recycler view of auto suggestions adapter
     */
    public List<BaseLocationModel> dataSet = new ArrayList<>();

    /**
     * Maps a row position in the default list to its recent-search summary. It is valid only for
     * the list built by buildDataSet and is ignored in MODE_BY_TYPE.
     */
    public Map<Integer, String> recentDescriptions = new HashMap<>();

    /**
     * Filter used on retrieving auto suggestions
     */
    public Filter filter;

    /**
     * The search field
     */
    public EditText searchField;
    /**
     * The text to bold in each row; empty means rows show plain text. It is written from the
     * filter's worker thread and read when binding.
     */
    public String filterText = "";


    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public AutoSuggestRecyclerViewAdapter (EditText referrer) {
        searchField = referrer;
        dataSet = buildDataSet();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Adapter specific overridden methods
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public AutoSuggestRecyclerViewAdapter.SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_auto_suggest, parent, false);
        return new AutoSuggestRecyclerViewAdapter.SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AutoSuggestRecyclerViewAdapter.SuggestionViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount () {
        return dataSet.size();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Filterable specific overridden methods and Filter declaration / creation
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public Filter getFilter() {
        // Created lazily and reused for every query.
        if (filter == null) {
            filter = new Filter() {
                @Override
                public FilterResults performFiltering(@NonNull CharSequence constraint) {
                    // Filter runs this on a worker thread, which is why the blocking future get
                    // below is allowed.
                    Logger.d("AutoSuggest", "perform filtering of char sequence " + constraint.toString());
                    filterText = constraint.toString();
                    FilterResults filterResults = new FilterResults();
                    try {
                        // Drops any earlier request tagged "AUTOSUGGEST" (see setTag below) before
                        // sending the new one.
                        VolleyRequestQueue.getInstance().cancelAll(LMTApplication.getContext(), "AUTOSUGGEST");

                        // Only spaces are escaped. For example, "new york" gives
                        // "q=new%20york&maxResults=20" after the base URL.
                        String mUrl = buildBaseUrl()
                                .append("q=").append(Uri.encode(constraint.toString()))
                                .append("&maxResults=").append(20).toString();
                        RequestFuture futureResponse = RequestFuture.newFuture();
                        GsonRequest gsonRequest = new GsonRequest(
                                Request.Method.GET,
                                mUrl,
                                futureResponse,
                                futureResponse){
                            @Override
                            public Class getClazz () {
                                return BaseAutoSuggestModel.class;
                            }
                            @Override
                            public Request.Priority getPriority() {
                                return Request.Priority.IMMEDIATE;
                            }

                            @Override
                            public int compareTo(@NonNull Object another) {
                                return 0;
                            }
                        };
                        gsonRequest.setTag("AUTOSUGGEST");

                        Pair<BaseAutoSuggestModel, ?> fileFuture;
                        // In mock mode the canned Pair replaces the network round trip.
                        if (LMTCore.isRestMock()) {
                            // when using mock, simulate the normal future
                            fileFuture = (Pair<BaseAutoSuggestModel, ?>) new MockFactory().getMockResponseFor("AUTOSUGGEST");
                        }
                        else {
                            VolleyRequestQueue.getInstance().addToQueue(LMTApplication.getContext(), gsonRequest);
                            // Blocks for up to 30 seconds. A timeout, error or cancellation goes
                            // to the catch, which returns empty results, so publishResults
                            // restores the default list.
                            fileFuture = (Pair<BaseAutoSuggestModel, ?>) futureResponse.get(30, TimeUnit.SECONDS);
                        }
                        // A null body leaves count at 0, which publishResults treats as no
                        // results.
                        if (fileFuture.first != null) {
                            filterResults.count = fileFuture.first.getSuggestions().size();
                            filterResults.values = fileFuture.first.getSuggestions();
                        }
                    } catch (Exception ex) {
                        filterText = "";
                    }
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    Logger.d("AutoSuggest", "publishing results");
                    // While cancelled is set, results are dropped and the visible list stays
                    // unchanged.
                    if (!cancelled) {
                        dataSet.clear();
                        if (results != null && results.count > 0) {
                            // Results switch rows to per-type icons, and recent descriptions are
                            // hidden.
                            displayMode = MODE_BY_TYPE;
                            @SuppressWarnings("unchecked")
                            List<BaseLocationModel> result = (List<BaseLocationModel>) results.values;
                            dataSet.addAll(result);
                        }
                        else {
                            // With no results or a failed request, the default list returns and
                            // highlighting is turned off.
                            displayMode = MODE_DEFAULT;
                            dataSet = buildDataSet();
                            filterText = "";
                        }
                        notifyDataSetChanged();
                    }
                }
            };
        }
        return filter;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Class public API
    ///////////////////////////////////////////////////////////////////////////
    public List<BaseLocationModel> getDataSet() {
        return dataSet;
    }

    /**
     * Bolds every match of search in originalText, ignoring case and accents. For example, "zur"
     * in "Zürich" bolds the first three characters, because "ü" normalizes to "u" plus a stripped
     * mark and the offsets still line up. The query itself is only lowercased, so it matches only
     * when typed without accents. search must not be empty, or the loop below never advances.
     */
    public SpannableString highlight(String search, String originalText) {

        // ignore case and accents, an accented letter normalizes to the letter plus a combining mark

        String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFD)

                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase(Locale.ENGLISH);


        // A fixed locale keeps lowercasing independent of the device language.
        int start = normalizedText.indexOf(search.toLowerCase(Locale.ENGLISH));

        if (start < 0) {
            return new SpannableString(originalText);

        } else {
            SpannableString highlighted = new SpannableString(originalText);

            while (start >= 0) {
                // Offsets come from the normalized text, so they are clamped in case it is longer
                // than the original.
                int spanStart = Math.min(start, originalText.length());
                int spanEnd = Math.min(start + search.length(), originalText.length());

                highlighted.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes at the end of the previous match, so matches never overlap.
                // For example, "aa" in "aaaa" bolds 0-2 and 2-4.
                start = normalizedText.indexOf(search.toLowerCase(Locale.ENGLISH), spanEnd);
            }
            return highlighted;
        }
    }

    /**
     * Resets the list in place, keeping the same list object.
     */
    public void onCleared() {
        displayMode = MODE_DEFAULT;
        dataSet.clear();
        dataSet.addAll(buildDataSet());
        filterText = "";
        notifyDataSetChanged();
    }

    /**
     * Stays set until setCancel(false) is called, and blocks every later publishResults until
     * then.
     */
    public boolean cancelled = false;
    public void setCancel(boolean cancelled) {
        this.cancelled = cancelled;
    }



    ///////////////////////////////////////////////////////////////////////////
    // Class private specific methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Based on an default empty data set (@link List<BaseLocationModel>),
     * we fill in with different model types based on some flags.
     * <p>
     * 1) geolocation search
     * 2) recent hotel searches
     *
     * @return The new filled in data set with items
     */
    public final List<BaseLocationModel> buildDataSet () {
        List<BaseLocationModel> dataSet = new ArrayList<>();
        recentDescriptions.clear();

        // Current location comes on top
        if (LocationsManager.getInstance().getMatchedLocation() != null) {
            // This flags the location object held by LocationsManager itself.
            LocationsManager.getInstance().getMatchedLocation().setCurrent(true);
            // The current location is always row 0 when present, and getRecentParams relies on
            // this offset.
            dataSet.add(0, LocationsManager.getInstance().getMatchedLocation());
        }

        // Load recent hotels
        if (searchType == 0 && !RecentsManager.getInstance().getHotelRecents().isEmpty() ) {
            List<HotelSearchParamsModel> recents = RecentsManager.getInstance().getHotelRecents();
            for (HotelSearchParamsModel item : recents) {
                BaseLocationModel recent = item.getLocation().cloneEntity();
                recent.setRecent(true);
                dataSet.add(recent);
                // The key is the row position, which already includes the current-location offset.
                recentDescriptions.put(dataSet.indexOf(recent), describeRecent(LMTApplication.getContext(), item));
            }
        }
        return dataSet;
    }


    /**
     * Handles the display of each row item, by:
     * <p>
     * 1) Getting the current item
     * 2) Sets the name
     * 3) Based on the Mode displays either recents descriptions or nothing
     * 4) Sets and binds the icon used (based on the location Model or the display mode)
     * <p>
     * ITEM TYPES:
     * 1) Nearby (Search by geolocation)
     * 2) Most recent searched items
     * 3) Airport
     * 4) Area
     * 5) Hotel
     * 6) Landmark
     * <p>
     *
     * @param suggestHolder View holder for the item_search model
     * @param position Position of the item model
     */
    public final void bindItem(SuggestionViewHolder suggestHolder, int position) {
        BaseLocationModel item = dataSet.get(position);
        // Only the highlighted path trims the display text.
        suggestHolder.nameText.setText((filterText.isEmpty()) ? item.getDisplayText() : highlight(filterText, item.getDisplayText().trim()));
        bindIcon(suggestHolder, item);

        if (displayMode == MODE_DEFAULT && !recentDescriptions.isEmpty() && recentDescriptions.containsKey(position)) {
            suggestHolder.additionalText.setVisibility(View.VISIBLE);
            String recentDesc = (recentDescriptions.get(position) != null) ? recentDescriptions.get(position).trim() : "";
            suggestHolder.additionalText.setText(recentDesc);
        }
        else {
            suggestHolder.additionalText.setVisibility(View.GONE);
        }
    }

    /**
     * Based on two possible display modes:
     * 1) MODE_DEFAULT displays recent icon display
     * 2) MODE_BY_TYPE displays icon based on the suggest item type
     * the method uses the current context to retrieve the resources and assign the icon
     *
     * @param itemViewHolder The view holder of the element (mandatory to set and bind icon into view)
     * @param item The item_search model that will be used to gather the data to build the object
     */
    public final void bindIcon(SuggestionViewHolder itemViewHolder, BaseLocationModel item) {
        if (displayMode == MODE_DEFAULT) {
            if (item.isCurrent()) {
                itemViewHolder.iconView.setImageResource(R.drawable.ic_suggest_nearby);
            }
            else if (item.isRecent()) {
                itemViewHolder.iconView.setImageResource(R.drawable.ic_suggest_recent);
            }
        }
        else if (displayMode == MODE_BY_TYPE) {
            switch (item.getDisplayType()) {
                case "Areas":
                    itemViewHolder.iconView.setImageResource(R.drawable.ic_suggest_nearby);
                    break;
                case "Airports":
                    itemViewHolder.iconView.setImageResource(R.drawable.ic_suggest_airport);
                    break;
                case "Hotels":
                    itemViewHolder.iconView.setImageResource(R.drawable.ic_suggest_hotel);
                    break;
                case "Landmarks":
                    itemViewHolder.iconView.setImageResource(R.drawable.ic_suggest_landmark);
                    break;
            }
        }
    }

    /**
     * Obtains the callback access based on the item_search model view path
     * @param item_search
     * @return Corresponding callback access source
     */
    public final IAutoSuggestCallbacks getCallbacks(View item_search) {
        IAutoSuggestCallbacks callbacks = null;
        // AppCompat views may carry a TintContextWrapper, which is unwrapped one level. That base
        // context must implement IAutoSuggestCallbacks or the cast throws. Returns null when
        // neither case applies.
        if (item_search.getContext() instanceof IAutoSuggestCallbacks) {
            callbacks = (IAutoSuggestCallbacks) item_search.getContext();
        }
        else if (item_search.getContext() instanceof TintContextWrapper) {
            callbacks = (IAutoSuggestCallbacks) ((TintContextWrapper) item_search.getContext()).getBaseContext();
        }
        return callbacks;
    }

    /**
     * Builds the date line, a newline, then the room and guest counts, each followed by its plural
     * word. For example, 2 rooms and 3 guests gives "2 <rooms>,  3 <guests>" with two spaces after
     * the comma.
     */
    public final String describeRecent (Context context, HotelSearchParamsModel recent) {
        StringBuilder summary = new StringBuilder();
        summary.append(new Dates().getDisplaySearchDate(recent.getTime().getFromDate(), recent.getTime().getToDate()));
        summary.append("\n");
        summary.append(recent.getOccupancy().getRooms().size())
                .append(" ")
                .append(context.getResources().getQuantityString(R.plurals.plural_rooms, recent.getOccupancy().getRooms().size()))
                .append(",  ")
                .append(recent.getOccupancy().getGuests())
                .append(" ")
                .append(context.getResources().getQuantityString(R.plurals.plural_guests, recent.getOccupancy().getGuests()));
        return summary.toString();
    }

    @NonNull
    public final StringBuilder buildBaseUrl() {
        return new StringBuilder().append(LMTCore.getBaseUrl("v1_hotels_auto_suggest"));
    }

    /**
     * Maps a recent row back to RecentsManager's list by undoing the current-location offset. For
     * example, row 3 with a current location at row 0 gives recents index 2. An index out of range
     * returns null.
     */
    public final Object getRecentParams (BaseLocationModel item) {
        if (item.isRecent()) {
            boolean isNearBy = dataSet.get(0).isCurrent();
            if (searchType == 0) {
                List<HotelSearchParamsModel> recents = RecentsManager.getInstance().getHotelRecents();
                try {
                    return (isNearBy) ? recents.get(dataSet.indexOf(item) - 1) : recents.get(dataSet.indexOf(item));
                }
                catch (Exception ex) {
                   return null;
                }
            }
        }
        return null;
    }


    ///////////////////////////////////////////////////////////////////////////
    // View holder
    ///////////////////////////////////////////////////////////////////////////

    /**
     * {@link RecyclerView.ViewHolder} subclass designed to ease the reference to each item_search model
     * cell of the recycler view.
     */
    public class SuggestionViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView nameText;
        public AppCompatTextView additionalText;
        public ImageView iconView;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            nameText = (AppCompatTextView) itemView.findViewById(R.id.as_name_text_view);
            additionalText = (AppCompatTextView) itemView.findViewById(R.id.as_additional_text_view);
            iconView = (ImageView) itemView.findViewById(R.id.as_image_view);
            // Each holder gets its own listener, and the row position is read only when the
            // delayed click runs.
            itemView.setOnClickListener(new ItemClickListener(this, AutoSuggestRecyclerViewAdapter.this, itemView));
        }

    }

}
