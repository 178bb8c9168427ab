/*
 * Marks two New York results as favourites, then uses the favourites screen: opening one hotel,
 * removing one, and clearing all. heart clicks the heart icon in the first visible row that shows
 * the hotel's name. FavoritesManager's count is checked after adding and after clearing.
 */
package com.renrovan.systems.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.FavoritesManager;
import com.renrovan.systems.ui.PresenterFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Hearts on the results, the favourites screen: open one, remove one, clear all. */
public class HotelFavoritesTest extends HotelTestBase {

    @Test
    public void favouritesListOpenRemoveClear() {
        Activity search = hotelSearch();
        HotelSearchTest.pickDestination(search, "New", "New York, United States");
        // The results are loaded once the counter reads 1/2, so both rows exist before their
        // hearts are clicked.
        shows(search, "1/2");
        heart(search.findViewById(R.id.hotel_search_recycler_view), "Hudson Park Hotel", R.id.hotel_list_favorite_image_view);
        heart(search.findViewById(R.id.hotel_search_recycler_view), "Brooklyn Bridge Inn", R.id.hotel_list_favorite_image_view);
        // Each heart click adds one hotel, so two are stored.
        assertEquals(2, FavoritesManager.getInstance().getHotelFavorites().size());

        PresenterFactory.presentFavorites(search);
        Activity favorites = started(search);
        shows(favorites, "Brooklyn Bridge Inn");
        ViewGroup list = favorites.findViewById(R.id.recycler_view);
        clickRow(list, "Hudson Park Hotel");
        shows(started(favorites), "Standard Queen");

        // In the favourites list the heart has another id, and removing needs the Okay of a
        // confirmation dialog.
        heart(list, "Hudson Park Hotel", R.id.favorite);
        click(ShadowDialog.getLatestDialog(), "Okay");
        // Only the removed hotel leaves the list; the other one stays.
        assertTrue(!texts(favorites).contains("Hudson Park Hotel") && texts(favorites).contains("Brooklyn Bridge Inn"));

        shadowOf(favorites).clickMenuItem(R.id.action_clear_all);
        click(ShadowDialog.getLatestDialog(), "Okay");
        assertEquals(0, FavoritesManager.getInstance().getHotelFavorites().size());
        // After clearing, the empty view is shown in place of the list.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty).getVisibility());
    }

    /**
     * Searches only the rows the list has as children, which for a RecyclerView are the rows
     * currently laid out; heartId is the heart's id in that list's row layout.
     */
    static void heart(View list, String hotel, int heartId) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), hotel) != null) {
                rows.getChildAt(i).findViewById(heartId).performClick();
                idle(200);
                return;
            }
        }
        // Reached when no laid-out row shows the hotel's name.
        throw new AssertionError("no " + hotel);
    }
}
