/*
 * Lists cabin classes, each carrying a string equal to its name, with fromInt mapping numbers to
 * constants.
 */
package com.garvidor.lmtcore.model.enums;

public enum FlightClass {

    All("All"),
    Economy("Economy"),
    Business("Business"),
    FirstClass("FirstClass");

    public final String value;

    FlightClass(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Maps 0 to 3 to the constants in declaration order, the same as their ordinals. Any other
     * number, negative or above 3, falls back to All, e.g. fromInt(7) returns All.
     */
    public static FlightClass fromInt(int value) {
        switch (value) {
            case 0:
                return FlightClass.All;
            case 1:
                return FlightClass.Economy;
            case 2:
                return FlightClass.Business;
            case 3:
                return FlightClass.FirstClass;
            default:
                return FlightClass.All;
        }
    }
}
