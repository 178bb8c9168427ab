// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: takes the settings the code
// makes; there is no map view for them to change.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
