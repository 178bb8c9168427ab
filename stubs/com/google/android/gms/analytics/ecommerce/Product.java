// Stand-in for Google Analytics' com.google.android.gms.analytics.ecommerce.Product: keeps the
// product's fields for the hit it is added to.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> fields = new HashMap<>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        fields.put("ca", category);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", String.valueOf(quantity));
        return this;
    }

    /** The fields as hit parameters, each name prefixed with the product's slot (e.g. "&pr1"). */
    public Map<String, String> build(String prefix) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            params.put(prefix + field.getKey(), field.getValue());
        }
        return params;
    }
}
