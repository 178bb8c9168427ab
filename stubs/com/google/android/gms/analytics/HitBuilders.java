// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders: builds a hit as the
// map of measurement-protocol parameters that Tracker.send takes.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a hit as a map of parameters: the hit type, then the product action's fields, then each
 * product under "&pr1", "&pr2" and onward. Unlike the real HitBuilder, this stub has no general
 * set(name, value) or custom-dimension setters.
 */
public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> values = new HashMap<>();
        private final List<Product> products = new ArrayList<>();
        private ProductAction productAction;

        protected HitBuilder() {
        }

        void setHitType(String hitType) {
            values.put("&t", hitType);
        }

        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            products.add(product);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            productAction = action;
            return (T) this;
        }

        /** Products are numbered from 1 in the order they were added. */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(values);
            if (productAction != null) {
                hit.putAll(productAction.build());
            }
            for (int i = 0; i < products.size(); i++) {
                hit.putAll(products.get(i).build("&pr" + (i + 1)));
            }
            return hit;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            setHitType("screenview");
        }
    }
}
