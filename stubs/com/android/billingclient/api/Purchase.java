// Stand-in for a Google Play Billing purchase: a paid, owned purchase made by the billing stand-in.
package com.android.billingclient.api;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;
    private final int purchaseState = PurchaseState.PURCHASED;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    Purchase(String productId, String orderId, String purchaseToken, String accountId, String profileId) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = accountId;
        this.obfuscatedProfileId = profileId;
    }

    public String getPurchaseToken() { return purchaseToken; }

    public int getPurchaseState() { return purchaseState; }

    public String getOrderId() { return orderId; }

    public String getSignature() { return ""; }

    public String getOriginalJson() { return new Gson().toJson(this); }

    public List<String> getProducts() { return Collections.singletonList(productId); }

    public AccountIdentifiers getAccountIdentifiers() {
        return obfuscatedAccountId == null && obfuscatedProfileId == null ? null : new AccountIdentifiers();
    }

    @Override
    public String toString() { return "Purchase. Json: " + getOriginalJson(); }

    public final class AccountIdentifiers {
        private AccountIdentifiers() {}

        public String getObfuscatedAccountId() { return obfuscatedAccountId; }

        public String getObfuscatedProfileId() { return obfuscatedProfileId; }
    }
}
