/*
 * Fills one flight leg's detail card from a FlightLegModel: departure and arrival times and dates,
 * endpoint names with airport and terminal, the airline logo and flight line, duration, meals,
 * class and aircraft. Every constructor inflates the layout into this view and caches the child
 * widgets, so bindData depends on construction having finished. setData stores the leg and binds
 * it at once. bindData rewrites every field and sets each optional row's visibility both ways, so
 * one instance can be rebound to another leg with nothing left over from the previous one.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.utils.Display;

import java.util.Calendar;

public class FlightReservationDetailsLegDetailsView extends RelativeLayout
{
	/**
	 * Leg currently shown. bindData does nothing while it is null, so assigning this field
	 * directly needs a bindData call afterwards.
	 */
	public FlightLegModel leg;
	
	public AppCompatTextView departureTimeText;
	public AppCompatTextView departureDateText;
	public AppCompatTextView arrivalTimeText;
	public AppCompatTextView arrivalDateText;
	
	public AppCompatTextView departureNameText;
	public AppCompatTextView departureAirportAndTerminalText;
	public AppCompatTextView arrivalNameText;
	public AppCompatTextView arrivalAirportAndTerminalText;
	
	public AppCompatTextView durationText;
	public AppCompatTextView airlineText;
	public AppCompatTextView classNameText;
	public AppCompatTextView mealsText;
	public AppCompatTextView planeText;
	public AppCompatImageView airlineImage;
	
	public FlightReservationDetailsLegDetailsView(Context context)
	{
		super(context);
		initViews();
	}
	
	public FlightReservationDetailsLegDetailsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}
	
	public FlightReservationDetailsLegDetailsView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Inflates view_flight_leg with this view as parent, so the layout's children become this
	 * view's children, then looks up each widget by id. The casts assume the layout declares these
	 * ids with these widget types.
	 */
	public final void initViews()
	{
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View view =  layoutInflater.inflate(R.layout.view_flight_leg, this);
		
		departureTimeText = (AppCompatTextView)view.findViewById(R.id.legDepartureTime);
		departureDateText = (AppCompatTextView)view.findViewById(R.id.legDepartureDate);
		arrivalTimeText = (AppCompatTextView)view.findViewById(R.id.legArrivalTime);
		arrivalDateText = (AppCompatTextView)view.findViewById(R.id.legArrivalDate);
		
		departureNameText = (AppCompatTextView)view.findViewById(R.id.legDepartureName);
		departureAirportAndTerminalText = (AppCompatTextView)view.findViewById(R.id.legDepartureAirportAndTerminalName);
		arrivalNameText = (AppCompatTextView)view.findViewById(R.id.legArrivalName);
		arrivalAirportAndTerminalText = (AppCompatTextView)view.findViewById(R.id.legArrivalAirportAndTerminalName);
		
		airlineText = (AppCompatTextView)view.findViewById(R.id.legAirlineText);
		airlineImage = (AppCompatImageView)view.findViewById(R.id.legAirlineImage);
		durationText = (AppCompatTextView)view.findViewById(R.id.legDuration);
		
		classNameText = (AppCompatTextView)view.findViewById(R.id.legClassName);
		mealsText = (AppCompatTextView)view.findViewById(R.id.legMeals);
		planeText = (AppCompatTextView)view.findViewById(R.id.legPlane);
	}
	
	public final void bindData()
	{
		// With no leg, the views keep whatever text they already had, including text from an
		// earlier leg.
		if (leg == null) {
			return;
		}
		new Dates();
		
		// Both the hour text and the date text come from the same departure and arrival strings:
		// the hour through FlightDisplayUtils, the date after parsing into a Calendar.
		departureTimeText.setText(FlightDisplayUtils.getAmPmHourString(leg.getDepartureTime()));
		arrivalTimeText.setText(FlightDisplayUtils.getAmPmHourString(leg.getArrivalTime()));
		
		Calendar departureDateTime = FlightLegModel.parseStringDate(leg.getDepartureTime());
		departureDateText.setText(Dates.formatFlightLegTime(departureDateTime));
		Calendar arrivalDateTime = FlightLegModel.parseStringDate(leg.getArrivalTime());
		arrivalDateText.setText(Dates.formatFlightLegTime(arrivalDateTime));
		
		// The arrival date turns the accent color when the leg lands on a different day than it
		// departs. The else branch restores the secondary color so a rebound view does not keep
		// the highlight.
		if (FlightDisplayUtils.getDaysBetween(leg.getDepartureTime(), leg.getArrivalTime()) != 0) {
			arrivalDateText.setTextColor(Display.getColor(getContext(), R.color.colorAccent));
		}
		else {
			arrivalDateText.setTextColor(Display.getColor(getContext(), R.color.colorSecondaryText));
		}
		
		// The endpoint name is city, space, dash, space, then airport code. When the city is null
		// or empty, only the code is shown.
		StringBuilder builder = new StringBuilder();
		
		if (!Objects.stringIsNullOrEmpty(leg.getDepartureAirport().getCity())) {
			builder.append(leg.getDepartureAirport().getCity()).append(Objects.space()).append(Objects.dash()).append(Objects.space());
		}
		builder.append(leg.getDepartureAirport().getCode());
		
		departureNameText.setText(builder.toString());
		// The second line joins the airport name, a dash, the localized terminal label and the
		// terminal value.
		departureAirportAndTerminalText.setText(leg.getDepartureAirport().getName() + Objects.space() + Objects.dash() + Objects.space() + getContext().getString(R.string.str_terminal) + Objects.space() + leg.getDepartureTerminal());
		
		builder = new StringBuilder();
		if (!Objects.stringIsNullOrEmpty(leg.getArrivalAirport().getCity())) {
			builder.append(leg.getArrivalAirport().getCity()).append(Objects.space()).append(Objects.dash()).append(Objects.space());
		}
		builder.append(leg.getArrivalAirport().getCode());
		
		arrivalNameText.setText(builder.toString());
		arrivalAirportAndTerminalText.setText(leg.getArrivalAirport().getName() + Objects.space() + Objects.dash() + Objects.space() + getContext().getString(R.string.str_terminal) + Objects.space() + leg.getArrivalTerminal());
		//Now set the data for the airline section
		
		Glide.with(getContext()).load(leg.getAirline().getIconUrl()).error(R.drawable.ic_airline_generic).into(airlineImage);
		// The logo above loads from the airline icon URL and falls back to the generic airline
		// drawable if loading fails. The airline line is the name, the singular form of the
		// flights plural, then airline code and flight number with no space between them, e.g.
		// code AB and number 123 give AB123. A non-empty operated-by value adds a second line with
		// its label.
		builder = new StringBuilder();
		builder.append(leg.getAirline().getName());
		builder.append(" ").append(getContext().getResources().getQuantityString(R.plurals.plural_flights, 1));
		builder.append(" ").append(leg.getAirline().getAirlineCode());
		builder.append(leg.getFlightNumber());
		if (!Objects.stringIsNullOrEmpty(leg.getOperatedBy())) {
			builder.append("\n").append(airlineText.getContext().getResources().getString(R.string.str_operated_by)).append(" ").append(leg.getOperatedBy());
		}
		
		airlineText.setText(builder.toString());
		// Duration shows only when positive. Zero or a negative value collapses the row with GONE,
		// freeing its space.
		if (leg.getDurationInMinutes() > 0) {
			durationText.setText(Display.getDurationFormattedString(leg.getDurationInMinutes()));
			durationText.setVisibility(View.VISIBLE);
		}
		else {
			durationText.setVisibility(View.GONE);
		}
		
		// The meals, class and aircraft rows each collapse when their text is null or empty and
		// become visible again otherwise.
		if (Objects.stringIsNullOrEmpty(leg.getMeals())) {
			mealsText.setVisibility(View.GONE);
		}
		else {
			mealsText.setVisibility(View.VISIBLE);
			mealsText.setText(leg.getMeals());
		}
		
		if (Objects.stringIsNullOrEmpty(leg.getFlightClass())) {
			classNameText.setVisibility(View.GONE);
		}
		else {
			classNameText.setVisibility(View.VISIBLE);
			classNameText.setText(leg.getFlightClass());
		}
		
		if (Objects.stringIsNullOrEmpty(leg.getAircraftType())) {
			planeText.setVisibility(View.GONE);
		}
		else {
			planeText.setVisibility(View.VISIBLE);
			planeText.setText(leg.getAircraftType());
		}
	}
	/**
	 * Stores the leg, then binds immediately. Passing null leaves the previous content on screen
	 * because bindData returns early.
	 */
	public void setData(FlightLegModel flightLeg)
	{
		leg = flightLeg;
		bindData();
	}
}
