/*
 * Shows a scrolling calendar, either for one day or for a start-to-end range, and reports the
 * chosen dates to the hosting context through ICalendarCallbacks. onCreate reads the mode and the
 * starting FROM/TO pair from the arguments, and initViewModel later wires these into the
 * CalendarRecyclerView. The fragment and the recycler both refer to mCurrentSelectionPair. The
 * Today button replaces the pair and confirms it at once, while the confirm button reports
 * whatever pair is current. Subclasses supply updateDefaultDates and the selection callbacks.
 */
package com.renrovan.systems.ui.fragments.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.interfaces.ICalendarCallbacks;
import com.renrovan.systems.ui.views.common.CalendarRecyclerView;

import java.util.Calendar;

public abstract class BaseCalendarFragment extends BaseFragment implements View.OnClickListener, CalendarRecyclerView.ICalendarSelectionCallback
{

    public static final String SELECTION_MODE = "DATE_SELECTION_MODE";
    public static final int MODE_RANGE_SELECTION = 1;
    public static final int MODE_DAY_SELECTION = 0;
    public static final String TO = "TO";
    public static final String FROM = "FROM";
    public static final String SERVICE_TYPE = "SERVICE_TYPE";

    /**
     * Read from the arguments in onCreate. MODE_RANGE_SELECTION (1) picks a start and end day and
     * MODE_DAY_SELECTION (0) picks one day; a missing argument gives 0.
     */
    public int mSelectionMode;

    public CalendarRecyclerView mRecyclerView;
    public Button mConfirmButton;
    public Button mTodayButton;

    public ICalendarCallbacks mCalendarCallbacks;

    public Dates mDates = new Dates();

    public int mService;

    /**
     * Start and end of the current selection, first built from the FROM and TO arguments; in day
     * mode second is null. Today replaces the whole pair instead of changing its dates.
     */
    public Pair<Calendar, Calendar> mCurrentSelectionPair;

    @Override
    public void initViewModel(View view)
    {
        referenceViews(view);

        mCalendarCallbacks = ((ICalendarCallbacks) getContext());

        // Runs after the views are found and before the recycler is given the pair, so a subclass
        // can put default dates into mCurrentSelectionPair here.
        updateDefaultDates();

        // GridLayoutManager extends LinearLayoutManager, so one variable holds either; tablets in
        // landscape get two columns.
        LinearLayoutManager linearLayoutManager;
        // If it is a tablet and it is in landscape orientation will be used a grid layout
        if(LMTApplication.isTablet() && getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)
            linearLayoutManager = new GridLayoutManager(getContext(),2);
        else
            linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Mode, callback and pair are all set on the recycler before its adapter is installed.
        mRecyclerView.setSelectionMode(mSelectionMode);
        mRecyclerView.setSelectionCallback(this);
        mRecyclerView.setSelectionPair(mCurrentSelectionPair);
        mRecyclerView.setDefaultCalendarAdapter();

        if (mSelectionMode == MODE_RANGE_SELECTION)
        {
            mConfirmButton.setVisibility(View.VISIBLE);

            // In range mode the confirm button becomes visible and Today is moved to the parent's
            // left edge with a margin; adding LEFT_OF with 0 drops that anchor so Today no longer
            // sits beside the confirm button.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTodayButton.getLayoutParams();

            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.LEFT_OF, 0);

            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_8);

            mTodayButton.setLayoutParams(params);
        }

        mConfirmButton.setOnClickListener(this);
        mTodayButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        if (v.equals(mConfirmButton))
        {
            // A range needs an end day. Without one a toast is shown and nothing is reported,
            // while day mode confirms with second null.
            if (mSelectionMode == MODE_RANGE_SELECTION && mCurrentSelectionPair.second == null)
            {
                Toast.makeText(getContext(), getString(R.string.error_no_checkout_date), Toast.LENGTH_SHORT).show();
                return;
            }
            else if (mCalendarCallbacks != null)
            {
                mCalendarCallbacks.onDateConfirmed(mCurrentSelectionPair.first, mCurrentSelectionPair.second);
            }
        }
        else if (v.equals(mTodayButton))
        {
            Calendar today = Calendar.getInstance();

            // In range mode Today selects today through tomorrow, so pressing it on the 10th gives
            // the 10th to the 11th, and the list scrolls back to its first item.
            if (mSelectionMode == MODE_RANGE_SELECTION)
            {
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DAY_OF_MONTH, 1);

                mCurrentSelectionPair = new Pair<>(today, tomorrow);

                mRecyclerView.updateSelectionPair(mCurrentSelectionPair);

                mRecyclerView.getLayoutManager().scrollToPosition(0);

                onRangeSelection(mCurrentSelectionPair.first, mCurrentSelectionPair.second);
            }
            else if (mSelectionMode == MODE_DAY_SELECTION)
            {
                mCurrentSelectionPair = new Pair<>(today, null);
                onSelection(mCurrentSelectionPair.first);
            }

            // Today confirms at once through the callback without waiting for the confirm button;
            // in a mode that is neither 0 nor 1 the old pair is reported unchanged.
            if (mCalendarCallbacks != null)
            {
                mCalendarCallbacks.onDateConfirmed(mCurrentSelectionPair.first, mCurrentSelectionPair.second);
            }
        }
    }

    /**
     * Update default date or dates, depending on the type of calendar
     */
    public abstract void updateDefaultDates();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are read here, before onViewCreated calls initViewModel, so the mode and pair
        // exist when the recycler is set up; absent FROM or TO entries give null ends.
        Calendar from = (Calendar) getArguments().getSerializable(FROM);
        Calendar to = (Calendar) getArguments().getSerializable(TO);
        mService = getArguments().getInt(SERVICE_TYPE);

        mCurrentSelectionPair = new Pair<>(from, to);

        mSelectionMode = getArguments().getInt(SELECTION_MODE);
    }

    @Override
    public void onDestroyView()
    {
        mCurrentSelectionPair = null;
        super.onDestroyView();
    }

    public void referenceViews(View view)
    {
        mRecyclerView = (CalendarRecyclerView) view.findViewById(R.id.recycler_view);
        mConfirmButton = (Button) view.findViewById(R.id.confirm_btn);
        mTodayButton = (Button) view.findViewById(R.id.today_btn);
    }
}
