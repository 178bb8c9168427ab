/*
 * Lists seat preferences, each with a string value. getEnum looks a constant up by that value, and
 * toString gives a human-readable label.
 */
package com.garvidor.lmtcore.model.enums;

public enum SeatType {

    NOT_REQUESTED("NotRequested"),
    AISLE("Aisle"),
    WINDOW("Window");

    public final String value;

    SeatType(String value) {
        this.value = value;
    }

    /**
     * Scans the constants and compares the value exactly, case included. Null or unmatched input
     * returns null: "Aisle" gives AISLE, while "aisle" or "Not requested" give null.
     */
    public static SeatType getEnum(String value) {
        SeatType seatType = null;
        if (value != null) {
            for (SeatType s : SeatType.values()) {
                if (s.getValue().equals(value)) {
                    seatType = s;
                    break;
                }
            }
        }
        return seatType;
    }

    public String getValue() {
        return value;
    }

    /**
     * The label differs from getValue only for NOT_REQUESTED ("Not requested" versus
     * "NotRequested"), so parsing must use the value, not this text.
     */
    @Override
    public String toString() {
        switch (this) {
            case NOT_REQUESTED:
                return "Not requested";
            case AISLE:
                return "Aisle";
            case WINDOW:
                return "Window";
            default:
                throw new IllegalArgumentException();
        }
    }
}
