/*
 * Lets the user edit a BaseTimeModel from the launching intent, either as a date range or as a
 * single day, through a CalendarRecyclerView and a row of shortcut buttons. onPreCreate must fill
 * timeModel and selectionMode before initViewModel runs, because the view setup reads both.
 * Calendar callbacks and shortcut clicks write into that one model in place, and the toolbar title
 * is redrawn from it. The okay button hands back the same model object.
 */
package com.renrovan.systems.ui.activities.flight;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.common.CalendarRecyclerView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Lets the user pick flight dates, either a range or a single day. The edited model is returned in
 * the "MODEL" extra with result code RESULT_CODE_DATE.
 */
public class FlightCalendarActivity extends BaseActivity implements View.OnClickListener, CalendarRecyclerView.ICalendarSelectionCallback {

    public Dates dateHelper = new Dates();

    public Button sameDayButton;
    public Button twoDaysButton;
    public Button threeDaysButton;
    public Button fourDaysButton;
    public Button oneWeekButton;
    public Button twoWeeksButton;
    public Button okayButton;

    public CalendarRecyclerView calendarRecyclerView;

    /**
     * Set from the MODEL extra in onPreCreate and then changed in place by onClick and by the
     * calendar callbacks, so the returned extra carries every edit.
     */
    public BaseTimeModel timeModel;
    // MODE_RANGE_SELECTION = range selection, anything else = single selection
    public int selectionMode = CalendarRecyclerView.MODE_RANGE_SELECTION;

    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_calendar;
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();
        if (getIntent() != null && getIntent().getExtras() != null) {
            timeModel = (BaseTimeModel) getIntent().getParcelableExtra("MODEL");
            // Without a DATE_SELECTION_MODE extra the screen falls back to range selection.
            selectionMode = getIntent().getIntExtra("DATE_SELECTION_MODE", CalendarRecyclerView.MODE_RANGE_SELECTION);
        } else {
            finish();
        }

    }

    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        referenceViews();
        initCalendarRecyclerView();
        updateToolbarTitle(timeModel.getFromDate(), timeModel.getToDate());

        // The shortcuts only set a return date, so they are hidden in single selection mode.
        if (selectionMode != CalendarRecyclerView.MODE_RANGE_SELECTION) {
            findViewById(R.id.shortcutLayout).setVisibility(View.GONE);
        }
    }

    /**
     * The mode, callback and starting pair are all set before setDefaultCalendarAdapter. The
     * adapter is read only after that call, and the cast throws if getAdapter returns any other
     * type.
     */
    public final void initCalendarRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        calendarRecyclerView.setLayoutManager(linearLayoutManager);
        calendarRecyclerView.setHasFixedSize(true);
        calendarRecyclerView.setSelectionMode(selectionMode);
        calendarRecyclerView.setSelectionCallback(this);
        calendarRecyclerView.setSelectionPair(new Pair<>(timeModel.getFromDate(), timeModel.getToDate()));
        calendarRecyclerView.setDefaultCalendarAdapter();

        CalendarRecyclerView.CalendarRecyclerViewAdapter recyclerAdapter =
                (CalendarRecyclerView.CalendarRecyclerViewAdapter) calendarRecyclerView.getAdapter();
        recyclerAdapter.disableRangeStep();
        recyclerAdapter.allowSameDaySelection();
    }

    /**
     * calendarRecyclerView is assigned here, so this must run before initCalendarRecyclerView,
     * which is the order initViewModel uses.
     */
    public final void referenceViews() {
        sameDayButton = (Button) findViewById(R.id.sameDay);
        twoDaysButton = (Button) findViewById(R.id.twoDays);
        threeDaysButton = (Button) findViewById(R.id.threeDays);
        fourDaysButton = (Button) findViewById(R.id.fourDays);
        oneWeekButton = (Button) findViewById(R.id.oneWeek);
        twoWeeksButton = (Button) findViewById(R.id.twoWeeks);
        okayButton = (Button) findViewById(R.id.okay);


        // All seven buttons share the activity's onClick, which tells them apart by comparing the
        // clicked view.
        sameDayButton.setOnClickListener(FlightCalendarActivity.this);
        twoDaysButton.setOnClickListener(FlightCalendarActivity.this);
        threeDaysButton.setOnClickListener(FlightCalendarActivity.this);
        fourDaysButton.setOnClickListener(FlightCalendarActivity.this);
        oneWeekButton.setOnClickListener(FlightCalendarActivity.this);
        twoWeeksButton.setOnClickListener(FlightCalendarActivity.this);
        okayButton.setOnClickListener(FlightCalendarActivity.this);

        calendarRecyclerView = (CalendarRecyclerView) findViewById(R.id.recyclerView);

    }

    /**
     * Nothing is drawn when the base class has no mToolbarTitle. In range mode a null toDate fills
     * the second slot with an empty string, so a half-picked range shows only the departure.
     */
    public final void updateToolbarTitle(Calendar fromDate, Calendar toDate) {
        if (mToolbarTitle != null) {
            if (selectionMode == CalendarRecyclerView.MODE_RANGE_SELECTION) {
                mToolbarTitle.setText(String.format(getString(R.string.str_flight_calendar_title_range),
                        Dates.getDisplaySearchDateSingle(fromDate),
                        toDate != null ? Dates.getDisplaySearchDateSingle(toDate) : ""));
            } else {
                //Single selection mode
                mToolbarTitle.setText(String.format(getString(R.string.str_flight_calendar_title_single),
                        Dates.getDisplaySearchDateSingle(fromDate)));
            }
        }
    }


    @Override
    public void onClick(View v) {

        // The copy lets days be added without moving the from date. For example, a from date of
        // the 10th plus threeDays gives a to date of the 13th. sameDay stores the unchanged copy,
        // so from and to match.
        GregorianCalendar calendarChange = new GregorianCalendar();
        calendarChange.setTime(timeModel.getFromDate().getTime());

        if (v.equals(twoDaysButton)) {
            calendarChange.add(Calendar.DATE, 2);
            timeModel.setToDate(calendarChange);
        } else if (v.equals(threeDaysButton)) {
            calendarChange.add(Calendar.DATE, 3);
            timeModel.setToDate(calendarChange);
        } else if (v.equals(fourDaysButton)) {
            calendarChange.add(Calendar.DATE, 4);
            timeModel.setToDate(calendarChange);
        } else if (v.equals(oneWeekButton)) {
            calendarChange.add(Calendar.DATE, 7);
            timeModel.setToDate(calendarChange);
        } else if (v.equals(twoWeeksButton)) {
            calendarChange.add(Calendar.DATE, 14);
            timeModel.setToDate(calendarChange);
        } else if (v.equals(sameDayButton)) {
            timeModel.setToDate(calendarChange);
        }

        // A missing to date blocks confirmation only in range mode. In single mode the model goes
        // back with no to date.
        if (v.equals(okayButton)) {
            if (selectionMode == CalendarRecyclerView.MODE_RANGE_SELECTION && timeModel.getToDate() == null) {
                Toast.makeText(this, getString(R.string.error_please_select_return_date), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("MODEL", timeModel);
            setResult(BaseFlightSearchActivity.RESULT_CODE_DATE, resultIntent);
            finish();
        } else {
            // Every click other than okay, including a tap on any other view wired here, pushes
            // the model's pair back to the calendar and refreshes the title.
            calendarRecyclerView.updateSelectionPair(new Pair<>(timeModel.getFromDate(), timeModel.getToDate()));
            updateToolbarTitle(timeModel.getFromDate(), timeModel.getToDate());
        }
    }


    /**
     * Range selection callback implementation
     */
    @Override
    public void onRangeSelection(Calendar in, Calendar out) {
        Logger.d("FlightCalendarActivity", "onRangeSelection");
        // Both ends of the range are stored through updateWith. The okay check later reads the to
        // date from this model.
        timeModel.updateWith(in, out);

    }

    /**
     * Single selection callback implementation
     */
    @Override
    public void onSelection(Calendar in) {
        Logger.d("FlightCalendarActivity", "onSelection");
        // Passing null clears any earlier return date, so a single selection never keeps a stale
        // to date.
        timeModel.updateWith(in, null);
        updateToolbarTitle(in, null);
    }

    /**
     * Implementation of From and To click callback notifying if the clicked item is the from or the to
     */
    @Override
    public void onFromToClick(Calendar value, boolean isFrom) {
        Logger.d("FlightCalendarActivity", "onFromToClick");
        // Picking a new from date drops the old to date. In range mode okay is then refused until
        // a return date is chosen again.
        if (isFrom) {
            timeModel.setToDate(null);
        }
        // For a from click the title shows the clicked day with a blank return. For a to click it
        // pairs the model's from date with the clicked day.
        updateToolbarTitle(isFrom ? value : timeModel.getFromDate(), isFrom ? null : value);
    }

}
