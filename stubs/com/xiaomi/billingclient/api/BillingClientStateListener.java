// Stand-in for the Xiaomi billing client's BillingClientStateListener.
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult result);
}
