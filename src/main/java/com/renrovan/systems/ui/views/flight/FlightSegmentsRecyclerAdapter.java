/*
 * Shows each flight segment in a list as a checkout row in a RecyclerView. onCreateViewHolder
 * inflates the row layout and wraps it in a SegmentViewHolder, which finds its child views once.
 * onBindViewHolder hands the segment at that position to bindSegmentToHolder. That method styles
 * the departure and arrival text, then sets the duration, the airline icon and the layover
 * markers. Every branch writes its views, so a recycled row keeps nothing from the segment it
 * showed before.
 */
package com.renrovan.systems.ui.views.flight;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.utils.Display;

import java.util.List;

public class FlightSegmentsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor, and getItemCount reads its size live, so the
     * RecyclerView only sees changes to this list when it is notified of them.
     */
    public List<FlightSegmentModel> segments;
    public Dates dates = new Dates();

    public FlightSegmentsRecyclerAdapter(List<FlightSegmentModel> segments) {
        this.segments = segments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params, and
        // leaves attaching the row to RecyclerView.
        View segmentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_flight_segment_checkout, parent, false);

        return new SegmentViewHolder(segmentView);
    }

    @SuppressLint("DefaultLocale")
    public final void bindSegmentToHolder(SegmentViewHolder holder, FlightSegmentModel segment) {

        /***
         * Departure and Arrival times
         */
        final String departure = segment.getDepartureAirportCode() + Objects.lineBreak() +
                FlightDisplayUtils.getAmPmHourString(FlightDisplayUtils.getFirstLegOfSegment(segment).getDepartureTime()) + Objects.lineBreak() +
                Dates.formatFlightLegTime(FlightLegModel.parseStringDate(FlightDisplayUtils.getFirstLegOfSegment(segment).getDepartureTime()));
        // Start of the smaller, greyed part of the three-line text (code, hour, date). The + 1
        // counts the first line break. With a one-character break, "JFK" (3) and an 8-character
        // hour give 3 + 8 + 1 = 12, the second break, so the styling covers the date line.
        final int departureAirportCodeFirstIndex = segment.getDepartureAirportCode().length() + FlightDisplayUtils.getAmPmHourString(FlightDisplayUtils.getFirstLegOfSegment(segment).getDepartureTime()).length() + 1;

        SpannableString departureWithSpannable = new SpannableString(departure);
        // Pixel size of the xx_small dimension, shared by the size spans on both the departure and
        // the arrival text.
        int appart = holder.departureText.getContext().getResources().getDimensionPixelSize(R.dimen.xx_small);
        // The int constructor of AbsoluteSizeSpan takes pixels, which matches
        // getDimensionPixelSize.
        departureWithSpannable.setSpan(new AbsoluteSizeSpan(appart),
                departureAirportCodeFirstIndex,
                departureWithSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colours the same range as the size span, from the computed index to the end of the text.
        departureWithSpannable.setSpan(new ForegroundColorSpan(Display.getColor(holder.arrivalText.getContext(), R.color.colorSecondaryText)),
                departureAirportCodeFirstIndex,
                departureWithSpannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        holder.departureText.setText(departureWithSpannable);

        final String arrival = segment.getArrivalAirportCode() + Objects.lineBreak() +
                FlightDisplayUtils.getAmPmHourString(FlightDisplayUtils.getLastLegOfSegment(segment).getArrivalTime()) + Objects.lineBreak() +
                Dates.formatFlightLegTime(FlightLegModel.parseStringDate(FlightDisplayUtils.getLastLegOfSegment(segment).getArrivalTime()));

        // Same index rule as for departure, built from the last leg's arrival time instead of the
        // first leg's departure time.
        final int arrivalAirportCodeFirstIndex = segment.getArrivalAirportCode().length() + FlightDisplayUtils.getAmPmHourString(FlightDisplayUtils.getLastLegOfSegment(segment).getArrivalTime()).length() + 1;

        SpannableString arrivalWithSpannable = new SpannableString(arrival);
        arrivalWithSpannable.setSpan(new AbsoluteSizeSpan(appart),
                arrivalAirportCodeFirstIndex,
                arrivalWithSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        arrivalWithSpannable.setSpan(new ForegroundColorSpan(Display.getColor(holder.arrivalText.getContext(), R.color.colorSecondaryText)),
                arrivalAirportCodeFirstIndex,
                arrivalWithSpannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.arrivalText.setText(arrivalWithSpannable);

        /***
         * Flight duration
         */
        holder.durationText.setText(String.format(Display.getDurationFormattedString(segment.getTotalTimeInMinutes())));

        /***
         * Airline Icon
         */
        if (FlightDisplayUtils.segmentHasSingleAirlines(segment)) {
            // With a single airline, Glide loads the first leg's airline icon, and the generic
            // airline drawable shows if the load fails.
            Glide.with(holder.airlineIcon.getContext())
                    .load(FlightDisplayUtils.getFirstLegOfSegment(segment).getAirline().getIconUrl())
                    .error(R.drawable.ic_airline_generic)
                    .into(holder.airlineIcon);
        } else {
            // Clearing first cancels any Glide request still pending on this recycled view, so an
            // earlier single-airline icon cannot arrive later and replace the multi-airline
            // drawable.
            Glide.clear(holder.airlineIcon);
            holder.airlineIcon.setImageResource(R.drawable.ic_airline_multi);
        }

        /***
         * Layover ovals
         */
        switch (segment.getFlightLayovers().size()) {
            // 0, 1 and 2 layovers have markers; any other count hides them all, so every count
            // sets the ovals of the recycled holder.
            case 2:
                holder.singleLayoverOval.setVisibility(View.INVISIBLE);
                holder.firstLayoverOval.setVisibility(View.VISIBLE);
                holder.secondLayoverOval.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.singleLayoverOval.setVisibility(View.VISIBLE);
                holder.firstLayoverOval.setVisibility(View.INVISIBLE);
                holder.secondLayoverOval.setVisibility(View.INVISIBLE);
                break;
            case 0:
            default:
                holder.singleLayoverOval.setVisibility(View.INVISIBLE);
                holder.firstLayoverOval.setVisibility(View.INVISIBLE);
                holder.secondLayoverOval.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a SegmentViewHolder for every view
        // type.
        bindSegmentToHolder((SegmentViewHolder) holder, segments.get(position));
    }

    @Override
    public int getItemCount() {
        return segments.size();
    }

    /**
     * Holds the row's child views, looked up once per inflated row so each rebind reuses them. The
     * ids must exist in view_flight_segment_checkout with the cast types, or construction fails.
     */
    public static class SegmentViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView departureText;
        public AppCompatTextView arrivalText;
        public AppCompatTextView durationText;
        public View singleLayoverOval;
        public View firstLayoverOval;
        public View secondLayoverOval;
        public AppCompatImageView airlineIcon;

        public SegmentViewHolder(View v) {
            super(v);
            departureText = (AppCompatTextView) v.findViewById(R.id.departureText);
            arrivalText = (AppCompatTextView) v.findViewById(R.id.arrivalText);
            durationText = (AppCompatTextView) v.findViewById(R.id.duration);
            singleLayoverOval = v.findViewById(R.id.singleLayoverOval);
            firstLayoverOval = v.findViewById(R.id.firstLayoverOval);
            secondLayoverOval = v.findViewById(R.id.secondLayoverOval);
            airlineIcon = (AppCompatImageView) v.findViewById(R.id.airlineIcon);
        }
    }

}
