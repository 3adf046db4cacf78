// Stand-in for the Google Play Billing purchase parameters (its own builder).
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    List<ProductDetailsParams> products;
    String accountId;
    String profileId;

    private BillingFlowParams() {}

    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> products) {
        this.products = products;
        return this;
    }

    public BillingFlowParams setIsOfferPersonalized(boolean personalized) { return this; }

    public BillingFlowParams setObfuscatedAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public BillingFlowParams setObfuscatedProfileId(String profileId) {
        this.profileId = profileId;
        return this;
    }

    public BillingFlowParams build() { return this; }

    public static class ProductDetailsParams {
        ProductDetails details;

        private ProductDetailsParams() {}

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }

        public ProductDetailsParams setProductDetails(ProductDetails details) {
            this.details = details;
            return this;
        }

        public ProductDetailsParams build() { return this; }
    }
}
