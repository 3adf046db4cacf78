// Stand-in for Google Play Billing product details: one stub.products entry.
package com.android.billingclient.api;

import stub.StubInputs;

public class ProductDetails {
    private final StubInputs.Product product;

    ProductDetails(StubInputs.Product product) { this.product = product; }

    public String getProductId() { return product.id; }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return new OneTimePurchaseOfferDetails(); }

    public final class OneTimePurchaseOfferDetails {
        private OneTimePurchaseOfferDetails() {}

        public String getFormattedPrice() { return product.formattedPrice(); }

        public String getPriceCurrencyCode() { return product.currency; }

        public long getPriceAmountMicros() { return product.micros; }
    }
}
