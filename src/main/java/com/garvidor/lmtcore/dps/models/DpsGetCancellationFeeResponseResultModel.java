/*
 * Fee details inside the cancellation-fee response: a money amount, its currency code and a points
 * amount, each filled by Gson from its own JSON key.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DpsGetCancellationFeeResponseResultModel {

    /**
     * Read from the JSON key cancellationFeeValue, not cancellationFee; if that key is missing,
     * the value stays 0.
     */
    @Expose
    @SerializedName("cancellationFeeValue")
    public float cancellationFee;

    @Expose
    @SerializedName("currency")
    public String currency;

    @Expose
    @SerializedName("pointsCancellationFee")
    public int pointsCancellationFee;

    public float getCancellationFee() {
        return cancellationFee;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPointsCancellationFee() {
        return pointsCancellationFee;
    }

    public void setCancellationFee(float cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPointsCancellationFee(int pointsCancellationFee) {
        this.pointsCancellationFee = pointsCancellationFee;
    }
}
