/*
 * Lists special meal requests, each with a compact string value. getEnum turns a value back into a
 * constant, and toString gives a spaced, sentence-case label.
 */
package com.garvidor.lmtcore.model.enums;

public enum SpecialMeal {

    NOT_REQUESTED("NotRequested"),
    VEGETARIAN("Vegetarian"),
    KOSHER("Kosher"),
    LOW_CALORIE("LowCalorie"),
    NO_SALT_MEAL("NoSaltMeal"),
    DIABETIC_MEAL("DiabeticMeal"),
    CHILD_MEAL("ChildMeal"),
    BABY_FOOD("BabyFood"),
    ASIAN_VEGETABLES_MEAL("AsianVegetablesMeal"),
    COLD_MEAL("ColdMeal");

    public final String value;

    SpecialMeal(String value) {
        this.value = value;
    }

    /**
     * Scans the constants for an exact, case-sensitive match on the value and returns null for
     * null or unknown input. For example, "LowCalorie" gives LOW_CALORIE, but "Low calorie" gives
     * null.
     */
    public static SpecialMeal getEnum(String value) {
        SpecialMeal seatType = null;
        if (value != null) {
            for (SpecialMeal s : SpecialMeal.values()) {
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
     * Labels add spaces and lower the case of the value, e.g. NoSaltMeal becomes "No salt meal".
     * Such a label does not round-trip through getEnum. The default branch cannot be reached with
     * the ten constants.
     */
    @Override
    public String toString() {
        switch (this) {
            case NOT_REQUESTED:
                return "Not requested";
            case VEGETARIAN:
                return "Vegetarian";
            case KOSHER:
                return "Kosher";
            case LOW_CALORIE:
                return "Low calorie";
            case NO_SALT_MEAL:
                return "No salt meal";
            case DIABETIC_MEAL:
                return "Diabetic meal";
            case CHILD_MEAL:
                return "Child meal";
            case BABY_FOOD:
                return "Baby food";
            case ASIAN_VEGETABLES_MEAL:
                return "Asian vegetables meal";
            case COLD_MEAL:
                return "Cold meal";
            default:
                throw new IllegalArgumentException();
        }
    }
}
