// Stand-in for Google Analytics' com.google.android.gms.analytics.ecommerce.ProductAction: keeps
// the action and its transaction fields for the hit it is set on.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Only four transaction setters here; Google Analytics' ProductAction also sets affiliation,
 * shipping, checkout step and product list.
 */
public class ProductAction {

    private final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        params.put("&ti", transactionId);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        params.put("&tr", String.valueOf(revenue));
        return this;
    }

    public ProductAction setTransactionTax(double tax) {
        params.put("&tt", String.valueOf(tax));
        return this;
    }

    public ProductAction setTransactionCouponCode(String couponCode) {
        params.put("&tcc", couponCode);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
