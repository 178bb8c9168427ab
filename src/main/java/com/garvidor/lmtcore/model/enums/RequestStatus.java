/*
 * Names the states a request can be in, from not yet started and pending through to success, no
 * results or error; the constants carry no values.
 */
package com.garvidor.lmtcore.model.enums;

public enum RequestStatus {
    Initial,
    Success,
    NoResults,
    Error,
    Pending
}
