/*
 * Shows a checkable list of flight filter options in a RecyclerView, where each row has a checkbox
 * icon, a title, an optional subtitle and a price. The adapter keeps its own list of items
 * produced by cloneEntity, so the list object the caller passes in is never modified. A click on
 * the icon or the name area flips that item's selected flag, redraws the checkbox and reports the
 * position through the callback method that matches the adapter's type. Callers read the resulting
 * selections back through getDataSet.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.flight.FlightFilterItemModel;
import com.renrovan.systems.lmtdeal.R;

import java.util.ArrayList;

public class FlightSearchResultsFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_AIRLINE = 0;
    public static final int TYPE_LAYOVER_AIRPORT = 1;

    /**
     * Decides which callback a click fires and whether the subtitle is shown. A value other than
     * the two constants hides the subtitle and fires no callback.
     */
    public int type = TYPE_AIRLINE;

    public ArrayList<FlightFilterItemModel> dataSet;
    public IFlightFilterCallbacks callbacks;

    /**
     * The source list must not be null, because copyList iterates over it.
     */
    public FlightSearchResultsFilterAdapter(ArrayList<FlightFilterItemModel> dataSet, int type, IFlightFilterCallbacks callbacks) {
        this.dataSet = copyList(dataSet);
        this.type = type;
        this.callbacks = callbacks;
    }

    public ArrayList<FlightFilterItemModel> getDataSet() {
        return dataSet;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public int getType() {
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FilterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View itemView = inflater.inflate(R.layout.item_selectable_filter_view_w_price, parent, false);

        return new FilterViewHolder(itemView);
    }

    /**
     * Swaps in a fresh copy of the list but does not notify the RecyclerView, so the caller has to
     * trigger a redraw.
     */
    public void setDataSet(ArrayList<FlightFilterItemModel> dataSet) {
        this.dataSet = copyList(dataSet);
    }

    /**
     * Keeps the source order and clones each item. An empty source gives an empty list, and a null
     * source throws a NullPointerException.
     */
    public final ArrayList<FlightFilterItemModel> copyList(ArrayList<FlightFilterItemModel> source) {
        ArrayList<FlightFilterItemModel> newSet = new ArrayList<>();
        for (FlightFilterItemModel item : source) {
            newSet.add(item.cloneEntity());
        }
        return newSet;
    }

    public final boolean isLayoverAirportType() {
        return (this.type == TYPE_LAYOVER_AIRPORT);
    }

    public final void bindItem(FilterViewHolder holder, int position) {
        FlightFilterItemModel item = getDataSet().get(position);

        holder.iconView.setImageResource(
                item.isIsSelected() ? R.drawable.flight_checkbox_on : R.drawable.flight_checkbox_off);

        // A title of AIRLINE_COMBINATIONS is a marker that is replaced by the localized string for
        // multiple airlines. Any other title is shown as it is.
        String textValue = (item.getTitleText().equals("AIRLINE_COMBINATIONS") ?
                holder.textView.getContext().getResources().getString(R.string.str_airlines_multiple) :
                item.getTitleText()
        );

        holder.textView.setText(textValue);

        // The else branch is needed because recycled holders keep their old visibility, so an
        // airline row could otherwise show a stale subtitle.
        if (isLayoverAirportType()) {
            holder.subTextView.setText(item.getSubTitleText());
            holder.subTextView.setVisibility(View.VISIBLE);
        }
        else {
            holder.subTextView.setVisibility(View.GONE);
        }

        // Only the currency prefix is shrunk. For example, currency "USD" and price 120 give "USD
        // 120", and the span covers index 0 to 4, so "USD " (including the space) is drawn at the
        // small size while "120" keeps the view's size.
        String unformattedPrice = item.getCurrency() + " " + item.getPrice();
        Spannable formattedPrice = new SpannableString(unformattedPrice);
        int smallFontSize = holder.priceView.getContext().getResources().getDimensionPixelSize(R.dimen.small);
        formattedPrice.setSpan(new AbsoluteSizeSpan(smallFontSize),
                0, (item.getCurrency().length() + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.priceView.setText(formattedPrice);
    }

    /**
     * Does nothing when callbacks is null or the type is unknown.
     */
    public final void notifySelectionChanged(int position) {
        if (callbacks != null) {
            switch (type) {
                case TYPE_AIRLINE: callbacks.onAirlineSelectionChange(position); break;
                case TYPE_LAYOVER_AIRPORT: callbacks.onLayoverAirportSelectionChange(position); break;
            }
        }
    }

    public interface IFlightFilterCallbacks {

        void onAirlineSelectionChange(int position);

        void onLayoverAirportSelectionChange(int position);

    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView iconView;
        public LinearLayout namesContainer;
        public AppCompatTextView textView;
        public AppCompatTextView priceView;
        public AppCompatTextView subTextView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.item_icon);
            namesContainer = (LinearLayout) itemView.findViewById(R.id.item_names_container);
            textView = (AppCompatTextView) itemView.findViewById(R.id.item_text);
            priceView = (AppCompatTextView) itemView.findViewById(R.id.item_price);
            subTextView = (AppCompatTextView) itemView.findViewById(R.id.item_sub_text);
            // Only the icon and the name container react to clicks, so taps on the price do
            // nothing.
            iconView.setOnClickListener(this);
            namesContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.equals(iconView) || view.equals(namesContainer)) {
                // Without callbacks the click is ignored entirely, and the selection is not
                // toggled.
                if (callbacks != null) {
                    // The position is read at click time so that it matches the row's current
                    // place in the adapter rather than the position it was bound at.
                    FlightFilterItemModel item = getDataSet().get(getAdapterPosition());
                    item.setIsSelected(!item.isIsSelected());
                    iconView.setImageResource(item.isIsSelected() ? R.drawable.flight_checkbox_on : R.drawable.flight_checkbox_off);
                    notifySelectionChanged(getAdapterPosition());
                }
            }
        }

    }

}
