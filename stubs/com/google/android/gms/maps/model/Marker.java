// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: one marker of a GoogleMap
// stand-in, keeping its position, icon, alpha and title.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final String id;
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private float alpha;

    /** Made by GoogleMap.addMarker. */
    public Marker(String id, MarkerOptions options, GoogleMap map) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in the marker options");
        }
        this.id = id;
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.alpha = options.alpha;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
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

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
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
