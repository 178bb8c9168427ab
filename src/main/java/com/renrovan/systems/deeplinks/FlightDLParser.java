/*
 * Turns a flight deep-link Uri into a FlightDLHelper by reading its query parameters. Adults,
 * seniors, infants and comma-separated children ages become the passenger model, and
 * comma-separated segments become FlightSegmentPostModel entries. Currency, ut, partnerId and
 * classFilter fill the remaining fields. Malformed numbers and segments are dropped instead of
 * raising, so the result can fail FlightDLHelper.isValid. Parsing also passes the Uri to
 * MarketingDLReportingUpdater and scans the Uri for a login or sign-up fragment.
 */
package com.renrovan.systems.deeplinks;

import android.net.Uri;

import com.garvidor.lmtcore.model.enums.FlightClass;
import com.garvidor.lmtcore.model.flight.FlightPassengersModel;
import com.garvidor.lmtcore.model.flight.rest.post.FlightSearchPostModel;
import com.garvidor.lmtcore.model.flight.rest.post.FlightSegmentPostModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.model.account.AccountManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class FlightDLParser {
	public static FlightDLHelper deepLinkFlightSearchResults(Uri uri) {

		// CREATE HELPER
		FlightDLHelper dlHelper = new FlightDLHelper();
		FlightSearchPostModel postModel = new FlightSearchPostModel();

		// PARSE PASSENGERS!
		postModel.setPassengers(parsePassengers(uri));

		// PARSE SEGMENTS!
		String segmentsString = Objects.firstNonNull(uri.getQueryParameter("segments"), "");
		// Each comma-separated entry is parsed on its own and entries that parseSegment rejects
		// are skipped, so "1_AAA_BBB,bad" yields one segment.
		if (!Objects.stringIsNullOrEmpty(segmentsString)) {
			String[] dlSegments = segmentsString.split(",");
			for (int i = 0; i < dlSegments.length; i++) {
				FlightSegmentPostModel segment = parseSegment(dlSegments[i]);
				if (segment != null) {
					postModel.getSegments().add(segment);
				}
			}
		}

		// PARSE CURRENCY CODE
		postModel.setCurrencyCode(Objects.firstNonNull(uri.getQueryParameter("currency"),
				AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode()));

		// SET POST MODEL
		dlHelper.setPostModel(postModel);

		// SET REMAINING
		dlHelper.setUserToken(Objects.firstNonNull(uri.getQueryParameter("ut"), ""));
		dlHelper.setPartnerId(Objects.firstNonNull(uri.getQueryParameter("partnerId"), ""));

		// SET FLIGHT CLASS
		String flightClass = Objects.firstNonNull(uri.getQueryParameter("classFilter"), "");
		// classFilter must be an integer that FlightClass.fromInt recognizes; otherwise neither
		// the helper's class nor the post model's class filter is set, and mFlightClass stays
		// null.
		if (!flightClass.isEmpty()) {
			Integer flightClassValue = parseIntOrNull(flightClass);
			if (flightClassValue != null) {
				FlightClass parsedClass = FlightClass.fromInt(flightClassValue);
				if (parsedClass != null) {
					dlHelper.setmFlightClass(parsedClass);
					postModel.setClassFilter(parsedClass.getValue());
				}
			}
		}

		// AFFILIATION STUFF
		MarketingDLReportingUpdater.updateWith(uri);

		// Force login/sign-up
		if (uri.toString().toLowerCase().contains("#login")) {
			// The fragment test ignores case and checks login first, so a link containing both
			// "#login" and "#sign-up" opens the login view.
			dlHelper.setShowLogin(true);
			dlHelper.setLoginViewState("modeLogIn");
		} else if (uri.toString().toLowerCase().contains("#sign-up")) {
			dlHelper.setShowLogin(true);
			dlHelper.setLoginViewState("modeSignUp");
		}

		return dlHelper;
	}

	/**
	 * A missing or non-numeric count for adults, seniors or infants becomes 0 through the "0"
	 * default and parseIntOrZero.
	 */
	public static FlightPassengersModel parsePassengers(Uri uri) {
		FlightPassengersModel passengers = new FlightPassengersModel();

		// Get the passengers int values
		int adults = parseIntOrZero(Objects.firstNonNull(uri.getQueryParameter("adults"), "0"));
		int seniors = parseIntOrZero(Objects.firstNonNull(uri.getQueryParameter("seniors"), "0"));
		int infants = parseIntOrZero(Objects.firstNonNull(uri.getQueryParameter("infants"), "0"));

		// parse children ages
		String childrenString = Objects.firstNonNull(uri.getQueryParameter("children"), "");
		// An absent parameter gives "", and "".split(",") yields one empty element, so the length
		// check below still passes; that entry is skipped, leaving children at 0 with an empty
		// ages list. For "5,x,9" the ages are [5, 9] and children is 2.
		String[] childrenAges = childrenString.split(",");

		// Set them
		passengers.setAdults((adults == 0) ? 0 : adults);
		passengers.setSeniors((seniors == 0) ? 0 : seniors);
		passengers.setInfants((infants == 0) ? 0 : infants);
		if (childrenAges.length > 0) {
			List<Integer> realAges = new ArrayList<>();
			for (int i = 0; i < childrenAges.length; i++) {
				if (!Objects.stringIsNullOrEmpty(childrenAges[i])) {
					Integer age = parseIntOrNull(childrenAges[i]);
					if (age != null) {
						realAges.add(age);
					}
				}
			}
			passengers.setChildren(realAges.size());
			passengers.setChildrenAges(realAges);
		}

		// Done
		return passengers;
	}

	/**
	 * Expects "seq_departure_arrival" with an optional fourth part for the date, either yyyy-MM-dd
	 * or "today-plus-N", and ignores any later parts. Returns null for fewer than three parts or a
	 * non-integer sequence number. For "2_AAA_BBB" the departure date is today.
	 */
	public static FlightSegmentPostModel parseSegment(String data) {

		// Split up
		String[] paramData = data.split("_");
		if (paramData.length < 3) {
			return null;
		}
		Integer seqNumber = parseIntOrNull(paramData[0]);
		if (seqNumber == null) {
			return null;
		}
		String departureAirport = paramData[1];
		String arrivalAirport = paramData[2];

		// Create and assign
		FlightSegmentPostModel model = new FlightSegmentPostModel();
		model.setSeqNumber(seqNumber);
		model.setDepartureAirportCode(departureAirport);
		model.setArrivalAirportCode(arrivalAirport);

		// Parse date
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar departureDate = new GregorianCalendar();
		if (paramData.length > 3) {

			// get date stamp
			String stamp = paramData[3];

			// If has a today thing
			if (stamp.startsWith("today-plus")) {
				// Splitting "today-plus-3" on "-" gives ["today", "plus", "3"], and the third
				// element is the offset passed to DeepLinkFactory.
				String[] todaySplit = stamp.split("-");
				if (todaySplit.length > 2) {
					GregorianCalendar entered = DeepLinkFactory.getCalendarFromTodayPlusSplit(todaySplit[2]);
					departureDate = entered;
				}
			}

			// A relative stamp does not match yyyy-MM-dd, so the parse throws, the exception is
			// swallowed and the calendar from the today-plus branch remains. An unparseable
			// absolute date leaves the departure at today.
			try {
				departureDate.setTime(format.parse(stamp));
			} catch (Exception ignored) {
			}
		}

		// Flatten down current time (to avoid time discrepancies problems)
		Dates.flattenDownCalendar(departureDate);
		// Today goes through the same flattening as the departure date, so both sides of the
		// before() comparison are treated alike.
		GregorianCalendar today = new GregorianCalendar();
		Dates.flattenDownCalendar(today);

		// If departure is in the past, point to now.
		Dates.flattenDownCalendar(departureDate);
		// A departure before today is replaced by today, then written in yyyy-MM-dd form.
		model.setDepartureDate(format.format((departureDate.before(today)) ? today.getTime() : departureDate.getTime()));

		// Return the segment
		return model;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty and non-numeric input, so each
	 * such case returns null here.
	 */
	private static Integer parseIntOrNull(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int parseIntOrZero(String value) {
		Integer parsed = parseIntOrNull(value);
		return (parsed == null) ? 0 : parsed;
	}

}
