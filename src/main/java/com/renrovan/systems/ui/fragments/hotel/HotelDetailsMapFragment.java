/*
 * Shows one hotel on a map built by the base map fragment. setHotelOnMap drops a marker at the
 * hotel's coordinates and animates the camera to it, animateToMarker only moves the camera, and
 * sendStreetViewIntent hands the coordinates to another app through a VIEW intent. initMap
 * notifies the coordinator only on its first run, which mapReady records, and turns on zoom
 * controls and gestures. The map methods do nothing while mMap is null.
 */
package com.renrovan.systems.ui.fragments.hotel;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.fragments.base.BaseMapFragment;
import com.renrovan.systems.ui.interfaces.IMapCoordinator;

public class HotelDetailsMapFragment extends BaseMapFragment {
    /**
     * Becomes true after the first initMap, so later initMap calls do not fire the coordinator
     * callback again.
     */
    public boolean mapReady = false;
    /**
     * May stay null; initMap then skips the callback, and a coordinator set after the first
     * initMap is never notified.
     */
    public IMapCoordinator mapCoordinator;

    public static HotelDetailsMapFragment newInstance() {
        return new HotelDetailsMapFragment();
    }

    public static String getFragmentTag() {
        return "HotelDetailsMapFragment";
    }

    public void animateToMarker(HotelModel hotel) {
        if (mMap == null){
            return;
        }
        // The model holds coordinates as strings, so a non-numeric value throws
        // NumberFormatException; zoom 12 is reached over 300 ms with no completion callback.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                Double.valueOf(hotel.getGeo().getLatitude()),
                Double.valueOf(hotel.getGeo().getLongitude())), 12.0f), 300, null);
    }

    @Override
    public void initMap() {
        super.initMap();
        if (mapCoordinator != null && !mapReady) {
            mapCoordinator.onMapReadyCallback();
        }
        // Set even when no coordinator was registered.
        mapReady = true;
        if (mMap != null) {
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
        }
    }

    public void sendStreetViewIntent(HotelModel hotelModel) {
        // Only the cbll pair comes from the hotel; the rest of the query is a fixed constant.
        Intent gmmIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "google.streetview:cbll="
                        + hotelModel.getGeo().getLatitude() + ","
                        + hotelModel.getGeo().getLongitude()
                        + "&cbp=1,99.56,,1,-5.27&mz=21"));
        // resolveActivity returns null when no installed app handles the URI, so nothing starts
        // rather than throwing ActivityNotFoundException.
        if (gmmIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            getContext().startActivity(gmmIntent);
        }
    }

    public void setHotelOnMap(HotelModel hotel){
        // add marker
        if (mMap != null) {
            // Each call adds another marker and leaves earlier ones on the map; the icon bitmap is
            // decoded from the drawable again every time.
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(hotel.getGeo().getLatitude()), Double.parseDouble(hotel.getGeo().getLongitude())))
                    .alpha(1f)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker_off)))
                    .title(hotel.getGeo().getAddress()));

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 12.0f), 300, null);
        }

    }

    public void setIMapCoordinator(IMapCoordinator mapCoordinator) {
        this.mapCoordinator = mapCoordinator;
    }

    /**
     * Writes nothing into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
