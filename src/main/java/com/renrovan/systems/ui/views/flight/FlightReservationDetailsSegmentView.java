/*
 * Renders a compact segment row: departure and arrival times, dates and airport codes taken from
 * the first and last legs, plus layover markers, total duration and a shared airline logo.
 * Construction inflates the layout, caches the widgets and records the arrival date's original
 * text colors. setData stores the segment, then bindData rewrites the row. Keeping the colors
 * means a row rebound from an overnight segment to a same-day one gets its normal color back.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.utils.Display;

public class FlightReservationDetailsSegmentView extends LinearLayout
{
	public FlightSegmentModel segment;
	
	public View singleLayoverView;
	public View firstLayoverView;
	public View secondLayoverView;
	
	public AppCompatTextView durationText;
	public AppCompatTextView fromAirportCodeText;
	public AppCompatTextView fromTimeText;
	public AppCompatTextView fromDateText;
	
	public AppCompatTextView toAirportCodeText;
	public AppCompatTextView toTimeText;
	public AppCompatTextView toDateText;
	public AppCompatImageView airlineIcon;
	
	/**
	 * Arrival-date text colors, captured right after inflation and before bindData can change
	 * them.
	 */
	private ColorStateList defaultToDateColors;
	
	public FlightReservationDetailsSegmentView(Context context)
	{
		super(context);
		initViews();
	}
	
	public FlightReservationDetailsSegmentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}
	
	public FlightReservationDetailsSegmentView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	public final void initViews()
	{
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View view =  layoutInflater.inflate(R.layout.view_flight_reservation_segment_item, this);
		
		singleLayoverView =  view.findViewById(R.id.singleLayoverOval);
		firstLayoverView = view.findViewById(R.id.firstLayoverOval);
		secondLayoverView = view.findViewById(R.id.secondLayoverOval);
		
		durationText = (AppCompatTextView)view.findViewById(R.id.segmentDuration);
		fromAirportCodeText = (AppCompatTextView)view.findViewById(R.id.fromAirportCode);
		fromTimeText = (AppCompatTextView)view.findViewById(R.id.fromTime);
		fromDateText = (AppCompatTextView)view.findViewById(R.id.fromDate);
		
		toAirportCodeText = (AppCompatTextView)view.findViewById(R.id.toAirportCode);
		toTimeText = (AppCompatTextView)view.findViewById(R.id.toTime);
		toDateText = (AppCompatTextView)view.findViewById(R.id.toDate);
		defaultToDateColors = toDateText.getTextColors();
		airlineIcon = (AppCompatImageView)view.findViewById(R.id.airlineIcon);
	}
	
	public final void bindData()
	{
		// With no segment, bindData leaves the row as it was.
		if (segment == null) {
			return;
		}
		
		int numOfLayovers = FlightDisplayUtils.numOfLayoversInSegment(segment);
		// Zero layovers shows no marker, one shows the single marker, two shows the first and
		// second markers, and three or more fall back to no marker. Every case sets all three
		// markers, so a recycled row keeps no stale marker.
		switch (numOfLayovers) {
			case 0:
				singleLayoverView.setVisibility(View.INVISIBLE);
				firstLayoverView.setVisibility(View.INVISIBLE);
				secondLayoverView.setVisibility(View.INVISIBLE);
				break;
			case 1:
				singleLayoverView.setVisibility(View.VISIBLE);
				firstLayoverView.setVisibility(View.INVISIBLE);
				secondLayoverView.setVisibility(View.INVISIBLE);
				break;
			case 2:
				firstLayoverView.setVisibility(View.VISIBLE);
				secondLayoverView.setVisibility(View.VISIBLE);
				singleLayoverView.setVisibility(View.INVISIBLE);
				break;
			default:
				//SHOW NOTHING
				singleLayoverView.setVisibility(View.INVISIBLE);
				firstLayoverView.setVisibility(View.INVISIBLE);
				secondLayoverView.setVisibility(View.INVISIBLE);
				break;
		}
		
		// Row times and dates span the whole segment: departure comes from the first leg, arrival
		// from the last.
		String departFlightTime = FlightDisplayUtils.getAmPmHourString(FlightDisplayUtils.getFirstLegOfSegment(this.segment).getDepartureTime());
		String arriveFlightTime = FlightDisplayUtils.getAmPmHourString(FlightDisplayUtils.getLastLegOfSegment(this.segment).getArrivalTime());
		fromTimeText.setText(departFlightTime);
		toTimeText.setText(arriveFlightTime);
		
		String startDay = Dates.getDayMonthDateString(FlightDisplayUtils.getFirstLegOfSegment(this.segment).getDepartureTime());
		String endDay = Dates.getDayMonthDateString(FlightDisplayUtils.getLastLegOfSegment(this.segment).getArrivalTime());
		fromDateText.setText(startDay);
		toDateText.setText(endDay);
		
		// The dates are compared as formatted strings. Any difference paints the arrival date in
		// the accent color; otherwise the captured default colors return.
		if (!fromDateText.getText().toString().equals(toDateText.getText().toString())) {
			toDateText.setTextColor(Display.getColor(getContext(), R.color.colorAccent));
		}
		else {
			toDateText.setTextColor(defaultToDateColors);
		}
		
		// When the duration is not positive it uses INVISIBLE rather than GONE, keeping its layout
		// space.
		if (segment.getTotalTimeInMinutes() > 0) {
			durationText.setText(Display.getDurationFormattedString(segment.getTotalTimeInMinutes()));
			durationText.setVisibility(View.VISIBLE);
		}
		else {
			durationText.setVisibility(View.INVISIBLE);
		}
		
		fromAirportCodeText.setText(FlightDisplayUtils.getFirstLegOfSegment(this.segment).getDepartureAirport().getCode());
		toAirportCodeText.setText(FlightDisplayUtils.getLastLegOfSegment(this.segment).getArrivalAirport().getCode());
		
		//Set airline icon here
		//The icon is only shown when all of the airline codes in a segment with layovers are equal.
		if (!Objects.stringIsNullOrEmpty(segment.getFlightLegs().get(0).getAirline().getIconUrl())) {
			// Reached only when the first leg has a non-empty icon URL. With a non-empty layover
			// list, each later leg's airline code is compared with the first leg's, and the first
			// mismatch stops the loop. For example, codes AB, AB, CD fail at the third leg and no
			// logo loads. With no layovers, the first leg's logo is used directly.
			boolean allAirlineCodesEqual = true;
			if (Objects.listNotNullOrEmpty(segment.getFlightLayovers())) {
				String firstAirlineCode = segment.getFlightLegs().get(0).getAirline().getAirlineCode();
				for (int i = 1; i < segment.getFlightLegs().size(); i++) {
					final FlightLegModel leg = segment.getFlightLegs().get(i);
					if (!leg.getAirline().getAirlineCode().equals(firstAirlineCode)) {
						allAirlineCodesEqual = false;
						break;
					}
				}
			}
			
			if (allAirlineCodesEqual) {
				// Loads the first leg's logo, falling back to the generic airline drawable if
				// loading fails.
				Glide.with(getContext()).load(segment.getFlightLegs().get(0).getAirline().getIconUrl()).error(R.drawable.ic_airline_generic).into(airlineIcon);
			}
		}
	}
	
	/**
	 * Stores the segment and binds it straight away.
	 */
	public void setData(FlightSegmentModel flightSegment) {
		segment = flightSegment;
		bindData();
	}
}
