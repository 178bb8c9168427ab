/*
 * Shows a vertically scrolling list of month grids, each built from MonthDisplayHelper with Sunday
 * as the first weekday, and lets the user pick one day or a from/to range. The view builds the
 * adapter from its own mode, initial range and callback, so those must be set before
 * setDefaultCalendarAdapter. Each day cell is tagged with a DatePosition (grid row, column, year,
 * month), and click listeners turn those tags back into Calendars for ICalendarSelectionCallback.
 * In range mode the adapter tracks clicks by parity, checks the range length, fills rangeDays with
 * the days between the ends, and rebinds every month to paint the selection.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.lmtdeal.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarRecyclerView extends RecyclerView {

    public static final int MODE_SINGLE_SELECTION = 0;
    public static final int MODE_RANGE_SELECTION = 1;

    /**
     * Read only when setDefaultCalendarAdapter builds the adapter; changing it afterwards does not
     * reach an adapter that already exists.
     */
    public int selectionMode = MODE_SINGLE_SELECTION;

    /**
     * Must hold a non-null pair with a non-null first before setDefaultCalendarAdapter runs,
     * because both the adapter constructor and the scroll loop read selectedRange.first.
     */
    public Pair<Calendar, Calendar> selectedRange;

    public CalendarRecyclerView(Context context) {
        super(context);
    }

    public CalendarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds thirteen months, the current one plus the next twelve, installs the adapter, computes
     * any initial range, and scrolls to the month of the range start. A layout manager must
     * already be attached, since getLayoutManager() is used without a check.
     */
    public void setDefaultCalendarAdapter() {
        ArrayList<MonthDisplayHelper> months = new ArrayList<>();


        Calendar cal = Calendar.getInstance();
        months.add(new MonthDisplayHelper(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),
                Calendar.SUNDAY));

        // Calendar.add rolls the year over, so starting in November yields months 11, 0, 1, … with
        // the year raised at the wrap.
        for (int i = 1; i <= 12;i++){
            cal.add(Calendar.MONTH,1);
            months.add(new MonthDisplayHelper(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),
                    Calendar.SUNDAY));
        }

        CalendarRecyclerViewAdapter adapter = new CalendarRecyclerViewAdapter(getContext(),months,
                selectionMode,selectedRange);
        // The callback is copied into the adapter here, so a later setSelectionCallback on the
        // view does not reach this adapter.
        adapter.setSelectionCallback(callback);
        setAdapter(adapter);
        // Runs after setAdapter so rangeDays is filled from the initial pair; it returns at once
        // when the initial range has no second date.
        adapter.evalAndMarkRange();
        // Scroll to current selected month;
        for(int i = 0; i < months.size();i++){
            if (months.get(i).getYear() == selectedRange.first.get(Calendar.YEAR)
                    && months.get(i).getMonth() == selectedRange.first.get(Calendar.MONTH)){
                // If the start month is not among the thirteen built months, no match is found and
                // the list stays at its first position.
                getLayoutManager().scrollToPosition(i);
                break;
            }
        }
    }

    public void setSelectionCallback(ICalendarSelectionCallback callback) {
        this.callback = callback;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    public void setSelectionPair(Pair<Calendar, Calendar> range) {
        selectedRange = range;
    }

    /**
     * Unlike setSelectionPair, this also pushes the range into the adapter that is already
     * attached, which recomputes the shading and redraws; it needs setDefaultCalendarAdapter to
     * have run first.
     */
    public void updateSelectionPair(Pair<Calendar, Calendar> range) {
        this.selectedRange = range;
        CalendarRecyclerViewAdapter adapter = (CalendarRecyclerViewAdapter) getAdapter();
        adapter.updateCurrentSelection(selectedRange);
    }

    public ICalendarSelectionCallback callback;

    /**
     * onSelection fires in single mode, onRangeSelection after an accepted range click, and
     * onFromToClick when the start (true) or the end (false) is chosen.
     */
    public interface ICalendarSelectionCallback {
        void onSelection(Calendar date);

        void onRangeSelection(Calendar from, Calendar to);

        void onFromToClick(Calendar day, boolean fromSelection);
    }



    /**
     * One item per month; each item inflates a title, a weekday header and six rows of seven day
     * cells.
     */
    public static class CalendarRecyclerViewAdapter extends RecyclerView.Adapter<CalendarRecyclerViewAdapter.ViewHolder> {


        /**
         * Days strictly between the range start and end, used to give those cells the hovered
         * state; both ends are left out because they are shown as selected.
         */
        private ArrayList<CalendarDay> rangeDays;
        private ArrayList<MonthDisplayHelper> months;
        private int selectionMode = MODE_SINGLE_SELECTION;
        /**
         * Holds the start and end as grid positions, not Calendars; the second is null while only
         * a start is chosen.
         */
        private Pair<DatePosition, DatePosition> selection;
        private ICalendarSelectionCallback callback;
        private SimpleDateFormat monthFormat;
        private Calendar today;
        private Context context;
        private boolean sameDayAllowed;
        private Dates dates;
        /**
         * Even values mean the next range click picks a start, odd values mean it picks an end.
         */
        private int clickCount;
        /**
         * Per adapter, so disableRangeStep raises the limit only for this adapter.
         */
        private int maxRangeDays = 30;

        public void allowSameDaySelection() {
            sameDayAllowed = true;
        }

        /**
         * Raises the limit that isStepAllowed checks from 30 to 365 days.
         */
        public void disableRangeStep() {
            maxRangeDays = 365;
        }


        /**
         * Used in single mode: a click on an enabled cell that is not before today sends that day
         * to the callback and makes it the only selection.
         */
        public class SingleClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                DatePosition position = (DatePosition) v.getTag();
                if (v.isEnabled() && isNotBeforeToday(position)) {
                    v.setSelected(true);

                    if (callback != null) {
                        callback.onSelection(toCalendar(position));
                    }

                    selection = new Pair<>(position, null);
                    // Rebinds every month so the old selection is cleared and the new one is
                    // shown.
                    notifyDataSetChanged();
                }

            }
        }

        public class RangeClickListener implements View.OnClickListener {

            /**
             * Runs after the start or end has been updated. If the length check or the today check
             * fails, a toast is shown (from validateStep) and clickCount stays the same, so the
             * next click is still treated as an end pick.
             */
            private void onSelection(View v) {
                if (validateStep() && isWithinMaxRange()) {
                    v.setSelected(true);
                    if (callback != null) {
                        callback.onRangeSelection(toCalendar(selection.first), toCalendar(selection.second));
                    }
                    evalAndMarkRange();
                    notifyDataSetChanged();
                    clickCount++;
                }

            }

            @Override
            public void onClick(View v) {
                DatePosition position = (DatePosition) v.getTag();


                // Covers any cell other than the current start. For example, with clickCount 0 a
                // click on day 10 makes it the start and clickCount becomes 1; a click on day 15
                // then sets the end and clickCount becomes 2.
                if (v.isEnabled() && isNotBeforeToday(position) && !isSelectionStart(position)) {


                    // Selecting range start date
                    if (clickCount % 2 == 0) {
                        setSelectionStart(position);
                    }
                    // Selecting range end date
                    else {
                        handleSelection(position);
                    }
                    onSelection(v);

                } else if (isSelectionStart(position) && clickCount % 2 == 0) {
                    setSelectionStart(position);
                    onSelection(v);
                } else if (isSelectionStart(position) && clickCount % 2 != 0 && sameDayAllowed) {
                    handleSelection(position);
                    onSelection(v);
                }
            }
        }

        private boolean validateStep() {
            if (!isStepAllowed()) {
                Toast toast = Toast.makeText(context, context.getString(R.string.str_calendar_step_not_allowed), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            return true;
        }


        /**
         * Always true while there is no end. Otherwise the count from Dates.daysBetween between
         * start and end must not exceed maxRangeDays, which is 30 by default.
         */
        private boolean isStepAllowed() {
            if (selection.second == null) return true;
            MonthDisplayHelper start = new MonthDisplayHelper(selection.first.getYear(), selection.first.getMonth(), Calendar.SUNDAY);
            MonthDisplayHelper end = new MonthDisplayHelper(selection.second.getYear(), selection.second.getMonth(), Calendar.SUNDAY);
            return daysBetween(start, end) <= maxRangeDays;
        }

        /**
         * Clearing rangeDays removes the shading of the previous range before the next rebind.
         */
        private void setSelectionStart(DatePosition position) {
            selection = new Pair<>(position, null);
            rangeDays.clear();
            if (callback != null) {
                callback.onFromToClick(toCalendar(position), true);
            }
        }

        /**
         * True when there is no end, or when the current month number is not above the start's
         * month number. Otherwise daysBetween builds its second date from the current month with
         * the end's row and column, and the absolute day count must be at most 365.
         */
        private boolean isWithinMaxRange() {
            if (selection.second == null) return true;
            MonthDisplayHelper start = new MonthDisplayHelper(selection.first.getYear(), selection.first.getMonth(), Calendar.SUNDAY);
            Calendar today = Calendar.getInstance();

            MonthDisplayHelper currentDate = new MonthDisplayHelper(today.get(Calendar.YEAR), today.get(Calendar.MONTH), Calendar.SUNDAY);

            if (currentDate.getMonth() <= start.getMonth()) {
                return true;
            }

            return Math.abs(daysBetween(start, currentDate)) <= 365;
        }


        /**
         * selectedRange.first is read here, so a null pair throws; a null second just gives a
         * start with no end.
         */
        public CalendarRecyclerViewAdapter(Context ctx, ArrayList<MonthDisplayHelper> months
                , int selectionMode, Pair<Calendar, Calendar> selectedRange) {

            today = Calendar.getInstance();
            dates = new Dates();
            // Titles are formatted with US month names, giving a short month name followed by a
            // four-digit year.
            monthFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
            context = ctx;
            this.months = months;
            this.selectionMode = selectionMode;
            clickCount = 0;
            rangeDays = new ArrayList<>();
            sameDayAllowed = false;

            selection = new Pair<>(DatePosition.fromCalendar(selectedRange.first),
                    DatePosition.fromCalendar(selectedRange.second));
        }


        @Override
        public CalendarRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_calendar_month, viewGroup, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MonthDisplayHelper helper = months.get(position);
            // The cast-free null check skips binding, leaving whatever the recycled holder showed.
            if (helper != null) {
                bindMonth(holder, helper);
            }
        }

        @Override
        public int getItemCount() {
            return months.size();
        }

        /**
         * getDigitsForRow also returns the spill-over day numbers of the previous and next months;
         * bindDay hides those cells instead of leaving them blank.
         */
        private void bindDays(ViewHolder holder, MonthDisplayHelper helper) {

            for (int i = 0; i < 6; i++) {
                // Sixth row is located at index 7. Cause rows are indexed starting from zero.
                ViewGroup row = (ViewGroup) holder.rootView.getChildAt(i + 2); // Skip title + header, which are the first 2 view groups in the holder's root.

                int[] days = helper.getDigitsForRow(i);

                    /*
                      Now for each row we can bind every single view's content for the respective 7 days
                    */
                for (int j = 0; j < 7; j++) {
                    AppCompatTextView child = (AppCompatTextView) row.getChildAt(j);
                    child.setText(String.valueOf(days[j]));
                    bindDay(child, i, j, helper);

                }
            }
        }


        private void bindMonth(ViewHolder holder, MonthDisplayHelper helper) {

            // Starts from now, lets Dates adjust the calendar, then sets month and year so only
            // the title's month and year come from the helper.
            Calendar monthCal = Calendar.getInstance();
            dates.flattenDownCalendarWithFirstDay(monthCal);
            monthCal.set(Calendar.MONTH, helper.getMonth());
            monthCal.set(Calendar.YEAR, helper.getYear());
            holder.title.setText(monthFormat.format(monthCal.getTime()));

            bindWeekHeader(holder, helper);
            bindDays(holder, helper);

        }

        /**
         * An end click on a date earlier than the start makes that date the new start. clickCount
         * is raised here and again in onSelection: with clickCount 1 it goes to 2 and then 3, so
         * the next click is still an end pick. The second is null in that branch, so both checks
         * pass and the callback always fires when set.
         */
        private void handleSelection(DatePosition position) {
            if (position.isBefore(selection.first)) {
                selection = new Pair<>(position, null);
                clickCount++;
                if (callback != null && validateStep() && isWithinMaxRange()) {

                    callback.onFromToClick(toCalendar(position), true);
                }
            } else {
                // Otherwise the clicked date becomes the end; onFromToClick(false) fires only if
                // the length and today checks pass, but the end is stored even when they fail.
                selection = new Pair<>(selection.first, position);
                if (callback != null && isStepAllowed() && isWithinMaxRange()) {
                    callback.onFromToClick(toCalendar(position), false);
                }
            }
            rangeDays.clear();
        }


        /**
         * Only cells in today's month and year are checked against today's day; any other month
         * returns true. For example, with today the 14th, the cell for the 9th of this month gives
         * false.
         */
        private boolean isNotBeforeToday(DatePosition position) {
            MonthDisplayHelper currentDate = new MonthDisplayHelper(today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH), Calendar.SUNDAY);
            return today.get(Calendar.YEAR) != position.getYear() || today.get(Calendar.MONTH) != position.getMonth() ||
                    today.get(Calendar.DAY_OF_MONTH) <= currentDate.getDayAt(position.getRow(), position.getColumn());
        }

        /**
         * Year and month come from the position and the day from toCalendar, so the comparison is
         * done on calendar values rather than grid cells.
         */
        private boolean isSelectionStart(DatePosition position) {
            if (selection == null) return false;

            Calendar from = toCalendar(selection.first);
            Calendar selected = toCalendar(position);
            return (from.get(Calendar.YEAR) == position.getYear()
                    && from.get(Calendar.MONTH) == position.getMonth()
                    && from.get(Calendar.DAY_OF_MONTH) == selected.get(Calendar.DAY_OF_MONTH));
        }

        /**
         * In range mode both ends are selected and any enabled cell whose date is in rangeDays
         * gets the hovered state; in single mode only selection.first is marked.
         */
        private void applySelectionStyle(AppCompatTextView child, DatePosition position, MonthDisplayHelper helper) {

            if (selectionMode == MODE_RANGE_SELECTION) {

                if (selection.first != null && selection.first.isSameDate(position)) {
                    child.setSelected(true);

                } else if (selection.second != null && selection.second.isSameDate(position)) {
                    child.setSelected(true);
                } else {

                    child.setHovered(false);
                    child.setSelected(false);
                }

                for (CalendarDay day : rangeDays) {

                    // isEnabled is read here, which is why bindDay sets the enabled state before
                    // calling this method; hidden spill-over cells are never hovered.
                    if (day.matches(helper, position) && child.isEnabled()) {
                        child.setHovered(true);
                    }
                }


            } else if (selectionMode == MODE_SINGLE_SELECTION) {

                if (selection.first != null && selection.first.isSameDate(position)) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
            }
        }

        /**
         * Only days of the current month earlier than today are disabled. Earlier months are never
         * built by setDefaultCalendarAdapter.
         */
        private void disableIfPast(AppCompatTextView child, int row, int col, MonthDisplayHelper helper) {
            // Disable if past
            if ((helper.getYear() == today.get(Calendar.YEAR) &&
                    helper.getMonth() == today.get(Calendar.MONTH) &&
                    helper.getDayAt(row, col) < today.get(Calendar.DAY_OF_MONTH))
                    ) {
                child.setEnabled(false);
            }
        }

        /**
         * Each bind sets the tag, enabled state, visibility, selection style, today mark and click
         * listener again, because cells are recycled between months.
         */
        private void bindDay(AppCompatTextView child, int row, int col, MonthDisplayHelper helper) {

            DatePosition position =
                    new DatePosition(row, col, helper.getYear(), helper.getMonth());

            // Listeners read this tag on click to learn which date the cell shows.
            child.setTag(position);
            // Hide the days that are not in the current month
            if (!helper.isWithinCurrentMonth(row, col)) {
                child.setEnabled(false);
                child.setVisibility(View.INVISIBLE);

            } else {
                child.setEnabled(true);
                disableIfPast(child, row, col, helper);
                child.setVisibility(View.VISIBLE);
            }

            // Selection and range shadow
            applySelectionStyle(child, position, helper);

            markToday(helper, child, row, col);

            if (selectionMode == MODE_RANGE_SELECTION) {
                // A new listener object is attached on each bind; all of them share the adapter's
                // selection and clickCount.
                child.setOnClickListener(new RangeClickListener());
            } else if (selectionMode == MODE_SINGLE_SELECTION) {
                child.setOnClickListener(new SingleClickListener());
            }
        }

        /**
         * Turns a grid position back into a date by looking up the day at that row and column.
         * Only year, month and day are set, so the time of day stays that of the moment of the
         * call.
         */
        private Calendar toCalendar(DatePosition position) {
            if (position == null) return null;
            Calendar selected = Calendar.getInstance();
            MonthDisplayHelper helper = new MonthDisplayHelper(position.getYear(), position.getMonth());
            selected.set(position.getYear(), position.getMonth(), helper.getDayAt(position.getRow(), position.getColumn()));
            return selected;
        }

        /**
         * The day numbers come from selection.first's row and column on the first helper and
         * selection.second's row and column on the second helper, not from the helpers' own dates,
         * so selection.second must not be null.
         */
        private long daysBetween(MonthDisplayHelper start, MonthDisplayHelper currentDate) {
            Calendar left = Calendar.getInstance();
            left.set(start.getYear(), start.getMonth(),
                    start.getDayAt(selection.first.getRow(), selection.first.getColumn()));

            Calendar right = Calendar.getInstance();
            right.set(currentDate.getYear(), currentDate.getMonth(),
                    currentDate.getDayAt(selection.second.getRow(), selection.second.getColumn()));

            return dates.daysBetween(left, right);
        }

        /**
         * Counts month boundaries between the two dates, taking one month off when the end day
         * lands before the start day. For example, the 5th of November and the 3rd of January in
         * the next year give a day difference of -2, corrected to 30 + 3 - 5 = 28, and months 0 -
         * 10 + 12 × 1 = 2.
         */
        private int countMonthsBetween(Calendar left, Calendar right) {

            int lastMonthDaysDiff = right.get(Calendar.DAY_OF_MONTH) - left.get(Calendar.DAY_OF_MONTH);


            int monthsBetween = 0;

            if (lastMonthDaysDiff < 0) {
                int maxDays = left.getActualMaximum(Calendar.DAY_OF_MONTH);

                lastMonthDaysDiff = maxDays + right.get(Calendar.DAY_OF_MONTH)
                        - left.get(Calendar.DAY_OF_MONTH);
                if (lastMonthDaysDiff <= 0) monthsBetween--;
            }


            int lastMonthDiff = right.get(Calendar.MONTH) - left.get(Calendar.MONTH);
            int lastYearDiff = right.get(Calendar.YEAR) - left.get(Calendar.YEAR);
            monthsBetween += lastMonthDiff + (12 * lastYearDiff);

            return monthsBetween;
        }

        private boolean isSameMonth() {

            return selection.first.getMonth() == selection.second.getMonth() &&
                    selection.first.getYear() == selection.second.getYear();
        }


        /**
         * Fills rangeDays with the days strictly between the start and the end. For example, a
         * start on the 28th of January and an end on the 3rd of March give the 29th to 31st of
         * January, every day of February, and then the 1st and 2nd of March.
         */
        public void evalAndMarkRange() {
            if (selection.second == null) return;


            rangeDays.clear();

            if (isSameMonth()) {
                MonthDisplayHelper helper = new MonthDisplayHelper(selection.first.getYear(),
                        selection.first.getMonth(), Calendar.SUNDAY);
                int start = helper.getDayAt(selection.first.getRow(), selection.first.getColumn());
                int end = helper.getDayAt(selection.second.getRow(), selection.second.getColumn());
                // A start on the 10th and an end on the 14th of the same month add the 11th, 12th
                // and 13th; adjacent or equal days add nothing.
                for (int i = start + 1; i < end; i++) {
                    CalendarDay day = new CalendarDay(i, selection.first.getMonth(), selection.first.getYear());
                    rangeDays.add(day);
                }
                return;
            }

            MonthDisplayHelper start = new MonthDisplayHelper(selection.first.getYear(),
                    selection.first.getMonth(), Calendar.SUNDAY);

            int startDay = start.getDayAt(selection.first.getRow(), selection.first.getColumn());

            MonthDisplayHelper end = new MonthDisplayHelper(selection.second.getYear(),
                    selection.second.getMonth(), Calendar.SUNDAY);

            int endDay = end.getDayAt(selection.second.getRow(), selection.second.getColumn());
            for (int i = startDay + 1; i <= start.getNumberOfDaysInMonth(); i++) {
                CalendarDay day = new CalendarDay(i, selection.first.getMonth(), selection.first.getYear());
                rangeDays.add(day);
            }

            Calendar startCal = Calendar.getInstance();

            startCal.set(start.getYear(), start.getMonth(), start.getDayAt(selection.first.getRow(),
                    selection.first.getColumn()));

            dates.flattenDownCalendar(startCal);

            Calendar endCal = Calendar.getInstance();
            endCal.set(end.getYear(), end.getMonth(), end.getDayAt(selection.second.getRow(),
                    selection.second.getColumn()));

            dates.flattenDownCalendar(endCal);


            // Both ends are passed through Dates.flattenDownCalendar before counting, so the time
            // of day does not affect the count.
            int monthsBetween = countMonthsBetween(startCal, endCal);

            if (monthsBetween >= 1) {

                Calendar cal = Calendar.getInstance();
                cal.set(start.getYear(), start.getMonth(), 1);
                dates.flattenDownCalendar(cal);
                // monthsBetween minus one full months are added, starting with the month after the
                // start month; with 2 this adds just the month in between.
                for (int i = 0; i < monthsBetween - 1; i++) {

                    cal.add(Calendar.MONTH, 1);
                    int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    for (int j = 1; j <= maxDays; j++) {
                        CalendarDay day = new CalendarDay(j, cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
                        rangeDays.add(day);
                    }
                }
            }

            for (int i = 1; i < endDay; i++) {
                CalendarDay day = new CalendarDay(i, selection.second.getMonth(), selection.second.getYear());
                rangeDays.add(day);
            }
        }


        /**
         * Marks today's cell with the activated state and clears it for other months and for
         * hidden cells.
         */
        private void markToday(MonthDisplayHelper helper, AppCompatTextView child, int row, int col) {
            if (helper.isWithinCurrentMonth(row, col)) {
                if (helper.getYear() == today.get(Calendar.YEAR)
                        && helper.getMonth() == today.get(Calendar.MONTH)) {
                    // If is today in current month
                    if (helper.getDayAt(row, col) == today.get(Calendar.DAY_OF_MONTH)) {
                        child.setActivated(true);
                    }
                } else child.setActivated(false);
            } else {
                child.setActivated(false);
            }
        }

        private void bindWeekHeader(ViewHolder holder, MonthDisplayHelper helper) {
            // Only a Sunday-first grid gets labels: getShortWeekdays is indexed from
            // Calendar.SUNDAY, which is 1, so i + 1 runs over Sunday to Saturday, and each label
            // is the first letter in upper case. Other start days leave the header text as it is.
            if (helper.getWeekStartDay() == Calendar.SUNDAY) {
                for (int i = 0; i < 7; i++) {
                    AppCompatTextView child = (AppCompatTextView) holder.headerRow.getChildAt(i);
                    child.setText(DateFormatSymbols.getInstance(Locale.ENGLISH)
                            .getShortWeekdays()[i + 1].toUpperCase().substring(0, 1));
                }
            } else if (helper.getWeekStartDay() == Calendar.MONDAY) {

            } else {
            }
        }

        public void setSelectionCallback(ICalendarSelectionCallback callback) {
            this.callback = callback;
        }

        /**
         * Both Calendars are converted to grid positions, the range is computed again from the new
         * ends, and every month is rebound.
         */
        public void updateCurrentSelection(Pair<Calendar, Calendar> selection) {
            this.selection = new Pair<>(DatePosition.fromCalendar(selection.first),
                    DatePosition.fromCalendar(selection.second));
            rangeDays.clear();
            evalAndMarkRange();
            notifyDataSetChanged();
        }

        /**
         * A plain day/month/year value used to list the days that are shaded inside a range; month
         * uses Calendar's zero-based numbering.
         */
        public static class CalendarDay {
            int day;
            int month;
            int year;

            public CalendarDay(int d, int m, int y) {
                this.day = d;
                this.month = m;
                this.year = y;
            }

            public int getDay() {
                return day;
            }

            /**
             * The day comes from the helper at the position's cell, while month and year come from
             * the position itself.
             */
            public boolean matches(MonthDisplayHelper helper, DatePosition position) {
                return this.getDay() == helper.getDayAt(position.getRow(), position.getColumn())
                        && this.getMonth() == position.getMonth()
                        && this.getYear() == position.getYear();
            }

            public int getMonth() {
                return month;
            }

            public int getYear() {
                return year;
            }
        }

        /**
         * Looks up the title, the weekday header and the root group; bindDays reaches the day rows
         * as children 2 to 7 of the root.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {

            public ViewGroup rootView;
            public AppCompatTextView title;
            public ViewGroup headerRow;

            public ViewHolder(View v) {
                super(v);
                rootView = (ViewGroup) v.findViewById(R.id.cal_view_root);
                title = (AppCompatTextView) v.findViewById(R.id.cal_view_title);
                headerRow = (ViewGroup) v.findViewById(R.id.cal_view_header_row);
            }
        }

        /**
         * Stores a date as a cell of its month grid; the day is recovered with
         * MonthDisplayHelper.getDayAt, so every helper used with it must have the same week start,
         * Sunday here.
         */
        public static class DatePosition {
            int month, year, row, column;

            public DatePosition(int row, int col, int year, int month) {
                this.row = row;
                this.column = col;
                this.year = year;
                this.month = month;
            }

            public int getRow() {
                return row;
            }

            public int getYear() {
                return year;
            }

            public int getMonth() {
                return month;
            }

            public int getColumn() {
                return column;
            }

            /**
             * Returns null for a null Calendar; otherwise finds the row and column of the day in a
             * Sunday-first grid of its month.
             */
            public static DatePosition fromCalendar(Calendar date) {
                if (date == null) return null;
                MonthDisplayHelper helper = new MonthDisplayHelper(date.get(Calendar.YEAR),
                        date.get(Calendar.MONTH), Calendar.SUNDAY);
                return new DatePosition(helper.getRowOf(date.get(Calendar.DAY_OF_MONTH)),
                        helper.getColumnOf(date.get(Calendar.DAY_OF_MONTH)),
                        helper.getYear(),
                        helper.getMonth());
            }

            /**
             * Two positions match only if cell, month and year are all equal, which for the same
             * month grid means the same day.
             */
            public boolean isSameDate(DatePosition pos) {
                return this.row == pos.getRow() &&
                        this.column == pos.getColumn() &&
                        this.year == pos.getYear() &&
                        this.month == pos.getMonth();
            }

            /**
             * True for an earlier year, for an earlier month in the same year, or for an earlier
             * day in the same month. A later year with an earlier month number falls to the last
             * check and gives false.
             */
            public boolean isBefore(DatePosition date) {
                MonthDisplayHelper thisDate = new MonthDisplayHelper(getYear(), getMonth(), Calendar.SUNDAY);
                MonthDisplayHelper other = new MonthDisplayHelper(date.getYear(), date.getMonth(),
                        Calendar.SUNDAY);
                if (thisDate.getYear() < other.getYear())
                    return true;
                if (thisDate.getMonth() < other.getMonth() && thisDate.getYear() == date.getYear()) {
                    return true;
                } else {
                    return thisDate.getDayAt(getRow(), getColumn()) < other.getDayAt(date.getRow(), date.getColumn())
                            && thisDate.getMonth() == other.getMonth()
                            && thisDate.getYear() == date.getYear();
                }
            }


        }
    }


}
