package com.renrovan.systems.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseHotelSearchActivity;
import com.renrovan.systems.ui.fragments.common.CalendarFragment;
import com.renrovan.systems.ui.views.common.CalendarRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Destination by autosuggest, dates by the calendar, guests by the occupancy picker; results, recents. */
public class HotelSearchTest extends HotelTestBase {

    @Test
    public void searchByDestinationDatesAndGuests() {
        Activity home = home();
        BaseHotelSearchActivity search = (BaseHotelSearchActivity) hotelSearch(home);
        pickDestination(search, "New", "New York, United States");
        assertTrue(texts(search).toString(), texts(search).containsAll(java.util.Arrays.asList("Hudson Park Hotel", "Brooklyn Bridge Inn", "1/2")));

        // dates: confirm without a check-out, then more than 30 nights, then 2 nights
        View calendar = calendar(search);
        day(calendar, 2).performClick();
        calendar.findViewById(R.id.confirm_btn).performClick();
        assertEquals(search.getString(R.string.error_no_checkout_date), ShadowToast.getTextOfLatestToast());
        day(calendar, 40).performClick();
        assertEquals(search.getString(R.string.str_calendar_step_not_allowed), ShadowToast.getTextOfLatestToast());
        day(calendar, 4).performClick();
        calendar.findViewById(R.id.confirm_btn).performClick();
        idle(300);
        shows(search, "1/2");
        assertEquals(2, nights(search));

        // guests: adults per room stop at 4
        search.findViewById(R.id.occupancy_edit_text).performClick();
        idle(300);
        for (int i = 0; i < 4; i++) search.findViewById(R.id.occupancy_adults_add).performClick();
        assertEquals("4 adults", ((TextView) search.findViewById(R.id.occupancy_adults)).getText().toString());
        search.findViewById(R.id.ok_btn).performClick();
        idle(300);
        // only the suite takes 4 guests
        shows(search, "1 result");
        assertTrue(texts(search).contains("Hudson Park Hotel") && !texts(search).contains("Brooklyn Bridge Inn"));
        assertEquals(4, search.getSearchParams().getOccupancy().getAdultsTotal());

        // the search is kept as a recent and opens the next search
        search.finish();
        idle(300);
        BaseHotelSearchActivity again = (BaseHotelSearchActivity) hotelSearch(home);
        assertEquals("71406", again.getSearchParams().getLocation().getRegionId());
        assertEquals(2, nights(again));

        // occupancy caps: 9 rooms, then the add link hides; 1 to 4 adults and 0 to 3 children a room
        again.findViewById(R.id.occupancy_edit_text).performClick();
        idle(300);
        for (int i = 0; i < 10; i++) again.findViewById(R.id.add_room).performClick();
        idle(300);
        assertEquals(9, ((ViewGroup) again.findViewById(R.id.rooms_container)).getChildCount());
        assertEquals(View.GONE, again.findViewById(R.id.add_room).getVisibility());
        for (int i = 0; i < 4; i++) again.findViewById(R.id.occupancy_children_add).performClick();
        for (int i = 0; i < 4; i++) again.findViewById(R.id.occupancy_adults_remove).performClick();
        assertEquals("3 children", ((TextView) again.findViewById(R.id.occupancy_children)).getText().toString());
        assertEquals("1 adult", ((TextView) again.findViewById(R.id.occupancy_adults)).getText().toString());
    }

    /** Holding the toolbar's up icon for 5 s shows the caller-id code for the search. */
    @Test
    public void callerIdCode() {
        BaseHotelSearchActivity search = (BaseHotelSearchActivity) hotelSearch();
        pickDestination(search, "New", "New York, United States");
        ViewGroup toolbar = search.findViewById(R.id.toolbar);
        View up = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof android.support.v7.widget.AppCompatImageButton) up = toolbar.getChildAt(i);
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(5200);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) ((FragmentActivity) search).getSupportFragmentManager()
                .findFragmentByTag(com.renrovan.systems.ui.views.common.CallerIdDialogFragment.getFragmentTag());
        shows(dialog.getDialog(), search.getString(R.string.str_caller_id) + ": ");
    }

    static void pickDestination(Activity search, String typed, String suggestion) {
        search.findViewById(R.id.location_edit_text).performClick();
        idle(300);
        ((EditText) search.findViewById(R.id.location_edit_text)).setText(typed);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        shows(search, suggestion);
        clickRow(list, suggestion);
        shows(search, "Hudson Park Hotel");
        idle(300); // the bar's main scene (dates, guests) comes back 300 ms after the pick, once the keyboard is down
    }

    static long nights(BaseHotelSearchActivity s) {
        return Math.round((s.getSearchParams().getTime().getToDate().getTimeInMillis() - s.getSearchParams().getTime().getFromDate().getTimeInMillis()) / 86400000.0);
    }

    /** Days from today to the next such day of the week (1 to 7). */
    static int daysTo(int dayOfWeek) {
        return 1 + (dayOfWeek - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7;
    }

    /** The calendar the dates field opens. */
    static View calendar(Activity a) {
        a.findViewById(R.id.date_edit_text).performClick();
        idle(300);
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(CalendarFragment.getFragmentTag()).getView();
    }

    /** One night, tonight's or, on a Friday or Saturday, Sunday's: the stand-in prices Friday and Saturday nights at the weekend rate. */
    static void weekdayNight(Activity search) {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK), in = today == Calendar.FRIDAY ? 2 : today == Calendar.SATURDAY ? 1 : 0;
        View calendar = calendar(search);
        day(calendar, in).performClick();
        day(calendar, in + 1).performClick();
        calendar.findViewById(R.id.confirm_btn).performClick();
        idle(300);
    }

    /** The calendar's cell of the day so many days from today (its month scrolled into view). */
    static View day(View calendar, int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        CalendarRecyclerView list = calendar.findViewById(R.id.recycler_view);
        Calendar now = Calendar.getInstance();
        list.scrollToPosition((c.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + c.get(Calendar.MONTH) - now.get(Calendar.MONTH));
        idle(100);
        View v = cell(list, c);
        if (v == null) throw new AssertionError("no day " + c.getTime());
        return v;
    }

    private static View cell(View v, Calendar c) {
        if (v.getTag() instanceof CalendarRecyclerView.CalendarRecyclerViewAdapter.DatePosition && v.getVisibility() == View.VISIBLE) {
            CalendarRecyclerView.CalendarRecyclerViewAdapter.DatePosition p = (CalendarRecyclerView.CalendarRecyclerViewAdapter.DatePosition) v.getTag();
            if (p.getYear() == c.get(Calendar.YEAR) && p.getMonth() == c.get(Calendar.MONTH)
                    && String.valueOf(c.get(Calendar.DAY_OF_MONTH)).equals(((TextView) v).getText().toString())) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = cell(((ViewGroup) v).getChildAt(i), c);
                if (f != null) return f;
            }
        }
        return null;
    }
}
