/*
 * Lists bookable product kinds, each carrying a string value that toString returns.
 */
package com.garvidor.lmtcore.model.enums;

public enum ProductType {
    Hotel("Hotel"),
    Flight("Flight"),
    Car("Car"),
    Activity("Activity");

    public final String value;

    ProductType(String str) {
        this.value = str;
    }

    public String getValue() {
        return value;
    }

    /**
     * Each case returns that constant's value, e.g. Car gives "Car". Any added constant needs its
     * own case, or toString throws IllegalArgumentException.
     */
    @Override
    public String toString() {
        switch (this) {
            case Hotel:
                return Hotel.getValue();
            case Flight:
                return Flight.getValue();
            case Car:
                return Car.getValue();
            case Activity:
                return Activity.getValue();
            default:
                throw new IllegalArgumentException();
        }
    }
}
