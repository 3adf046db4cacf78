// Stand-in for the Xsolla Store client: items from stub.products; paid purchases are owned until consumed.
package com.xsolla.android.store;

import java.util.ArrayList;
import java.util.List;

import stub.StubInputs;

public final class XStore {
    public static String projectId;
    public static final List<Purchase> owned = new ArrayList<>();

    private XStore() {}

    public interface Callback<T> {
        void onSuccess(T result);
        void onError(int code, String message);
    }

    public static void init(String projectId) { XStore.projectId = projectId; }

    /**
     * Answers on the caller's thread before returning, from stub.products rather than a store
     * server; unknown skus are dropped silently.
     */
    public static void getItems(List<String> skus, Callback<List<Item>> callback) {
        if (projectId == null) {
            callback.onError(401, "XStore not initialized");
            return;
        }
        List<Item> items = new ArrayList<>();
        for (StubInputs.Product p : StubInputs.products(skus)) items.add(new Item(p));
        callback.onSuccess(items);
    }

    public static void getOwnedItems(Callback<List<Purchase>> callback) {
        if (projectId == null) callback.onError(401, "XStore not initialized");
        else callback.onSuccess(new ArrayList<>(owned));
    }

    /**
     * Unlike the other calls, this does not check init; it matches the purchase by identity, since
     * Purchase does not override equals.
     */
    public static void consumeItem(Purchase purchase, Callback<Void> callback) {
        if (owned.remove(purchase)) callback.onSuccess(null);
        else callback.onError(404, "Item not owned");
    }

    public static final class Item {
        private final StubInputs.Product product;

        Item(StubInputs.Product product) { this.product = product; }

        public String getSku() { return product.id; }
        public String getFormattedPrice() { return product.formattedPrice(); }
        public String getCurrency() { return product.currency; }
        public long getAmountMicros() { return product.micros; }
    }

    public static final class Purchase {
        private final String sku, orderId, token, playerId, externalId;

        public Purchase(String sku, String playerId, String externalId) {
            this.sku = sku;
            this.orderId = StubInputs.orderId(sku, externalId);
            this.token = StubInputs.token(sku, externalId);
            this.playerId = playerId;
            this.externalId = externalId;
        }

        public String getSku() { return sku; }
        public String getOrderId() { return orderId; }
        public String getPlayerId() { return playerId; }
        public String getExternalId() { return externalId; }
    }
}
