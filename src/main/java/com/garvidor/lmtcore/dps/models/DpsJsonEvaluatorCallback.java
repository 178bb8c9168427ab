/*
 * Splits failures into two kinds: a price change arrives through onBookPriceChanged with its own
 * exception type, and other errors arrive through onBookError.
 */
package com.garvidor.lmtcore.dps.models;

import com.garvidor.lmtcore.dps.rest.DpsBaseIFrameException;
import com.garvidor.lmtcore.dps.rest.DpsPriceChageRestException;
import com.garvidor.lmtcore.model.common.BookingModel;

/**
 * Receives the outcome of a DPS booking.
 */
public interface DpsJsonEvaluatorCallback {
    void onBookSuccess(BookingModel bookingModel);
    void onBookError(DpsBaseIFrameException exception);
    void onBookPriceChanged(DpsPriceChageRestException dpsIframeBookError);
}
