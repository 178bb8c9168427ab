/*
 * Gives each part of the day a fixed number and a display string, Any being 0.
 */
package com.garvidor.lmtcore.model.enums;

public enum PartOfDay {
    Any(0, "Any"),
    Night(1, "Night"),
    Morning(2, "Morning"),
    Noon(3, "Noon"),
    Evening(4, "Evening");

    /**
     * The numbers run from 0 to 4 in declaration order and equal each constant's ordinal, so
     * inserting a constant without renumbering breaks that match.
     */
    public final int number;
    public final String value;

    PartOfDay(int number, String value) {
        this.number = number;
        this.value = value;
    }

    public int getNumber() {
        return number;
    }

    public String getValue() {
        return value;
    }
}
