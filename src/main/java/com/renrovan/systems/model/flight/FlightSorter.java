/*
 * Orders lists of FlightTrip for the result screens and computes each trip's price and duration
 * scores. runtimeSort maps a sort key string to one of the nested comparators and sorts the list
 * in place with Collections.sort. The FlightSort mode picks what a comparator reads: the whole
 * trip, segment index 0, or segment index 1. Every comparator sorts ascending except
 * StayTimeComparator, which puts the longest stay first. ScoreComparator reads the scores written
 * by setUpScoreForEachFlightTrip, so scores must be set before a BEST_VALUE sort.
 */
package com.renrovan.systems.model.flight;

import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlightSorter {

	/**
	 * The arrival and departure comparators treat roundTrip like departureSegment and read segment
	 * index 0. The duration and stops comparators treat roundTrip as the whole trip. returnSegment
	 * reads segment index 1, so every trip being sorted needs at least two segments.
	 */
	public enum FlightSort {
		roundTrip, departureSegment, returnSegment
	}

	/**
	 * Orders trips by the arrival time of the last leg of the chosen segment, earliest first. Both
	 * times are parsed again on every comparison, and equal instants compare as 0.
	 */
	public static class ArrivalComparator implements Comparator<FlightTrip> {

		public FlightSort sort;

		public ArrivalComparator(FlightSort sort) {
			this.sort = sort;
		}

		@Override
		public int compare(FlightTrip o1, FlightTrip o2) {
			Calendar arrivalFirstFlightTrip = null;
			Calendar arrivalSecondFlightTrip = null;
			// roundTrip falls through to departureSegment, so both modes compare the final arrival
			// of the first segment.
			switch (sort) {
			case roundTrip:
			case departureSegment:
				arrivalFirstFlightTrip = FlightLegModel.parseStringDate(
						FlightDisplayUtils.getLastLegOfSegment(FlightDisplayUtils.getFirstSegment(o1))
								.getArrivalTime());
				arrivalSecondFlightTrip = FlightLegModel.parseStringDate(
						FlightDisplayUtils.getLastLegOfSegment(FlightDisplayUtils.getFirstSegment(o2))
								.getArrivalTime());
				if (arrivalFirstFlightTrip.after(arrivalSecondFlightTrip)) return 1;
				if (arrivalFirstFlightTrip.before(arrivalSecondFlightTrip)) return -1;
				return 0;
			case returnSegment:
				arrivalFirstFlightTrip = FlightLegModel.parseStringDate(
						FlightDisplayUtils.getLastLegOfSegment(FlightDisplayUtils.getLastSegment(o1)).getArrivalTime());
				arrivalSecondFlightTrip = FlightLegModel.parseStringDate(
						FlightDisplayUtils.getLastLegOfSegment(FlightDisplayUtils.getLastSegment(o2)).getArrivalTime());
				if (arrivalFirstFlightTrip.after(arrivalSecondFlightTrip)) return 1;
				if (arrivalFirstFlightTrip.before(arrivalSecondFlightTrip)) return -1;
				return 0;
			}
			return 0;
		}
	};

	/**
	 * Orders trips by the departure time of the first leg of segment 0, or of segment 1 for
	 * returnSegment, earliest first. It indexes the lists directly, so an empty segment or leg
	 * list throws IndexOutOfBoundsException.
	 */
	public static class DepartureComparator implements Comparator<FlightTrip> {

		public FlightSort sort;

		public DepartureComparator(FlightSort sort) {
			this.sort = sort;
		}

		@Override
		public int compare(FlightTrip o1, FlightTrip o2) {
			Calendar timeFirstFlightTrip = null;
			Calendar timeSecondFlightTrip = null;
			switch (sort) {
			case roundTrip:
			case departureSegment:
				timeFirstFlightTrip = FlightLegModel.parseStringDate(
						o1.getFlightSegments().get(0).getFlightLegs().get(0).getDepartureTime());
				timeSecondFlightTrip = FlightLegModel.parseStringDate(
						o2.getFlightSegments().get(0).getFlightLegs().get(0).getDepartureTime());
				if (timeFirstFlightTrip.after(timeSecondFlightTrip)) return 1;
				if (timeFirstFlightTrip.before(timeSecondFlightTrip)) return -1;
				return 0;
			case returnSegment:
				timeFirstFlightTrip = FlightLegModel.parseStringDate(
						o1.getFlightSegments().get(1).getFlightLegs().get(0).getDepartureTime());
				timeSecondFlightTrip = FlightLegModel.parseStringDate(
						o2.getFlightSegments().get(1).getFlightLegs().get(0).getDepartureTime());
				if (timeFirstFlightTrip.after(timeSecondFlightTrip)) return 1;
				if (timeFirstFlightTrip.before(timeSecondFlightTrip)) return -1;
				return 0;
			}

			return 0;
		}
	}

	/**
	 * Compares getTotalTimeInMinutes, shortest first. In roundTrip mode segment 1 is added only
	 * when a trip has exactly two segments. A one-way trip of 300 minutes therefore sorts before a
	 * round trip of 200 + 150 = 350 minutes.
	 */
	public static class DurationComparator implements Comparator<FlightTrip> {

		public FlightSort sort;

		public DurationComparator(FlightSort sort) {
			this.sort = sort;
		}

		@Override
		public int compare(FlightTrip o1, FlightTrip o2) {
			switch (sort) {
			case roundTrip:
				int firstFlightTripDuration = o1.getFlightSegments().get(0).getTotalTimeInMinutes();
				if (o1.getFlightSegments().size() == 2) {
					firstFlightTripDuration += o1.getFlightSegments().get(1).getTotalTimeInMinutes();
				}
				int secondFlightTripDuration = o2.getFlightSegments().get(0).getTotalTimeInMinutes();
				if (o2.getFlightSegments().size() == 2) {
					secondFlightTripDuration += o2.getFlightSegments().get(1).getTotalTimeInMinutes();
				}
				if (firstFlightTripDuration > secondFlightTripDuration) {
					return 1;
				}
				// This line is reached only when the first value is not greater, so ">=" holds
				// only for equal values and gives 0; anything else falls to -1.
				if (firstFlightTripDuration >= secondFlightTripDuration) {
					return 0;
				}
				return -1;
			case departureSegment:
				firstFlightTripDuration = o1.getFlightSegments().get(0).getTotalTimeInMinutes();
				secondFlightTripDuration = o2.getFlightSegments().get(0).getTotalTimeInMinutes();
				if (firstFlightTripDuration > secondFlightTripDuration) {
					return 1;
				}
				if (firstFlightTripDuration >= secondFlightTripDuration) {
					return 0;
				}
				return -1;
			case returnSegment:
				firstFlightTripDuration = o1.getFlightSegments().get(1).getTotalTimeInMinutes();
				secondFlightTripDuration = o2.getFlightSegments().get(1).getTotalTimeInMinutes();
				if (firstFlightTripDuration > secondFlightTripDuration) {
					return 1;
				}
				if (firstFlightTripDuration >= secondFlightTripDuration) {
					return 0;
				}
				return -1;
			}

			return 0;
		}
	}

	public static long getStayDuration(FlightTrip tripInfo) {
		return computeStayDuration(tripInfo);
	}

	/**
	 * Returns the stay in milliseconds: the departure of the first leg of segment 1 minus the
	 * arrival of the last leg of segment 0. For example, arriving at 10:00 on one day and leaving
	 * at 10:00 two days later gives 172800000. Trips with fewer than two segments throw at get(1).
	 */
	public static long computeStayDuration(FlightTrip tripInfo) {
		// This first string holds segment 1's first-leg departure; the next one holds segment 0's
		// last-leg arrival.
		String departureTimeLastLegFirstSegmentFlightTrip =
				FlightDisplayUtils.getFirstLegOfSegment( tripInfo.getFlightSegments().get(1) )
					.getDepartureTime();

		String arrivalTimeLastLegSecondSegmentFlightTrip =
				FlightDisplayUtils.getLastLegOfSegment(tripInfo.getFlightSegments().get(0))
					.getArrivalTime();

		Calendar cal1 = FlightLegModel.parseStringDate(departureTimeLastLegFirstSegmentFlightTrip);
		Calendar cal2 = FlightLegModel.parseStringDate(arrivalTimeLastLegSecondSegmentFlightTrip);
		// If either time fails to parse, the stay counts as 0, which sorts such trips after every
		// positive stay in StayTimeComparator.
		if (cal1 == null || cal2 == null) {
			return 0;
		}
		return cal1.getTimeInMillis() - cal2.getTimeInMillis();
	}

	/**
	 * Maps a sort key to its tracking label; unknown keys give Objects.emptyString(). A null key
	 * throws NullPointerException from the String switch.
	 */
	public static String getTrackingTag(String sortKey) {
		switch (sortKey) {
		case "ARRIVAL": return "Arrival";
		case "BEST_VALUE": return "Best_value";
		case "PRICE": return "Price";
		case "DEPARTURE": return "Departure";
		case "DURATION": return "Duration";
		case "MAX_STAY_TIME": return "Max_stay_time";
		case "STOPS": return "Stops";
		default: return Objects.emptyString();
		}
	}

	/**
	 * Sorts cheapest first. It compares the sign of the float difference rather than casting it to
	 * int, so a gap of 0.4 still orders the two trips instead of collapsing to 0.
	 */
	public static class PriceComparator implements Comparator<FlightTrip> {

		@Override
		public int compare(FlightTrip o1, FlightTrip o2) {
			float diff = o1.getTotalPrice() - o2.getTotalPrice();
			return diff > 0 ? 1 : diff < 0 ? -1 : 0;
		}
	}

	/**
	 * Sorts by ascending total score; the cheapest and shortest trips get the smallest scores from
	 * setUpScoreForEachFlightTrip.
	 */
	public static class ScoreComparator implements Comparator<FlightTrip> {

		@Override
		public int compare(FlightTrip o1, FlightTrip o2) {
			float diff = o1.getScore().getTotalScore() - o2.getScore().getTotalScore();
			return diff > 0 ? 1 : diff < 0 ? -1 : 0;
		}
	}

	/**
	 * Its returns are inverted compared with the other comparators, so the longest stay comes
	 * first.
	 */
	public static class StayTimeComparator implements Comparator<FlightTrip> {

		@Override
		public int compare(FlightTrip o1, FlightTrip o2) {
			long stay_duration1 = getStayDuration(o1);
			long stay_duration2 = getStayDuration(o2);
			return stay_duration1 > stay_duration2  ? -1
					: stay_duration1 < stay_duration2 ?  1
													  :  0;
		}
	}

	/**
	 * Sorts by fewest stops: roundTrip uses getTotalStops, and the segment modes use
	 * getStopsForSegment of segment 0 or segment 1.
	 */
	public static class StopsComparator implements Comparator<FlightTrip> {

		public FlightSort sort;

		public StopsComparator(FlightSort sort) {
			this.sort = sort;
		}

		@Override
		public int compare(FlightTrip o1, FlightTrip o2) {
			switch (sort) {
			case roundTrip:
				if (o1.getTotalStops() > o2.getTotalStops()) {
					return 1;
				}
				if (o1.getTotalStops() >= o2.getTotalStops()) {
					return 0;
				}
				return -1;
			case departureSegment:
				if (o1.getFlightSegments().get(0).getStopsForSegment()
						> o2.getFlightSegments().get(0).getStopsForSegment()) {
					return 1;
				}
				if (o1.getFlightSegments().get(0).getStopsForSegment()
						>= o2.getFlightSegments().get(0).getStopsForSegment()) {
					return 0;
				}
				return -1;
			case returnSegment:
				if (o1.getFlightSegments().get(1).getStopsForSegment()
						> o2.getFlightSegments().get(1).getStopsForSegment()) {
					return 1;
				}
				if (o1.getFlightSegments().get(1).getStopsForSegment()
						>= o2.getFlightSegments().get(1).getStopsForSegment()) {
					return 0;
				}
				return -1;
			}

			return 0;
		}
	}

	/**
	 * Sorts trips in place. An unknown key leaves the list untouched, and because Collections.sort
	 * is stable, ties keep their earlier order. PRICE, BEST_VALUE and MAX_STAY_TIME ignore sort.
	 */
	public static void runtimeSort(List<FlightTrip> trips, String sortKey, FlightSort sort) {
		switch (sortKey) {
		case "PRICE":
			Collections.sort(trips, new PriceComparator() );
			break;
		case "BEST_VALUE":
			Collections.sort(trips, new ScoreComparator() );
			break;
		case "MAX_STAY_TIME":
			Collections.sort(trips, new StayTimeComparator() );
			break;
		case "DEPARTURE":
			Collections.sort(trips, new DepartureComparator(sort) );
			break;
		case "ARRIVAL":
			Collections.sort(trips, new ArrivalComparator(sort) );
			break;
		case "DURATION":
			Collections.sort(trips, new DurationComparator(sort) );
			break;
		case "STOPS":
			Collections.sort(trips, new StopsComparator(sort) );
			break;
		}
	}

	/**
	 * Sets each trip's priceScore to (price - lowest) * (highest / lowest) / (highest - lowest),
	 * which is 0 for the cheapest trip and highest/lowest for the most expensive. Example: with
	 * lowest 100 and highest 300, scale is 3 and delta is 200, so a 200 trip scores 100 * 3 / 200
	 * = 1.5. When every price is equal, delta is 0 and all scores are 0. Duration scores use the
	 * same formula with getTotalFlightDuration.
	 */
	public static void setUpScoreForEachFlightTrip(List<FlightTrip> trips, float lowest_price, float highest_price, long smallest_duration, long longest_duration) {
		float scale = highest_price / lowest_price;
		float delta = highest_price - lowest_price;
		for (FlightTrip trip : trips) {
			trip.getScore().setPriceScore((trip.getTotalPrice() - lowest_price) * (delta == 0 ? 0 : scale/delta));
		}
		scale = (float) longest_duration / smallest_duration;
		delta = longest_duration - smallest_duration;
		for (FlightTrip trip : trips) {
			trip.getScore().setDurationScore((trip.getTotalFlightDuration() - smallest_duration) * (delta == 0 ? 0 : scale/delta));
		}
	}
}
