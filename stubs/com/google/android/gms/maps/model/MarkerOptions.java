// Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions: what a new marker
// starts with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    float alpha = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * This stub drops the icon and, below, the title, whereas Google Maps' MarkerOptions keeps
     * both for the new marker.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
