/*
 * Shows a flight segment's summary header: its route, as first-leg departure code to last-leg
 * arrival code, and its total duration. Construction inflates the layout and caches both text
 * views. setData stores the segment and binds it.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.utils.Display;

public class FlightReservationDetailsSegmentHeaderView extends RelativeLayout
{
	
	/**
	 * Must be non-null before bindData runs, since bindData reads it without a check. setData
	 * assigns it first.
	 */
	public FlightSegmentModel segment;
	
	public AppCompatTextView nameText;
	public AppCompatTextView durationText;
	
	public FlightReservationDetailsSegmentHeaderView(Context context)
	{
		super(context);
		initViews();
	}
	
	public FlightReservationDetailsSegmentHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}
	
	public FlightReservationDetailsSegmentHeaderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	public final void initViews()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflates into this view, so the layout's children attach directly to it.
		View view =  inflater.inflate(R.layout.view_flight_segment_header, this);
		
		AppCompatImageView imageView = (AppCompatImageView)view.findViewById(R.id.segmentHeaderImage);
		nameText = (AppCompatTextView)view.findViewById(R.id.segmentHeaderName);
		durationText = (AppCompatTextView)view.findViewById(R.id.segmentHeaderDuration);
	}
	
	public final void bindData()
	{
		// A non-positive total time hides the duration with INVISIBLE, which keeps its layout
		// space.
		if (segment.getTotalTimeInMinutes() > 0) {
			durationText.setText(Display.getDurationFormattedString(segment.getTotalTimeInMinutes()));
			durationText.setVisibility(View.VISIBLE);
		}
		else {
			durationText.setVisibility(View.INVISIBLE);
		}
		
		//Segment name format is <first leg dep airport> - <last leg arr airport>
		nameText.setText(FlightDisplayUtils.getFirstLegOfSegment(segment).getDepartureAirport().getCode() +
			Objects.space() + Objects.dash() +  Objects.space() +
			FlightDisplayUtils.getLastLegOfSegment(segment).getArrivalAirport().getCode());
	}
	
	public void setData(FlightSegmentModel seg) {
		segment = seg;
		bindData();
	}
}
