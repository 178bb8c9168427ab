/*
 * Wraps the list of promo codes read from the PromoCodes JSON key and offers a deep copy through
 * cloneEntity.
 */
package com.garvidor.lmtcore.model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.List;

public class ClientConfigurationPromoCodes extends BaseModel {
    @Expose
    @SerializedName("PromoCodes")
    public List<ClientConfigurationPromoCode> promoCodes;

    public List<ClientConfigurationPromoCode> getPromoCodes() {
        return promoCodes;
    }

    public void setPromoCodes(List<ClientConfigurationPromoCode> promoCodes) {
        this.promoCodes = promoCodes;
    }

    public ClientConfigurationPromoCodes() {
    }

    /**
     * Each entry is cloned into a new list, so the copy shares no promo code objects with this
     * instance. When Objects.listNotNullOrEmpty rejects the list, setPromoCodes is never called
     * and the clone's list stays null.
     */
    @Override
    public ClientConfigurationPromoCodes cloneEntity() {
        ClientConfigurationPromoCodes clone = new ClientConfigurationPromoCodes();
        if (Objects.listNotNullOrEmpty(promoCodes)) {
            List<ClientConfigurationPromoCode> clonePromoCodes = new ArrayList<>();
            for (ClientConfigurationPromoCode promoCode : promoCodes) {
                clonePromoCodes.add(promoCode.cloneEntity());
            }

            clone.setPromoCodes(clonePromoCodes);
        }

        return clone;
    }
}
