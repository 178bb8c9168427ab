/*
 * Pairs each booking status with a display string; for StandBy and SoldOut the string has a space,
 * so value differs from name() for those two.
 */
package com.garvidor.lmtcore.model.enums;

public enum BookingStatus {

    Confirmed("Confirmed"),
    Cancelled("Cancelled"),
    StandBy("On Standby"),
    SoldOut("Sold out");

    public String value;

    BookingStatus(String name) {
        this.value = name;
    }

    public String getValue() {
        return value;
    }
}
