/*
 * Header values for the DPS iframe, each sent under the HTTP header name given as its JSON key.
 * Only marketId comes from outside, through the constructor; every other field starts from a fixed
 * default and has no setter.
 */
package com.garvidor.lmtcore.dps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

public class DpsIFrameHeadersModel extends BaseModel {
    @Expose
    @SerializedName("Content-Type")
    public String contentType = "application/json;charset=UTF-8";

    @Expose
    @SerializedName("Cache-Control")
    public String cacheControl = "no-cache";

    @Expose
    @SerializedName("Accept-Language")
    public String acceptLanguage = "en";

    @Expose
    @SerializedName("whiteLabelId")
    public String whiteLabelId = "LMT";

    /**
     * A fixed default session id, so every instance starts with the same value.
     */
    @Expose
    @SerializedName("X-F-Session-ID")
    public String sessionId = "d5630e2b-9457-480a-8ae1-91bbf9a92125";

    @Expose
    @SerializedName("Pragma")
    public String pragma = "no-cache";

    @Expose
    @SerializedName("marketId")
    public String marketId;

    @Override
    public DpsIFrameHeadersModel cloneEntity() {
        DpsIFrameHeadersModel newEntity = new DpsIFrameHeadersModel(marketId);
        return newEntity;
    }

    public DpsIFrameHeadersModel(String marketId) {
        this.marketId = marketId;
    }

    public String getAcceptLanguage() {
        return acceptLanguage;
    }

    public String getCacheControl() {
        return cacheControl;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getPragma() {
        return pragma;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getWhiteLabelId() {
        return whiteLabelId;
    }
}
