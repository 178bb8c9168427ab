// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMapOptions: the options a map
// fragment is made with.
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    boolean liteMode;

    public GoogleMapOptions liteMode(boolean enabled) {
        liteMode = enabled;
        return this;
    }
}
