// Stand-in for the Honor IAP SDK: owned purchases (PurchaseProductInfo JSON), all on one page.
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> purchases;

    public OwnedPurchasesResult(List<String> purchases) { this.purchases = purchases; }

    public String getContinueToken() { return null; }
    public List<String> getPurchaseList() { return purchases; }
}
