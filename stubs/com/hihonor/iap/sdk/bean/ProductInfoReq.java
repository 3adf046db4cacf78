// Stand-in for the Honor IAP SDK: product query.
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class ProductInfoReq {
    public int productType;
    public List<String> productIds;

    public void setProductType(int productType) { this.productType = productType; }
    public void setProductIds(List<String> productIds) { this.productIds = productIds; }
}
