// Stand-in for a OneStore purchase: order id and token come from StubInputs.
package com.gaa.sdk.iap;

import stub.StubInputs;

public class PurchaseData {
    private final String productId, orderId, purchaseToken, accountId, developerPayload;

    PurchaseData(String productId, String accountId, String developerPayload) {
        this.productId = productId;
        this.orderId = StubInputs.orderId(productId, developerPayload);
        this.purchaseToken = StubInputs.token(productId, developerPayload);
        this.accountId = accountId;
        this.developerPayload = developerPayload;
    }

    public String getProductId() { return productId; }
    public String getOrderId() { return orderId; }
    public String getAccountId() { return accountId; }
    public String getDeveloperPayload() { return developerPayload; }
}
