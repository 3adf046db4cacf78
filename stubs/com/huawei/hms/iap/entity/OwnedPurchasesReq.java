// Stand-in for the Huawei IAP owned purchases query.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    public String continuationToken;

    public void setContinuationToken(String continuationToken) { this.continuationToken = continuationToken; }
}
