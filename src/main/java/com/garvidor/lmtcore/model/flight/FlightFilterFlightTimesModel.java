/*
 * Holds a departure window and an arrival window for one flight sector of a filter, each a pair of
 * minutes from midnight. It also offers static helpers that turn clock text into minutes and
 * minutes back into clock text. A new instance covers the whole day, 0 to 1440 for both windows,
 * and cloneEntity rebuilds both windows as new pairs.
 */
package com.garvidor.lmtcore.model.flight;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.model.BaseModel;

public class FlightFilterFlightTimesModel extends BaseModel {

    public int flightSector;
    public Pair<Integer, Integer> departureTimesRangeInMin;
    public Pair<Integer, Integer> arrivalTimesRangeInMin;

    public FlightFilterFlightTimesModel() {
        departureTimesRangeInMin = new Pair<>(0, 1440);
        arrivalTimesRangeInMin = new Pair<>(0, 1440);
    }

    /**
     * Takes the text after the last space, or the whole text if there is no space, splits it at
     * the colon and returns hours times 60 plus minutes. For example, "Mon 07:45" gives 7*60+45 =
     * 465. A null, a missing colon or a non-numeric part ends in the catch and yields 0, the same
     * value as midnight.
     */
    public static int getTimeInMinFromString(String timeText) {
        int timeInMin = 0;
        try {
            String hourPart = timeText.substring(timeText.lastIndexOf(" ") + 1, timeText.length());
            String parts[] = hourPart.split("\\:");
            timeInMin = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
        }
        return timeInMin;
    }

    /**
     * Only whole hours are printed: 630 gives hours 10 and "10:00", so the leftover 30 minutes are
     * dropped. 1440 gives hours 24 and prints "23:59". Values past 1440, such as 1500, print as
     * "25:00".
     */
    public static String getTimeStringFromMin(int min) {

        StringBuilder sb = new StringBuilder();
        int hours = min / 60;
        int shownHours = hours;

        // 24:00 is shown as 23:59
        if (hours == 24){
            shownHours--;
        }

        String hourString = (shownHours < 10) ? "0" + shownHours : shownHours + "";
        String minutesString = hours == 24 ? "59" : "00";

        sb.append(hourString).append(":").append(minutesString);
        return sb.toString();
    }

    // region GETTERS

    public Pair<Integer, Integer> getArrivalTimesRangeInMin() {
        return this.arrivalTimesRangeInMin;
    }

    public Pair<Integer, Integer> getDepartureTimesRangeInMin() {
        return departureTimesRangeInMin;
    }

    public int getFlightSector() {
        return this.flightSector;
    }

    // endregion


    // region SETTERS

    public void setArrivalTimesRangeInMin(int min, int max) {
        this.arrivalTimesRangeInMin = new Pair<>(min, max);
    }

    public void setDepartureTimesRangeInMin(int min, int max) {
        this.departureTimesRangeInMin = new Pair<>(min, max);
    }

    public void setFlightSector(int flightSector) {
        // A negative sector is ignored, keeping the previous value, which is 0 on a new instance.
        if (flightSector >= 0) {
            this.flightSector = flightSector;
        }
    }

    // endregion

    // region Utility

    @Override
    public FlightFilterFlightTimesModel cloneEntity() {
        FlightFilterFlightTimesModel clone = new FlightFilterFlightTimesModel();
        clone.setFlightSector(this.getFlightSector());
        // Unboxes both Integer ends and passes them to the setters, which build new Pair objects
        // for the clone.
        clone.setDepartureTimesRangeInMin(this.getDepartureTimesRangeInMin().first, this.getDepartureTimesRangeInMin().second);
        clone.setArrivalTimesRangeInMin(this.getArrivalTimesRangeInMin().first, this.getArrivalTimesRangeInMin().second);
        return clone;
    }

    // endregion
}
