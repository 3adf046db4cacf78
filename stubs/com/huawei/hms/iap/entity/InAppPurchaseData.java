// Stand-in for the Huawei IAP purchase data: reads the purchase JSON with org.json.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String json) throws JSONException { this.json = new JSONObject(json); }

    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public int getPurchaseState() { return json.optInt("purchaseState", Integer.MIN_VALUE); }
    public String getOrderID() { return json.optString("orderId"); }
    public long getPrice() { return json.optLong("price"); }
    public String getCurrency() { return json.optString("currency"); }
    public String getDeveloperPayload() { return json.optString("developerPayload"); }

    @Override
    public String toString() { return json.toString(); }
}
