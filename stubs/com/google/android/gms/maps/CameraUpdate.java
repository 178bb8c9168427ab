// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: a camera move, either to a
// position or to fit bounds into the map's view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final CameraPosition position;
    final LatLngBounds bounds;
    final int paddingPx;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int paddingPx) {
        this.position = position;
        this.bounds = bounds;
        this.paddingPx = paddingPx;
    }
}
