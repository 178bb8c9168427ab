// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: the image of a
// marker, as a bitmap or a drawable resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap it was made from, or null when it was made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The drawable resource it was made from, or 0 when it was made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }
}
