// Stand-in for the Xiaomi billing client's ConsumeResponseListener.
package com.xiaomi.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
