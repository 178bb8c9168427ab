/*
 * Opens the details screen's photo gallery and map for Hudson Park Hotel, checks the gallery's
 * page counter, and checks that the map shows one marker. tap sends a raw touch to a view, for
 * views that react to touch events rather than to performClick.
 */
package com.renrovan.systems.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.fragments.hotel.HotelDetailsMapFragment;

import org.junit.Test;

/** The photo gallery and map of the details screen. */
public class HotelGalleryAndMapTest extends HotelTestBase {

    @Test
    public void detailsGalleryAndMap() {
        Activity search = hotelSearch();
        HotelSearchTest.pickDestination(search, "New", "New York, United States");
        Activity details = HotelDetailsTest.openHotel(search, "Hudson Park Hotel");
        shows(details, "Deluxe King Suite");

        tap(details.findViewById(R.id.details_gallery_pager));
        Activity gallery = started(details, "HotelDetailsPhotoGalleryActivity");
        assertTrue(texts(gallery).toString(), texts(gallery).contains("1/2"));

        details.findViewById(R.id.map_items_container).performClick();
        Activity map = started(details, "HotelMapActivity");
        idle(300);
        // The map screen also shows the hotel's name in its text.
        assertTrue(texts(map).toString(), texts(map).contains("Hudson Park Hotel"));
        GoogleMap gm = ((HotelDetailsMapFragment) ((FragmentActivity) map).getSupportFragmentManager()
                .findFragmentByTag(HotelDetailsMapFragment.getFragmentTag())).getMap();
        // The map of one hotel holds a single marker.
        assertEquals(1, gm.getMarkers().size());
    }

    /** A finger's tap on the view: down and up at its middle. */
    static void tap(View v) {
        // Both events share t as their down time, and the up comes 50 ms later, so the pair reads
        // as one short tap.
        long t = SystemClock.uptimeMillis();
        // The coordinates are local to the view, because the events go to the view's own
        // dispatchTouchEvent.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        idle(100);
    }
}
