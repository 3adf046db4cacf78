// Stand-in for the Huawei IAP product: a product from stub.products.
package com.huawei.hms.iap.entity;

import stub.StubInputs;

public class ProductInfo {
    private final StubInputs.Product p;

    public ProductInfo(StubInputs.Product p) { this.p = p; }

    public String getProductId() { return p.id; }
    public String getPrice() { return p.formattedPrice(); }
    public String getCurrency() { return p.currency; }
    public long getMicrosPrice() { return p.micros; }
}
