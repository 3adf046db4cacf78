// Stand-in for the Xiaomi billing client's SkuDetails: one product of stub.products.
package com.xiaomi.billingclient.api;

import stub.StubInputs;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;
    private final String priceAmountMicros;

    SkuDetails(StubInputs.Product product) {
        sku = product.id;
        // The catalogue price plus the currency code, not a locale-formatted store price.
        price = product.formattedPrice();
        priceCurrencyCode = product.currency;
        priceAmountMicros = String.valueOf(product.micros);
    }

    public String getSku() { return sku; }

    public String getPrice() { return price; }

    public String getPriceCurrencyCode() { return priceCurrencyCode; }

    public String getPriceAmountMicros() { return priceAmountMicros; }
}
