// Stand-in for the Google Play Billing client: connects on the main looper, answers product queries from stub.products, buys per StubInputs.paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.StubInputs;

public class BillingClient {
    /** Paid purchases that are not consumed yet. */
    public static final List<Purchase> owned = new ArrayList<>();
    static final int ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;
    private PurchasesUpdatedListener listener;

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private BillingClient() {}

    public static BillingClient newBuilder(Activity activity) { return new BillingClient(); }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() { return this; }

    /**
     * Builds without checks, whereas the real builder throws IllegalArgumentException when no
     * purchases listener is set.
     */
    public BillingClient build() { return this; }

    private static BillingResult result(int code, String message) { return new BillingResult(code, message); }

    public void startConnection(BillingClientStateListener l) {
        // Always reports OK on the main looper. The real client binds to Google Play and can fail
        // or disconnect.
        new Handler(Looper.getMainLooper()).post(() -> l.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<String> ids = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) ids.add(p.productId);
        List<ProductDetails> found = new ArrayList<>();
        for (StubInputs.Product p : StubInputs.products(ids)) found.add(new ProductDetails(p));
        l.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String id = params.products.get(0).details.getProductId();
        if (StubInputs.product(id) == null) return result(ITEM_UNAVAILABLE, "Item unavailable: " + id);
        // The listener is called before launchBillingFlow returns and no purchase screen opens,
        // unlike the real client.
        if (!StubInputs.paid) {
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        } else {
            Purchase p = new Purchase(id, StubInputs.orderId(id, params.profileId), StubInputs.token(id, params.profileId),
                    params.accountId, params.profileId);
            owned.add(p);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(p));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>(owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean consumed = owned.removeIf(p -> p.getPurchaseToken().equals(params.token));
        l.onConsumeResponse(consumed ? result(BillingResponseCode.OK, "") : result(ITEM_NOT_OWNED, "Item not owned"), params.token);
    }
}
