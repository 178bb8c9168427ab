/*
 * Mutable holder for one flight segment header: an index, a name, an int icon resource and
 * duration text. The fields are public, and the getters and setters only read and write them
 * without checks, so direct access and the accessors give the same result.
 */
package com.renrovan.systems.ui.utils.flight;

public class FlightSegmentHeaderHelper {

    public int index;
    public String name;
    public int iconResource;
    public String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
