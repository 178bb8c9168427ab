/*
 * Shows the calendar's current selection as text in a TextView supplied from outside. The
 * selection callbacks store the chosen dates in the inherited mCurrentSelectionPair and write
 * either a single-date or a range string. updateDefaultDates writes that stored pair again. No
 * text appears until setTextView has been called, because every write is skipped while the view is
 * null.
 */
package com.renrovan.systems.ui.fragments.common;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.fragments.base.BaseCalendarFragment;
import com.renrovan.systems.ui.views.common.CalendarRecyclerView;

import java.util.Calendar;

public class CalendarFragment extends BaseCalendarFragment implements CalendarRecyclerView.ICalendarSelectionCallback, View.OnClickListener {

    public static String getFragmentTag() {
        return "CalendarFragment";
    }

    public TextView dateTextView;

    public static CalendarFragment newInstance(Bundle arguments) {
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onFromToClick(Calendar date, boolean isStartDate) {

    }

    @Override
    public void onRangeSelection(Calendar from, Calendar to) {
        // The pair is stored before the null check on the view, so a selection made with no view
        // attached is kept and updateDefaultDates can show it later.
        mCurrentSelectionPair = new Pair<>(from, to);

        // A null end date means only a start has been picked, so the single-date format is used
        // instead of the range format.
        if (to == null && dateTextView != null) {
            dateTextView.setText(Dates.getDisplaySearchDateSingle(from));
        } else if (dateTextView != null) {
            dateTextView.setText(Dates.getDisplaySearchDate(from, to));
        }
    }

    @Override
    public void onSelection(Calendar date) {
        // The second slot is left null, and updateDefaultDates reads that as a single-date
        // selection.
        mCurrentSelectionPair = new Pair<>(date, null);

        if (dateTextView != null) {
            dateTextView.setText(Dates.getDisplaySearchDateSingle(date));
        }
    }

    public void setTextView(TextView textView) {
        this.dateTextView = textView;
    }

    @Override
    public void updateDefaultDates() {
        // Nothing is written until some selection has been stored.
        if (mCurrentSelectionPair != null) {
            // This uses the same single-versus-range rule as onRangeSelection, so the redrawn text
            // matches what the callbacks showed.
            if (mCurrentSelectionPair.second == null && dateTextView != null) {
                dateTextView.setText(Dates.getDisplaySearchDateSingle(mCurrentSelectionPair.first));
            } else if (dateTextView != null) {
                dateTextView.setText(Dates.getDisplaySearchDate(mCurrentSelectionPair.first, mCurrentSelectionPair.second));
            }
        }
    }
}
