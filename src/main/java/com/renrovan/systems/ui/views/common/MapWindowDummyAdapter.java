/*
 * Gives every map marker the same info window inflated from a fixed layout, whatever the marker.
 * The context it holds must be an Activity, because getInfoWindow casts it to get the layout
 * inflater.
 */
package com.renrovan.systems.ui.views.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.renrovan.systems.lmtdeal.R;

public class MapWindowDummyAdapter implements GoogleMap.InfoWindowAdapter {

    public Context context = null;

    public MapWindowDummyAdapter(Context ctx){
        context = ctx;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning a view here replaces the whole default info window frame, and a new view is
        // inflated on each call.
        final View view = ((Activity)context).getLayoutInflater().inflate(R.layout.view_model_hotel_map_dummy_info_window, null);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null is harmless: the map asks for contents only when getInfoWindow returns
        // null.
        return null;
    }
}
