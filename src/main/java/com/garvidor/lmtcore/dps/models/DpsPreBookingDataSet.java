/*
 * Pairs a prebooking response with a DpsIFramePostModel so both can be passed along as one value;
 * it stores the references it is given without copying or checking them.
 */
package com.garvidor.lmtcore.dps.models;

public class DpsPreBookingDataSet {
    public DpsPreBookingResponse preBookingResponse;
    public DpsIFramePostModel iFramePostModel;

    public DpsPreBookingDataSet(DpsPreBookingResponse preBookingResponse, DpsIFramePostModel iFramePostModel) {
        this.preBookingResponse = preBookingResponse;
        this.iFramePostModel = iFramePostModel;
    }

    public DpsPreBookingResponse getPreBookingResponse() {
        return preBookingResponse;
    }

    public DpsIFramePostModel getiFramePostModel() {
        return iFramePostModel;
    }

    public void setPreBookingResponse(DpsPreBookingResponse preBookingResponse) {
        this.preBookingResponse = preBookingResponse;
    }

    public void setiFramePostModel(DpsIFramePostModel iFramePostModel) {
        this.iFramePostModel = iFramePostModel;
    }
}
