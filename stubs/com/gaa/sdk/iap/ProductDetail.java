// Stand-in for a OneStore product detail, made from a stub.products entry.
package com.gaa.sdk.iap;

import stub.StubInputs;

public class ProductDetail {
    private final StubInputs.Product product;

    ProductDetail(StubInputs.Product product) { this.product = product; }

    public String getProductId() { return product.id; }
    public String getPrice() { return product.formattedPrice(); }
    public String getPriceCurrencyCode() { return product.currency; }
    public long getPriceAmountMicros() { return product.micros; }
}
