// Stand-in for the Honor IAP SDK: owned purchases query.
package com.hihonor.iap.sdk.bean;

public class OwnedPurchasesReq {
    public String continuationToken;

    public void setContinuationToken(String continuationToken) { this.continuationToken = continuationToken; }
}
