/*
 * Checks FavoritesManager and Dates without any screen. Favourites are keyed by hotel id: a second
 * add with a known id keeps the first hotel, removal needs only the id, and a new manager sees
 * saved favourites only after loadFavorites. Dates flattens a calendar to midnight, formats it as
 * year-month-day and parses ISO-style strings, returning -1 or null for text it cannot read.
 */
package com.renrovan.systems.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.AppTestBase;
import com.renrovan.systems.system.FavoritesManager;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The rules Home and the common screens rest on: favourites, dates. */
public class RulesTest extends AppTestBase {

    @Test
    public void favouritesAreKeyedByHotelAndSurviveARestart() throws Exception {
        FavoritesManager favorites = new FavoritesManager();
        HotelModel hotel = hotel("1001", "Hudson Park Hotel");
        favorites.addToFavorites(hotel);
        // Same id 1001 with another name: the stored entry stays "Hudson Park Hotel", so the first
        // add wins.
        favorites.addToFavorites(hotel("1001", "Another name"));
        favorites.addToFavorites(hotel("1002", "Bridge Inn"));
        assertTrue(favorites.contains(hotel));
        assertEquals("Hudson Park Hotel", favorites.getHotelFavorites().get("1001").getName());
        // Only the id matters for removal; the empty name still removes Bridge Inn.
        favorites.removeFromFavorites(hotel("1002", ""));

        FavoritesManager restarted = new FavoritesManager();
        restarted.loadFavorites();
        // saves and loads run in turn on the app's file thread: the load reads what the last save wrote
        favouritesWritten();
        assertEquals(java.util.Set.of("1001"), restarted.getHotelFavorites().keySet());
        // A manager that has not called loadFavorites is empty, so contains is false even though
        // the hotel was saved.
        assertFalse(new FavoritesManager().contains(hotel));
    }

    @Test
    public void datesFlattenFormatAndParse() {
        // 15:42 on that day flattens to 00:00, which is why the date string below with 10:00
        // parses to the same millis.
        GregorianCalendar day = new GregorianCalendar(2027, Calendar.MARCH, 5, 15, 42);
        Dates.flattenDownCalendar(day);
        assertEquals(new GregorianCalendar(2027, Calendar.MARCH, 5).getTimeInMillis(), day.getTimeInMillis());
        assertEquals("2027-03-05", Dates.formatShortDate(day));
        assertEquals(day.getTimeInMillis(), Dates.getMillisFromDateString("2027-03-05T10:00:00"));
        // Unparseable text gives -1 here, while the short-date parser below gives null.
        assertEquals(-1, Dates.getMillisFromDateString("soon"));
        assertNull(Dates.getCalendarFromShortDate("5 March"));
    }

    static HotelModel hotel(String id, String name) {
        HotelModel hotel = new HotelModel();
        hotel.setId(id);
        hotel.setName(name);
        return hotel;
    }
}
