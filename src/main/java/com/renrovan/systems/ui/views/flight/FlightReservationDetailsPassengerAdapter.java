/*
 * Binds a list of passengers into RecyclerView rows. Each row shows a numbered header, the name,
 * and optional rows for contact details, meal, seat, frequent flyer and a free-text request.
 * onCreateViewHolder inflates the row layout and the ViewHolder caches its nine text views, then
 * onBindViewHolder fills them by position. Because holders are recycled, every optional row is set
 * to VISIBLE or GONE on each bind, so no value leaks in from a previous passenger.
 */
package com.renrovan.systems.ui.views.flight;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvidor.lmtcore.model.enums.SeatType;
import com.garvidor.lmtcore.model.enums.SpecialMeal;
import com.garvidor.lmtcore.model.flight.FlightPassengerInfoModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;

import java.util.List;

public class FlightReservationDetailsPassengerAdapter extends RecyclerView.Adapter<FlightReservationDetailsPassengerAdapter.ViewHolder>
{
	/**
	 * The list given to the constructor, held by reference. getDataSet returns that same list, and
	 * getItemCount reads its size on each call.
	 */
	public List<FlightPassengerInfoModel> passengers;
	
	public FlightReservationDetailsPassengerAdapter(List<FlightPassengerInfoModel> dataset)
	{
		passengers = dataset;
	}
	
	public List<FlightPassengerInfoModel> getDataSet() {
		return passengers;
	}
	
