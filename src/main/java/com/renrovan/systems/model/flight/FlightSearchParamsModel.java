/*
 * Holds one flight search: passengers, travel dates, round-trip flag, origin and destination with
 * their document ids, and cabin class. It converts these to and from FlightSearchPostModel, a
 * Parcel, a deep copy and a string key. fromPostModel and toPostModel mirror each other: segment
 * one carries origin, destination and departure date, and a reversed second segment with the
 * return date exists only for round trips. A new instance starts with default dates, while the
 * Parcel constructor takes whatever time was written.
 */
package com.renrovan.systems.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.common.BaseLocationModel;
import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.enums.FlightClass;
import com.garvidor.lmtcore.model.flight.FlightPassengersModel;
import com.garvidor.lmtcore.model.flight.rest.post.FlightSearchPostModel;
import com.garvidor.lmtcore.model.flight.rest.post.FlightSegmentPostModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class FlightSearchParamsModel extends BaseModel implements Parcelable {
	@SerializedName("passengers")
	public FlightPassengersModel passengers = new FlightPassengersModel(true);

	@SerializedName("time")
	public BaseTimeModel time;

	@SerializedName("roundTrip")
	public boolean roundTrip = true;

	@SerializedName("from")
	public BaseLocationModel from;

	@SerializedName("to")
	public BaseLocationModel to;

	@SerializedName("fromDocId")
	public String fromDocId;

	@SerializedName("toDocId")
	public String toDocId;

	public String flightClass = FlightClass.Economy.getValue();

	/**
	 * Key cached by toString; it is written to the parcel but left out by cloneEntity.
	 */
	public String unique;

	/**
	 * Fills time with the default dates, so getTime is not null on a fresh instance.
	 */
	public FlightSearchParamsModel() {
		setDefaultTime();
	}

	/**
	 * Reads fields back in the order writeToParcel wrote them; setDefaultTime is not called, so
	 * time is exactly what was parceled.
	 */
	public FlightSearchParamsModel(Parcel in) {
		passengers = in.readParcelable(FlightPassengersModel.class.getClassLoader());
		time = in.readParcelable(BaseTimeModel.class.getClassLoader());
		roundTrip = in.readByte() != 0;
		from = in.readParcelable(BaseLocationModel.class.getClassLoader());
		to = in.readParcelable(BaseLocationModel.class.getClassLoader());
		fromDocId = in.readString();
		toDocId = in.readString();
		unique = in.readString();
		flightClass = in.readString();
	}

	public static final Creator<FlightSearchParamsModel> CREATOR = new Creator<FlightSearchParamsModel>() {
		@Override
		public FlightSearchParamsModel createFromParcel(Parcel in) {
			return new FlightSearchParamsModel(in);
		}

		@Override
		public FlightSearchParamsModel[] newArray(int size) {
			return new FlightSearchParamsModel[size];
		}
	};

	public FlightPassengersModel getPassengers() {
		return passengers;
	}

	public void setPassengers(FlightPassengersModel passengers) {
		this.passengers = passengers;
	}

	public BaseTimeModel getTime() {
		return time;
	}

	public boolean isRoundTrip() {
		return roundTrip;
	}

	public BaseLocationModel getFrom() {
		return from;
	}

	public String getFlightClass() {
		return flightClass;
	}

	public BaseLocationModel getTo() {
		return to;
	}

	public void setRoundTrip(boolean roundTrip) {
		this.roundTrip = roundTrip;
	}

	public void setTime(BaseTimeModel time) {
		this.time = time;
	}

	public void setFrom(BaseLocationModel from) {
		this.from = from;
	}

	public void setFlightClass(String flightClass){
		this.flightClass = flightClass;
	}

	public void setTo(BaseLocationModel to) {
		this.to = to;
	}

	public String getFromDocId() {
		return fromDocId;
	}

	public void setFromDocId(String fromDocId) {
		this.fromDocId = fromDocId;
	}

	public String getToDocId() {
		return toDocId;
	}

	public void setToDocId(String toDocId) {
		this.toDocId = toDocId;
	}

	public String getUnique() {
		return unique;
	}

	/**
	 * Copies a request back into this instance and returns it for chaining. The request needs at
	 * least one segment: airports and departure date come from segment 0, and the return date
	 * comes from segment 1 only when there are exactly two segments. Document ids and class are
	 * copied after the date step, whether or not parsing failed.
	 */
	public FlightSearchParamsModel fromPostModel (FlightSearchPostModel postModel) {
		setPassengers(postModel.getPassengers());

		BaseLocationModel from = new BaseLocationModel();
		from.setId(postModel.getSegments().get(0).getDepartureAirportCode());
		from.setDisplayText(postModel.getSegments().get(0).getDepartureAirportName());
		setFrom(from);

		BaseLocationModel to = new BaseLocationModel();
		to.setId(postModel.getSegments().get(0).getArrivalAirportCode());
		to.setDisplayText(postModel.getSegments().get(0).getArrivalAirportName());
		setTo(to);

		// The same pattern that toPostModel writes, so a round trip through both methods keeps the
		// calendar day; parsing uses the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String fromDate = postModel.getSegments().get(0).getDepartureDate();

		// Exactly two segments make a round trip; one segment is one way.
		setRoundTrip(postModel.getSegments().size() == 2);

		// Any parse failure replaces both dates with the defaults.
		try {
			GregorianCalendar departFromCalendar = new GregorianCalendar();
			departFromCalendar.setTime(sdf.parse(fromDate));
			Dates.flattenDownCalendar(departFromCalendar);
			// Writes into the current time model, which the constructors normally supply; a null
			// getTime() would throw into the catch below and reset the dates to defaults.
			getTime().setFromDate(departFromCalendar);

			if (isRoundTrip()) {
				String toDate = postModel.getSegments().get(1).getDepartureDate();
				GregorianCalendar returnCalendar = new GregorianCalendar();
				returnCalendar.setTime(sdf.parse(toDate));
				Dates.flattenDownCalendar(returnCalendar);
				getTime().setToDate(returnCalendar);
			}



		} catch (Exception e) {
			setDefaultTime();
		}

		setFromDocId(postModel.getFromDocId());
		setToDocId(postModel.getToDocId());
		setFlightClass(postModel.getClassFilter());

		return this;
	}

	/**
	 * Builds a fresh request and needs from, to and time to be set. Example: a one-way search
	 * gives segment 1 from origin to destination on the departure date, and a round trip adds
	 * segment 2 from destination back to origin on the return date.
	 */
	public FlightSearchPostModel toPostModel () {
		FlightSearchPostModel flightSearchPostModel = new FlightSearchPostModel();
		// Every request built here uses USD as its currency.
		flightSearchPostModel.setCurrencyCode("USD");
		flightSearchPostModel.setPassengers(getPassengers());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		FlightSegmentPostModel departureSegment = new FlightSegmentPostModel();
		departureSegment.setSeqNumber(1);
		departureSegment.setDepartureAirportCode(getFrom().getId());
		departureSegment.setDepartureAirportName(getFrom().getDisplayText());
		departureSegment.setArrivalAirportCode(getTo().getId());
		departureSegment.setArrivalAirportName(getTo().getDisplayText());
		departureSegment.setDepartureDate(sdf.format(getTime().getFromDate().getTime()));
		flightSearchPostModel.getSegments().add(departureSegment);

		if (isRoundTrip()) {
			FlightSegmentPostModel returnSegment = new FlightSegmentPostModel();
			returnSegment.setSeqNumber(2);
			returnSegment.setDepartureAirportCode(getTo().getId());
			returnSegment.setDepartureAirportName(getTo().getDisplayText());
			returnSegment.setArrivalAirportCode(getFrom().getId());
			returnSegment.setArrivalAirportName(getFrom().getDisplayText());
			returnSegment.setDepartureDate(sdf.format(getTime().getToDate().getTime()));
			flightSearchPostModel.getSegments().add(returnSegment);
		}

		flightSearchPostModel.setFromDocId(getFromDocId());
		flightSearchPostModel.setToDocId(getToDocId());
		flightSearchPostModel.setClassFilter(getFlightClass());

		return flightSearchPostModel;
	}

	/**
	 * Replaces time with a new model whose departure is today plus 4 days and whose return is
	 * today plus 8 days, both after Dates.flattenDownCalendar. Any earlier time object is dropped
	 * rather than edited.
	 */
	public void setDefaultTime() {
		BaseTimeModel time = new BaseTimeModel();
		GregorianCalendar currentCalendar = new GregorianCalendar();
		Dates.flattenDownCalendar(currentCalendar);
		currentCalendar.add(Calendar.DAY_OF_MONTH, 4);
		time.setFromDate(currentCalendar);
		// A separate calendar, so adding days for the return date cannot shift the departure
		// calendar already handed to the time model.
		currentCalendar = new GregorianCalendar();
		Dates.flattenDownCalendar(currentCalendar);
		currentCalendar.add(Calendar.DAY_OF_MONTH, 8);
		time.setToDate(currentCalendar);
		setTime(time);

	}

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		// Order must match the Parcel constructor; writeParcelable also accepts null nested
		// models.
		dest.writeParcelable(passengers, flags);
		dest.writeParcelable(time, flags);
		dest.writeByte((byte) (roundTrip ? 1 : 0));
		dest.writeParcelable(from, flags);
		dest.writeParcelable(to, flags);
		dest.writeString(fromDocId);
		dest.writeString(toDocId);
		dest.writeString(unique);
		dest.writeString(flightClass);
	}

	@Override
	public FlightSearchParamsModel cloneEntity () {
		FlightSearchParamsModel clonedEntity = new FlightSearchParamsModel();
		clonedEntity.setPassengers(passengers.cloneEntity());
		clonedEntity.setTime(time.cloneEntity());
		clonedEntity.setRoundTrip(roundTrip);
		clonedEntity.setFrom(from.cloneEntity());
		clonedEntity.setTo(to.cloneEntity());
		clonedEntity.setFromDocId(fromDocId);
		clonedEntity.setToDocId(toDocId);
		clonedEntity.setFlightClass(flightClass);
		return clonedEntity;
	}

	@Override
	public String toString() {
		// Builds the key only while unique is null or empty, then returns the stored value. It
		// joins, with no separators, the adult, senior, child and infant counts, the origin and
		// destination ids, and the day, month and year of each date. Calendar.MONTH is zero-based,
		// so a March date adds 2. Example: counts 2, 0, 1, 0 start the key with 2010.
		if (Objects.stringIsNullOrEmpty(unique)) {
			unique = "" + getPassengers().getAdults() + getPassengers().getSeniors() + getPassengers().getChildren() + getPassengers().getInfants() +
					 getFrom().getId() + getTo().getId() +
					 getTime().getFromDate().get(Calendar.DAY_OF_MONTH) + getTime().getFromDate().get(Calendar.MONTH) + getTime().getFromDate().get(Calendar.YEAR) +
					 getTime().getToDate().get(Calendar.DAY_OF_MONTH) + getTime().getToDate().get(Calendar.MONTH) + getTime().getToDate().get(Calendar.YEAR);
		}
		return unique;
	}
}
