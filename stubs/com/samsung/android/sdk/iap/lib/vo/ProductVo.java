// Stand-in for Samsung IAP's ProductVo: one product of stub.products.
package com.samsung.android.sdk.iap.lib.vo;

import stub.StubInputs;

public class ProductVo {
    private final StubInputs.Product product;

    public ProductVo(StubInputs.Product product) { this.product = product; }

    public String getItemId() { return product.id; }

    public String getItemPriceString() { return product.formattedPrice(); }

    public String getCurrencyCode() { return product.currency; }

    public Double getItemPrice() { return Double.valueOf(product.price); }

    public String dump() { return "itemId=" + product.id + " price=" + product.formattedPrice(); }
}
