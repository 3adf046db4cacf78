// Stand-in for the Honor IAP SDK: a purchase; its JSON (toString) is what the SDK hands over.
package com.hihonor.iap.sdk.bean;

import com.google.gson.Gson;

public class PurchaseProductInfo {
    private String productId;
    /**
     * Never assigned, so it stays 0 for every purchase made here.
     */
    private int purchaseState;
    private String orderId;
    private String purchaseToken;
    private String price;
    private String currency;
    private String developerPayload;

    public PurchaseProductInfo(String productId, String orderId, String purchaseToken, String price, String currency,
                               String developerPayload) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.price = price;
        this.currency = currency;
        this.developerPayload = developerPayload;
    }

    public int getPurchaseState() { return purchaseState; }
    public String getOrderId() { return orderId; }
    public String getPurchaseToken() { return purchaseToken; }
    public String getPrice() { return price; }
    public String getCurrency() { return currency; }
    public String getDeveloperPayload() { return developerPayload; }

    @Override
    public String toString() { return new Gson().toJson(this); }
}
