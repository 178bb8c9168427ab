// Stand-in for Google Maps' com.google.android.gms.maps.Projection: the Web Mercator projection of
// a camera position onto a view of a given size (256 dp per world width at zoom 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    static final double TILE_DP = 256.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final double widthDp;
    private final double heightDp;

    Projection(CameraPosition camera, double widthDp, double heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * This stub's camera has no tilt or bearing. The region is therefore always a north-up
     * rectangle. The real projection turns and skews the four corners to follow the camera's
     * bearing and tilt.
     */
    public VisibleRegion getVisibleRegion() {
        double world = TILE_DP * Math.pow(2, camera.zoom);
        double cx = x(camera.target.longitude);
        double cy = y(camera.target.latitude);
        double halfWidth = widthDp / 2 / world;
        double halfHeight = heightDp / 2 / world;
        double north = latitude(Math.max(0, cy - halfHeight));
        double south = latitude(Math.min(1, cy + halfHeight));
        double west;
        double east;
        if (halfWidth >= 0.5) {
            west = -180.0;
            east = Math.nextDown(180.0);
        } else {
            west = longitude(cx - halfWidth);
            east = longitude(cx + halfWidth);
        }
        LatLng nearLeft = new LatLng(south, west);
        LatLng nearRight = new LatLng(south, east);
        LatLng farLeft = new LatLng(north, west);
        LatLng farRight = new LatLng(north, east);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** x of a longitude, from 0 (180 W) to 1 (180 E). */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** y of a latitude, from 0 (far north) to 1 (far south). */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
