// Stand-in for the OneStore IAP client: products from stub.products, purchases per StubInputs.paid, owned until consumed.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.StubInputs;

public class PurchaseClient {
    public static final class ResponseCode {
        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_SERVICE_UNAVAILABLE = 2;
        public static final int RESULT_ITEM_UNAVAILABLE = 4;
    }

    public interface PurchaseClientStateListener {
        void onSetupFinished(IapResult result);
        void onServiceDisconnected();
    }

    public interface PurchasesUpdatedListener { void onPurchasesUpdated(IapResult result, List<PurchaseData> purchases); }
    public interface ProductDetailsListener { void onProductDetailsResponse(IapResult result, List<ProductDetail> details); }
    public interface PurchasesListener { void onPurchasesResponse(IapResult result, List<PurchaseData> purchases); }
    public interface ConsumeListener { void onConsumeResponse(IapResult result, PurchaseData purchase); }

    public static final List<PurchaseData> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private PurchaseClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }
        public PurchaseClient build() { return new PurchaseClient(listener); }
    }

    private static IapResult ok() { return new IapResult(ResponseCode.RESULT_OK, "OK"); }

    public void startConnection(PurchaseClientStateListener l) {
        new Handler(Looper.getMainLooper()).post(() -> { ready = true; l.onSetupFinished(ok()); });
    }

    public boolean isReady() { return ready; }

    public void queryProductDetailsAsync(List<String> productIds, ProductDetailsListener l) {
        List<ProductDetail> details = new ArrayList<>();
        for (StubInputs.Product p : StubInputs.products(productIds)) details.add(new ProductDetail(p));
        l.onProductDetailsResponse(ok(), details);
    }

    /** The outcome goes to the PurchasesUpdatedListener; the returned result only tells whether the flow started. */
    public IapResult launchPurchaseFlow(Activity activity, ProductDetail product, String accountId, String developerPayload) {
        if (!ready) return new IapResult(ResponseCode.RESULT_SERVICE_UNAVAILABLE, "Service not connected");
        String id = product.getProductId();
        if (StubInputs.product(id) == null) {
            listener.onPurchasesUpdated(new IapResult(ResponseCode.RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + id), null);
        } else if (!StubInputs.paid) {
            listener.onPurchasesUpdated(new IapResult(ResponseCode.RESULT_USER_CANCELED, "User canceled"), null);
        } else {
            PurchaseData p = new PurchaseData(id, accountId, developerPayload);
            owned.add(p);
            listener.onPurchasesUpdated(ok(), Collections.singletonList(p));
        }
        return ok();
    }

    public void queryPurchasesAsync(PurchasesListener l) { l.onPurchasesResponse(ok(), new ArrayList<>(owned)); }

    public void consumeAsync(PurchaseData purchase, ConsumeListener l) {
        owned.remove(purchase);
        l.onConsumeResponse(ok(), purchase);
    }
}