	@Override
	public int getItemCount()
	{
		return this.passengers.size();
	}
	
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position)
	{
		final FlightPassengerInfoModel passenger = passengers.get(position);
		
		StringBuilder builder = new StringBuilder();
		// The header numbers passengers from 1. The first row also gets the main-contact label,
		// but only when there is more than one passenger. With three passengers, row 0 reads the
		// passenger label, 1 and the main-contact label, while row 1 reads the label and 2. A lone
		// passenger gets no suffix.
		builder.append(holder.headerText.getContext().getResources().getString(R.string.str_passenger))
		.append(" ")
		.append(position + 1);
		
		if (position == 0 && passengers.size() > 1) {
			builder.append(" ").append(holder.headerText.getContext().getResources().getString(R.string.str_adult_main_contact));
		}
		
		holder.headerText.setText(builder.toString());
		// The e-ticket row is always cleared and hidden here.
		holder.eticketText.setText("");
		holder.eticketText.setVisibility(View.GONE);
		
		String fName =  passenger.getFirstName();
		String lName = passenger.getLastName();
		holder.nameText.setText(fName + " " + lName);
		
		// Email and phone are each hidden when null or empty, and rows after the first hide both
		// regardless.
		if (position == 0) {
			//Set the contact info for the first passenger only - Rest just gets name and flight details,
			if (!Objects.stringIsNullOrEmpty(passenger.getEmailAddress())) {
				holder.emailText.setText(passenger.getEmailAddress());
				holder.emailText.setVisibility(View.VISIBLE);
			}
			else {
				holder.emailText.setVisibility(View.GONE);
			}
			
			if (!Objects.stringIsNullOrEmpty(passenger.getPhoneNumber())) {
				holder.phoneText.setText(passenger.getPhoneNumber());
				holder.phoneText.setVisibility(View.VISIBLE);
			}
			else {
				holder.phoneText.setVisibility(View.GONE);
			}
		}
		else {
			holder.emailText.setVisibility(View.GONE);
			holder.phoneText.setVisibility(View.GONE);
		}
		
		//Set special request info here
		if (Objects.stringIsNullOrEmpty(passenger.getSpecialRequest().getSpecialMeal()) || passenger.getSpecialRequest().getSpecialMeal().trim().equals(SpecialMeal.NOT_REQUESTED.getValue())) {
			holder.mealText.setVisibility(View.GONE);
		}
		else {
			// Reached only for a non-empty meal whose trimmed text differs from the value of
			// SpecialMeal.NOT_REQUESTED. The untrimmed text is displayed after the localized label
			// and a colon.
			String mealText = holder.mealText.getContext().getString(R.string.str_preferred_meal);
			String prefMeal = passenger.getSpecialRequest().getSpecialMeal();
			holder.mealText.setText(mealText + ": " + prefMeal);
			holder.mealText.setVisibility(View.VISIBLE);
		}
		
		// Seat preference follows the same rule as the meal, checked against
		// SeatType.NOT_REQUESTED.
		if (Objects.stringIsNullOrEmpty(passenger.getSpecialRequest().getSeatType()) || passenger.getSpecialRequest().getSeatType().trim().equals(SeatType.NOT_REQUESTED.getValue())) {
			holder.prefSeatText.setVisibility(View.GONE);
		}
		else {
			String prefSeatText = holder.prefSeatText.getContext().getResources().getString(R.string.str_preferred_seat);
			String seatType = passenger.getSpecialRequest().getSeatType();
			holder.prefSeatText.setText(prefSeatText + ": " + seatType);
			holder.prefSeatText.setVisibility(View.VISIBLE);
		}
		
		// Frequent flyer needs a non-null record with both airline code and number non-empty. The
		// two are then joined with no separator, e.g. AB and 12345 give AB12345.
		if (passenger.getFrequentTraveler() == null || Objects.stringIsNullOrEmpty(passenger.getFrequentTraveler().getArilineCode()) || Objects.stringIsNullOrEmpty(passenger.getFrequentTraveler().getFrequentTravelerNumber())) {
			holder.frequentFlyerText.setVisibility(View.GONE);
		}
		else {
			String frequentFlyerText = holder.frequentFlyerText.getContext().getResources().getString(R.string.str_frequent_flyer);
			String airlineCode = Objects.firstNonNull(passenger.getFrequentTraveler().getArilineCode(), "");
			String travelerNum = Objects.firstNonNull(passenger.getFrequentTraveler().getFrequentTravelerNumber(), "");
			holder.frequentFlyerText.setText(frequentFlyerText + ": " + airlineCode + travelerNum);
			holder.frequentFlyerText.setVisibility(View.VISIBLE);
		}
		
		// Whenever the note is non-empty, this row shows the localized special-requests label, a
		// colon and the note.
		if (Objects.stringIsNullOrEmpty(passenger.getSpecialRequest().getNote())) {
			holder.specialRequestText.setVisibility(View.GONE);
		}
		else {
			String specialRequestText = holder.specialRequestText.getContext().getResources().getString(R.string.str_special_requests);
			String specRequest = Objects.firstNonNull(passenger.getSpecialRequest().getNote(), "");
			holder.specialRequestText.setText(specialRequestText + ": " + specRequest);
			holder.specialRequestText.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public FlightReservationDetailsPassengerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Inflated with attachToRoot false because the RecyclerView attaches rows itself, while
		// the parent still supplies the layout params.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_flight_passenger_detail, parent, false);
		return new FlightReservationDetailsPassengerAdapter.ViewHolder(itemView);
	}
	
	/**
	 * Caches the row's text views once at creation so binding does no repeated id lookups.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public AppCompatTextView headerText;
		public AppCompatTextView eticketText;
		public AppCompatTextView nameText;
		public AppCompatTextView emailText;
		public AppCompatTextView phoneText;
		
		public AppCompatTextView mealText;
		public AppCompatTextView prefSeatText;
		public AppCompatTextView frequentFlyerText;
		public AppCompatTextView specialRequestText;
		
		public ViewHolder(View itemView)
		{
			super(itemView);
			
			headerText = (AppCompatTextView)itemView.findViewById(R.id.flightPassengerHeader);
			eticketText = (AppCompatTextView)itemView.findViewById(R.id.flightPassengerEticket);
			nameText = (AppCompatTextView)itemView.findViewById(R.id.flightPassengerName);
			emailText = (AppCompatTextView)itemView.findViewById(R.id.flightPassengerEmail);
			phoneText = (AppCompatTextView)itemView.findViewById(R.id.flightPassengerPhone);
			mealText = (AppCompatTextView)itemView.findViewById(R.id.flightPassengerMeal);
			prefSeatText = (AppCompatTextView)itemView.findViewById(R.id.flightPassengerPrefSeat);
			frequentFlyerText = (AppCompatTextView)itemView.findViewById(R.id.flightPassengerFrequentFlyer);
			specialRequestText = (AppCompatTextView)itemView.findViewById(R.id.flightPassengerSpecialRequest);
		}
	}
}
