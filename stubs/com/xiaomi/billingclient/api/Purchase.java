// Stand-in for the Xiaomi billing client's Purchase: a paid purchase (state 1) with order id and token from StubInputs.
package com.xiaomi.billingclient.api;

import java.util.Collections;
import java.util.List;

import stub.StubInputs;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final List<String> skus;
    private final int purchaseState = 1;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    Purchase(BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        orderId = StubInputs.orderId(sku, params.obfuscatedProfileId);
        purchaseToken = StubInputs.token(sku, params.obfuscatedProfileId);
        skus = Collections.singletonList(sku);
        obfuscatedAccountId = params.obfuscatedAccountId;
        obfuscatedProfileId = params.obfuscatedProfileId;
    }

    public int getPurchaseState() { return purchaseState; }

    public String getPurchaseToken() { return purchaseToken; }

    public String getOrderId() { return orderId; }

    /**
     * Always null in this stub, so no purchase here carries a store signature.
     */
    public String getSignature() { return null; }

    public String getObfuscatedAccountId() { return obfuscatedAccountId; }

    public String getObfuscatedProfileId() { return obfuscatedProfileId; }

    public List<String> getSkus() { return skus; }

    @Override
    public String toString() { return "Purchase{orderId=" + orderId + ", token=" + purchaseToken + ", skus=" + skus + "}"; }
}
