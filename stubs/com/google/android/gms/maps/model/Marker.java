// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: one marker of a GoogleMap
// stand-in, keeping its position and alpha.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final String id;
    private final GoogleMap map;
    private final LatLng position;
    private float alpha;

    /** Made by GoogleMap.addMarker. */
    public Marker(String id, MarkerOptions options, GoogleMap map) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in the marker options");
        }
        this.id = id;
        this.map = map;
        this.position = options.position;
        this.alpha = options.alpha;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * This stub ignores the icon, unlike Google Maps, where setIcon changes the image the marker
     * is drawn with.
     */
    public void setIcon(BitmapDescriptor icon) {
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id) && ((Marker) o).map == map;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
