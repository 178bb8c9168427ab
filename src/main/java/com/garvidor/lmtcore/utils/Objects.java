/*
 * Static helpers for null-or-empty checks on lists, maps and strings, small string constants that
 * callers concatenate into display text, and small helpers. These strip a phone number to its
 * digits and pick the first non-null of two values. No instance state is kept.
 */
package com.garvidor.lmtcore.utils;

import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

public class Objects<T> {

    public static boolean listNotNullOrEmpty(List<? extends Object> list) {
        if (list == null) return false;
        return !list.isEmpty();
    }

    public static boolean mapNotNullOrEmpty(Map map) {
        if (map == null) return false;
        return !map.isEmpty();
    }

    /**
     * Determine if a string is null or empty.
     * @param string The string to be evaluated
     * @return A <code>true</code> if the string is null or empty
     */
    public static boolean stringIsNullOrEmpty(@Nullable String string) {
        return string == null || string.isEmpty();
    }

    public static String emptyString() {
        return "";
    }

    public static String spaceDashSpace() {
        return " - ";
    }

    public static String comma() {
        return ", ";
    }

    public static String space() {
        return " ";
    }

    public static String dash() {
        return "-";
    }

    public static String dot() {
        return ".";
    }

    /**
     * Returns a forward slash.
     */
    public static String backSpace() {
        return "/";
    }
    public static String lineBreak() { return "\n"; }
    public static String plus() { return "+"; }

    /**
     * Keeps only ASCII digits, so a leading plus, spaces, brackets and dashes are removed; null or
     * empty input gives an empty string.
     */
    public static String trimPhoneNumber(String phoneNumber) {
        String phone = Objects.emptyString();
        if (!Objects.stringIsNullOrEmpty(phoneNumber)) {
            phone = phoneNumber.replaceAll("[^0-9]", "");
        }
        return phone;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Object> T checkNotNull(T o) {
        if(o == null) {
            throw new NullPointerException();
        } else {
            return o;
        }
    }

    /**
     * Returns o1 when it is non-null, else o2; when both are null, checkNotNull throws.
     */
    public static <T> T firstNonNull(T o1, T o2) {

        return o1 != null?o1: checkNotNull(o2);
    }
}
