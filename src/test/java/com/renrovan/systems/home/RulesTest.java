package com.renrovan.systems.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Files;
import com.renrovan.systems.AppTestBase;
import com.renrovan.systems.system.FavoritesManager;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The rules Home and the common screens rest on: favourites, dates. */
public class RulesTest extends AppTestBase {

    @Test
    public void favouritesAreKeyedByHotelAndSurviveARestart() {
        FavoritesManager favorites = new FavoritesManager();
        HotelModel hotel = hotel("1001", "Hudson Park Hotel");
        favorites.addToFavorites(hotel);
        favorites.addToFavorites(hotel("1001", "Another name"));
        favorites.addToFavorites(hotel("1002", "Bridge Inn"));
        // each change is saved on its own thread: let these saves land before the removal's
        await(() -> saved("1002") ? true : null);
        assertTrue(favorites.contains(hotel));
        assertEquals("Hudson Park Hotel", favorites.getHotelFavorites().get("1001").getName());
        favorites.removeFromFavorites(hotel("1002", ""));
        await(() -> !saved("1002") && saved("1001") ? true : null);

        FavoritesManager restarted = new FavoritesManager();
        restarted.loadFavorites();
        await(() -> restarted.getHotelFavorites());
        assertEquals(java.util.Set.of("1001"), restarted.getHotelFavorites().keySet());
        assertFalse(new FavoritesManager().contains(hotel));
    }

    /** Whether the saved favourites hold the hotel once no save of FavoritesManager is still running. */
    private boolean saved(String hotelId) {
        while (Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.toString(stack).contains("FavoritesManager"))) {
            Thread.yield();
        }
        return app.getFileStreamPath("c_h_fav.fl").length() > 0 && new Files().loadJsonFromFile(app, "c_h_fav.fl").contains(hotelId);
    }

    @Test
    public void datesFlattenFormatAndParse() {
        GregorianCalendar day = new GregorianCalendar(2027, Calendar.MARCH, 5, 15, 42);
        Dates.flattenDownCalendar(day);
        assertEquals(new GregorianCalendar(2027, Calendar.MARCH, 5).getTimeInMillis(), day.getTimeInMillis());
        assertEquals("2027-03-05", Dates.formatShortDate(day));
        assertEquals(day.getTimeInMillis(), Dates.getMillisFromDateString("2027-03-05T10:00:00"));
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
