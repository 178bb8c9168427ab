/*
 * Checks the New York result cards on a phone-sized screen: the card's price line, the photos
 * turning by themselves, the sort dialog's three orders, the filter dialog, and restoring the
 * screen while the filter is open. The sort, openFilter and fragment helpers return a dialog
 * fragment's view only while its dialog is showing. names reads the hotel order from the adapter's
 * data set.
 */
package com.renrovan.systems.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseHotelSearchActivity;
import com.renrovan.systems.ui.fragments.hotel.HotelFilterFragment;
import com.renrovan.systems.ui.fragments.hotel.HotelSortFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Cards, sort and filter of the New York results (Hudson Park 4*, from 189; Brooklyn Bridge Inn 3*, from 139), on a 1080x1920 phone. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HotelResultsTest extends HotelTestBase {

    @Test
    public void sortAndFilterResults() {
        BaseHotelSearchActivity search = (BaseHotelSearchActivity) hotelSearch();
        HotelSearchTest.weekdayNight(search);
        HotelSearchTest.pickDestination(search, "New", "New York, United States");
        shows(search, "1/2");
        // The first order puts the 4-star Hudson Park Hotel first.
        assertEquals("[Hudson Park Hotel, Brooklyn Bridge Inn]", names(search).toString());
        // the whole card shows, its price included
        View card = ((ViewGroup) search.findViewById(R.id.hotel_search_recycler_view)).getChildAt(0), price = card.findViewById(R.id.hotel_list_hotel_price);
        // the struck-out rate is per night, as the price beside it, and the saving is theirs
        assertEquals("[17% off, USD 229, 189]", texts(card).subList(2, 5).toString());
        Rect shown = new Rect();
        // The price is fully on screen only if its visible height equals its whole height and is
        // above zero, which would not hold if it were clipped.
        assertTrue(price.getGlobalVisibleRect(shown) && shown.height() == price.getHeight() && shown.height() > 0);
        // the card's photos turn by themselves every 3 s, onto the last one too
        ViewPager photos = card.findViewById(R.id.gallery_pager);
        // Polls until the pager has moved by itself to its last page.
        await(() -> photos.getCurrentItem() == photos.getAdapter().getCount() - 1 ? photos : null);

        // each pick of the sort dialog reorders the list
        sort(search, R.id.sort_price);
        // By price, the inn from 139 comes before the hotel from 189.
        assertEquals("[Brooklyn Bridge Inn, Hudson Park Hotel]", names(search).toString());
        sort(search, R.id.sort_stars);
        assertEquals("[Hudson Park Hotel, Brooklyn Bridge Inn]", names(search).toString());
        sort(search, R.id.sort_name_a_to_z);
        assertEquals("[Brooklyn Bridge Inn, Hudson Park Hotel]", names(search).toString());

        // a name no hotel has keeps the dialog open; 3 stars leaves one hotel
        View filter = openFilter(search);
        ((EditText) filter.findViewById(R.id.filter_hotel_name_contains_tv)).setText("Ritz");
        idle(300);
        filter.findViewById(R.id.filter_apply_button).performClick();
        idle(300);
        // fragment returns a view only while the dialog is showing, so a non-null result means the
        // apply left the filter open.
        assertNotNull(fragment(search, HotelFilterFragment.getFragmentTag()));
        ((EditText) filter.findViewById(R.id.filter_hotel_name_contains_tv)).setText("");
        ((CompoundButton) filter.findViewById(R.id.star_rating_3_rb)).setChecked(true);
        idle(300);
        filter.findViewById(R.id.filter_apply_button).performClick();
        idle(500);
        // Filtering to 3 stars leaves only the 3-star inn.
        assertEquals("[Brooklyn Bridge Inn]", names(search).toString());

        // the screen restored with the filter open, as after a rotation, closes the filter that lost its hotels
        openFilter(search);
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(search, state);
        // Builds a fresh activity from the same intent and sets it up with the saved state, as the
        // system would after a rotation.
        FragmentActivity restored = Robolectric.buildActivity(search.getClass(), search.getIntent()).setup(state).get();
        shows(restored, "1/2");
        // The restored screen has no filter fragment, even though one was open when the state was
        // saved.
        assertNull(restored.getSupportFragmentManager().findFragmentByTag(HotelFilterFragment.getFragmentTag()));
    }

    static void sort(BaseHotelSearchActivity search, int option) {
        // Clicking the sort layout opens the sort dialog; checking an option applies it.
        search.findViewById(R.id.filter_sort_layout).performClick();
        idle(300);
        ((CompoundButton) fragment(search, HotelSortFragment.getFragmentTag()).findViewById(option)).setChecked(true);
        idle(300);
    }

    static View openFilter(BaseHotelSearchActivity search) {
        search.findViewById(R.id.filter_filter_layout).performClick();
        idle(300);
        // Returns null if the filter dialog is not showing.
        return fragment(search, HotelFilterFragment.getFragmentTag());
    }

    static View fragment(BaseHotelSearchActivity a, String tag) {
        android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        // Gives null when the fragment is absent, has no dialog, or its dialog is hidden;
        // otherwise it gives the dialog window's root view.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog().getWindow().getDecorView();
    }

    static List<String> names(BaseHotelSearchActivity search) {
        List<String> out = new ArrayList<>();
        // The adapter's data set holds the whole sorted or filtered list, including hotels whose
        // rows are not laid out.
        for (Object h : search.getContentView().getRecyclerView().getAdapter().getDataSet()) out.add(((HotelModel) h).getName());
        return out;
    }
}
