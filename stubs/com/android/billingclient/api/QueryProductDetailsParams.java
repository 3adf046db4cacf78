// Stand-in for the Google Play Billing product-details query (its own builder).
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> products;

    private QueryProductDetailsParams() {}

    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }

    public QueryProductDetailsParams setProductList(List<Product> products) {
        this.products = products;
        return this;
    }

    public QueryProductDetailsParams build() { return this; }

    public static class Product {
        String productId;

        private Product() {}

        public static Product newBuilder() { return new Product(); }

        public Product setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Product setProductType(String type) { return this; }

        public Product build() { return this; }
    }
}
