// Stand-in for the Honor IAP SDK: consume request.
package com.hihonor.iap.sdk.bean;

public class ConsumeReq {
    public String purchaseToken;

    public void setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; }
}
