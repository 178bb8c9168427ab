/*
 * Pairs each availability state with its string value: lowercase "true" for True and "OnRequest"
 * for OnRequest.
 */
package com.garvidor.lmtcore.model.enums;

public enum AvailabilityStatus {
    True("true"),
    OnRequest("OnRequest");

    public String value;

    AvailabilityStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
