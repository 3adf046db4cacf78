// Stand-in for the Honor IAP SDK: the pay screen's result.
package com.hihonor.iap.sdk.bean;

public class PurchaseResultInfo {
    private final String purchaseProductInfo;

    public PurchaseResultInfo(String purchaseProductInfo) { this.purchaseProductInfo = purchaseProductInfo; }

    public String getPurchaseProductInfo() { return purchaseProductInfo; }
}
