// Stand-in for the Xiaomi billing client: connects via the main looper; products from stub.products, payment per StubInputs.paid.
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stub.StubInputs;

public class BillingClient {
    // Paid purchases not consumed yet.
    public static final List<Purchase> owned = new ArrayList<>();
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Activity activity) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always connects after one main-looper turn and never reports a disconnect, unlike a real
        // store connection.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(ok());
        });
    }

    public boolean isReady() { return ready; }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (StubInputs.Product p : StubInputs.products(params.skus)) found.add(new SkuDetails(p));
        responseListener.onSkuDetailsResponse(ok(), found);
    }

    /**
     * Shows no purchase screen: the outcome comes from StubInputs.paid and reaches the listener
     * before this returns.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null || StubInputs.product(params.skuDetails.getSku()) == null) {
            BillingResult unavailable = new BillingResult(4, "Item unavailable");
            listener.onPurchasesUpdated(unavailable, null);
            return unavailable;
        }
        if (!StubInputs.paid) {
            listener.onPurchasesUpdated(new BillingResult(1, "User canceled"), null);
        } else {
            Purchase purchase = new Purchase(params);
            owned.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(ok(), purchases);
        }
        return ok();
    }

    /**
     * skuType is ignored; every owned purchase is returned.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(ok(), new ArrayList<>(owned));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        boolean removed = owned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
        consumeListener.onConsumeResponse(removed ? ok() : new BillingResult(8, "Item not owned"), purchaseToken);
    }

    private static BillingResult ok() { return new BillingResult(0, ""); }
}
