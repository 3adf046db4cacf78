// Stand-in for Samsung IAP's PurchaseVo: a paid, consumable purchase.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.StubInputs;

public class PurchaseVo {
    private final String itemId;
    private final String purchaseId;
    private final String passThroughParam;
    private final String currencyCode;
    private final Double itemPrice;
    private final String orderId;

    public PurchaseVo(StubInputs.Product product, String purchaseId, String passThroughParam, String orderId) {
        this.itemId = product.id;
        this.purchaseId = purchaseId;
        this.passThroughParam = passThroughParam;
        this.currencyCode = product.currency;
        this.itemPrice = Double.valueOf(product.price);
        this.orderId = orderId;
    }

    /**
     * Always true here; the real value reflects the item's type.
     */
    public boolean getIsConsumable() { return true; }

    public String getItemId() { return itemId; }

    public String getPurchaseId() { return purchaseId; }

    public String getPassThroughParam() { return passThroughParam; }

    public String getCurrencyCode() { return currencyCode; }

    public Double getItemPrice() { return itemPrice; }

    public String getOrderId() { return orderId; }

    /**
     * Built from six fields here, unlike the store's full purchase JSON in the real object.
     */
    public String getJsonString() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("itemId", itemId);
        json.put("purchaseId", purchaseId);
        json.put("passThroughParam", passThroughParam);
        json.put("currencyCode", currencyCode);
        json.put("itemPrice", itemPrice);
        json.put("orderId", orderId);
        return new JSONObject(json).toString();
    }

    public String dump() { return getJsonString(); }
}
