/*
 * Fills a RecyclerView with the legs and layovers of a flight from one flat item list.
 * FlightLegModel entries become leg rows and every other entry is treated as a layover row.
 * onCreateViewHolder picks the layout from the type given by getItemViewType, and onBindViewHolder
 * sends each holder to the matching bind method. Segment headers come from a separate helper list
 * whose indexes mark the item positions that start a segment. The sticky header decoration asks
 * getHeaderId for those ids and has header holders created and bound here.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.res.Resources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.flight.FlightLayoverModel;
import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.ui.utils.flight.FlightSegmentHeaderHelper;
import com.renrovan.systems.ui.views.common.StickyHeaderAdapter;
import com.renrovan.systems.ui.views.common.StickyHeaderDecoration;
import com.renrovan.systems.utils.Display;

import java.util.Calendar;
import java.util.List;

public class FlightDetailsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter<FlightDetailsRecyclerAdapter.SegmentHeaderViewHolder> {

    /**
     * Each entry must be a FlightLegModel or a FlightLayoverModel. Non-leg entries are cast to
     * FlightLayoverModel when bound, so an entry of any other class throws a ClassCastException.
     */
    public List<Object> items;
    /**
     * Each helper's getIndex gives the item position where its segment header sits. The whole list
     * is scanned on every header lookup and every header bind.
     */
    public List<FlightSegmentHeaderHelper> headerHelpers;

    private static final int ITEM_TYPE_LEG = 1;
    private static final int ITEM_TYPE_LAYOVER = 2;

    public FlightDetailsRecyclerAdapter(List<Object> items, List<FlightSegmentHeaderHelper> headerHelpers) {
        this.items = items;
        this.headerHelpers = headerHelpers;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-leg item maps to ITEM_TYPE_LAYOVER, including null, since instanceof is false
        // for null.
        return items.get(position) instanceof FlightLegModel ? ITEM_TYPE_LEG : ITEM_TYPE_LAYOVER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type. Both come from the same
        // getItemViewType result, so they agree.
        if(holder instanceof LegViewHolder){
            bindLegViewHolder(items.get(position), (LegViewHolder) holder);
        }else if (holder instanceof LayoverViewHolder){
            bindLayoverViewHolder(items.get(position), (LayoverViewHolder)holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than ITEM_TYPE_LEG gets the layover layout. Inflating with
        // attachToRoot false takes the layout params from the parent but leaves attaching the row
        // to the RecyclerView.
        if(viewType == ITEM_TYPE_LEG){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_flight_leg, parent, false);
            viewHolder = new LegViewHolder(view);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_flight_layover, parent, false);
            viewHolder = new LayoverViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Returns the position itself when a helper starts there, and NO_HEADER_ID otherwise. For example,
     * helpers at 0 and 4 give ids 0, -1, -1, -1, 4 for positions 0 to 4. Each call scans all
     * helpers.
     */
    @Override
    public long getHeaderId(int position) {
        for (FlightSegmentHeaderHelper item : headerHelpers) {
            if(position == item.getIndex()) return position;
        }
        return StickyHeaderDecoration.NO_HEADER_ID;
    }

    @Override
    public void onBindHeaderViewHolder(SegmentHeaderViewHolder holder, int headerPosition) {
        // Binds every helper whose index equals headerPosition, so with duplicate indexes the last
        // helper's values win. With no match, the holder keeps whatever it showed before.
        for (FlightSegmentHeaderHelper model : headerHelpers) {
            if(model.getIndex() == headerPosition){
                bindSegmentHeader(model, holder);
            }
        }
    }

    @Override
    public SegmentHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_flight_segment_header, parent, false);
        final SegmentHeaderViewHolder headerViewHolder = new SegmentHeaderViewHolder(view);
        return headerViewHolder;
    }

    /**
     * Casts without checking, so it relies on getItemViewType having routed only FlightLegModel
     * items here.
     */
    public final void bindLegViewHolder(Object item, LegViewHolder holder){
        FlightLegModel model = (FlightLegModel) item;
        //Show time for departure and arrival leg
        holder.departureTimeView.setText(FlightDisplayUtils.getAmPmHourString(model.getDepartureTime()));
        holder.arrivalTimeView.setText(FlightDisplayUtils.getAmPmHourString(model.getArrivalTime()));
        //Show date for departure and arrival leg
        Calendar departureDateCal = FlightLegModel.parseStringDate(model.getDepartureTime());
        holder.departureDateView.setText(Dates.formatFlightLegTime(departureDateCal));
        Calendar arrivalDateCal = FlightLegModel.parseStringDate(model.getArrivalTime());
        holder.arrivalDateView.setText(Dates.formatFlightLegTime(arrivalDateCal));
        // Arrival date is drawn in the accent color when getDaysBetween returns anything but zero.
        // The else branch resets the color because a recycled holder keeps the color of the row it
        // showed last.
        if(FlightDisplayUtils.getDaysBetween(model.getDepartureTime(), model.getArrivalTime()) != 0){
            holder.arrivalDateView.setTextColor(Display.getColor(holder.arrivalDateView.getContext(), R.color.colorAccent));
        }else{
            holder.arrivalDateView.setTextColor(Display.getColor(holder.arrivalDateView.getContext(), R.color.colorSecondaryText));
        }
        //Show departure/arrival airport city names
        holder.departureNameView.setText(model.getDepartureAirport().getCity() + Objects.space() + Objects.dash() + Objects.space() + model.getDepartureAirport().getCode());
        holder.departureAirportView.setText(model.getDepartureAirport().getName() + Objects.space() + Objects.dash() + Objects.space()
                + holder.departureAirportView.getContext().getString(R.string.str_terminal) + Objects.space() + model.getDepartureTerminal());
        holder.arrivalNameView.setText(model.getArrivalAirport().getCity() + Objects.space() + Objects.dash() + Objects.space() + model.getArrivalAirport().getCode());
        holder.arrivalAirportView.setText(model.getArrivalAirport().getName() + Objects.space() + Objects.dash() + Objects.space() +
                holder.departureAirportView.getContext().getString(R.string.str_terminal) + Objects.space() +model.getArrivalTerminal());
        //Load airline icon
        Glide.with(holder.airlineImageView.getContext()).load(model.getAirline().getIconUrl())
                .dontAnimate()
                .error(R.drawable.ic_airline_generic)
                .into(holder.airlineImageView);
        //Show airline information. Flight number and duration
        StringBuilder builder = new StringBuilder();
        // Produces the airline name, the plural_flights word, then code and number. A second line
        // is added when the leg has an operated-by value.
        builder.append(model.getAirline().getName());
        builder.append(" ");
        // quantity is the constant 1, so the quantity-one form of plural_flights is always chosen.
        int quantity = 1;
        Resources res = holder.airlineTextView.getContext().getResources();
        builder.append(res.getQuantityString(R.plurals.plural_flights, quantity));
        builder.append(" ");
        // Code and number are appended with no separator between them; for example, code XY and
        // number 123 give XY123.
        builder.append(model.getAirline().getAirlineCode());
        builder.append(model.getFlightNumber());
        // The operated-by text goes on its own line, and only when getOperatedBy is neither null
        // nor empty.
        if(!Objects.stringIsNullOrEmpty(model.getOperatedBy())){
            builder.append("\n");
            builder.append(holder.airlineTextView.getContext().getResources().getString(R.string.str_operated_by));
            builder.append(" ");
            builder.append(model.getOperatedBy());
        }
        holder.airlineTextView.setText(builder.toString());
        holder.durationView.setText(Display.getDurationFormattedString(model.getDurationInMinutes()));
        //Show meals if possible otherwise hide views
        if(Objects.stringIsNullOrEmpty(model.getMeals())){
            // Both branches set visibility because a recycled holder may still have this view
            // hidden from an earlier row. The class name and aircraft type blocks below follow the
            // same rule.
            holder.mealsView.setVisibility(View.GONE);
        }else{
            holder.mealsView.setVisibility(View.VISIBLE);
            holder.mealsView.setText(model.getMeals());
        }
        //Show class name if possible otherwise hide views
        if(Objects.stringIsNullOrEmpty(model.getFlightClass())){
            holder.classNameView.setVisibility(View.GONE);
        }else{
            holder.classNameView.setVisibility(View.VISIBLE);
            holder.classNameView.setText(model.getFlightClass());
        }
        //Show aircraft type if possible otherwise hide views
        if(Objects.stringIsNullOrEmpty(model.getAircraftType())){
            holder.planeView.setVisibility(View.GONE);
        }else{
            holder.planeView.setVisibility(View.VISIBLE);
            holder.planeView.setText(model.getAircraftType());
        }
    }

    /**
     * Same unchecked-cast reliance as bindLegViewHolder. The title is the layover_in string, a
     * space and the layover airport's city. The duration uses the same formatter as a leg's
     * duration.
     */
    public final void bindLayoverViewHolder(Object item, LayoverViewHolder holder){
        FlightLayoverModel model = (FlightLayoverModel)item;
        holder.titleView.setText(holder.titleView.getContext().getString(R.string.str_layover_in) + Objects.space() + model.getLayoverAirport().getCity());
        holder.durationView.setText(Display.getDurationFormattedString(model.getDurationInMinutes()));
    }

    /**
     * Shows the duration as the helper's ready-made string, unlike leg and layover rows, which
     * format minutes here.
     */
    public final void bindSegmentHeader(FlightSegmentHeaderHelper item, SegmentHeaderViewHolder holder){
        holder.durationView.setText(item.getDuration());
        holder.nameView.setText(item.getName());
        holder.iconView.setImageResource(item.getIconResource());
    }

    /**
     * Looks up its views once, when the holder is created, so rebinding during a scroll only sets
     * values.
     */
    public static class LegViewHolder extends RecyclerView.ViewHolder{
        public AppCompatTextView departureTimeView, arrivalTimeView, durationView, airlineTextView;
        public AppCompatTextView departureNameView, departureAirportView, arrivalNameView, arrivalAirportView;
        public AppCompatTextView classNameView, mealsView, planeView, departureDateView, arrivalDateView;
        public AppCompatImageView airlineImageView;

        public LegViewHolder(View view) {
            super(view);
            departureTimeView = (AppCompatTextView) view.findViewById(R.id.legDepartureTime);
            departureDateView = (AppCompatTextView) view.findViewById(R.id.legDepartureDate);
            arrivalTimeView = (AppCompatTextView) view.findViewById(R.id.legArrivalTime);
            arrivalDateView = (AppCompatTextView) view.findViewById(R.id.legArrivalDate);
            departureNameView = (AppCompatTextView) view.findViewById(R.id.legDepartureName);
            departureAirportView =(AppCompatTextView) view.findViewById(R.id.legDepartureAirportAndTerminalName);
            arrivalNameView = (AppCompatTextView) view.findViewById(R.id.legArrivalName);
            arrivalAirportView = (AppCompatTextView) view.findViewById(R.id.legArrivalAirportAndTerminalName);
            airlineTextView = (AppCompatTextView) view.findViewById(R.id.legAirlineText);
            airlineImageView = (AppCompatImageView) view.findViewById(R.id.legAirlineImage);
            durationView = (AppCompatTextView) view.findViewById(R.id.legDuration);
            classNameView = (AppCompatTextView)view.findViewById(R.id.legClassName);
            mealsView = (AppCompatTextView) view.findViewById(R.id.legMeals);
            planeView = (AppCompatTextView) view.findViewById(R.id.legPlane);
        }
    }

    public static class LayoverViewHolder extends RecyclerView.ViewHolder{
        public AppCompatTextView titleView, durationView;

        public LayoverViewHolder(View itemView) {
            super(itemView);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.layoverTitle);
            durationView = (AppCompatTextView) itemView.findViewById(R.id.layoverDuration);
        }
    }

    /**
     * A non-static inner class, so each instance holds a reference to the adapter that created it.
     * onCreateHeaderViewHolder creates it through that implicit adapter reference.
     */
    public class SegmentHeaderViewHolder extends RecyclerView.ViewHolder{
        public AppCompatTextView durationView, nameView;
        public AppCompatImageView iconView;

        public SegmentHeaderViewHolder(View view) {
            super(view);
            iconView = (AppCompatImageView) view.findViewById(R.id.segmentHeaderImage);
            nameView = (AppCompatTextView) view.findViewById(R.id.segmentHeaderName);
            durationView = (AppCompatTextView) view.findViewById(R.id.segmentHeaderDuration);
        }
    }
}
