// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(zoom).build());
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition, null, 0);
    }

    /** Fits the bounds into the map's view less paddingPx on each side; needs a laid-out map. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingPx) {
        return new CameraUpdate(null, bounds, paddingPx);
    }
}
