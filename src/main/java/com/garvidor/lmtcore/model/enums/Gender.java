/*
 * Pairs each gender constant with a string value equal to its name.
 */
package com.garvidor.lmtcore.model.enums;

public enum Gender {

    Male("Male"),
    Female("Female");

    public String value;

    Gender(String type) {
        this.value = type;
    }

    public String getValue() {
        return this.value;
    }
}
