// Stand-in for the Huawei IAP client: products from stub.products, pay Intents, purchases owned until consumed.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import stub.StubInputs;

public class IapClient {
    public static final String ACTION_PAY = "stub.huawei.PAY";
    public static final int CANCELED = 60000;
    public static final int PRODUCT_NOT_FOUND = 1;
    /** Owned purchases until consumed: purchase token -> InAppPurchaseData JSON. */
    public static final Map<String, String> owned = new LinkedHashMap<>();

    public static final class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
    }

    public Task<IsEnvReadyResult> isEnvReady() { return new Task<>(new IsEnvReadyResult(), null); }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> infos = new ArrayList<>();
        for (StubInputs.Product p : StubInputs.products(req.productIds)) infos.add(new ProductInfo(p));
        return new Task<>(new ProductInfoResult(infos), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (StubInputs.product(req.productId) == null) {
            return new Task<>(null, new IapApiException(new Status(PRODUCT_NOT_FOUND, "product not found: " + req.productId, null)));
        }
        Intent intent = new Intent(ACTION_PAY).putExtra("productId", req.productId).putExtra("payload", req.developerPayload);
        return new Task<>(new PurchaseIntentResult(new Status(0, "success", intent)), null);
    }

    /** Unpaid: the user cancelled. Paid: the payload serves as the order for the store's order id and token. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        String id = data.getStringExtra("productId");
        StubInputs.Product p = StubInputs.product(id);
        // Any unpaid outcome is reported as a cancel, never as another failure code.
        if (!StubInputs.paid || p == null) return new PurchaseResultInfo(CANCELED, null, null, "user cancelled");
        String payload = data.getStringExtra("payload");
        String token = StubInputs.token(id, payload);
        try {
            String json = new JSONObject().put("productId", id).put("purchaseState", 0)
                    .put("orderId", StubInputs.orderId(id, payload)).put("purchaseToken", token)
                    .put("price", p.micros / 10000).put("currency", p.currency).put("developerPayload", payload).toString();
            owned.put(token, json);
            return new PurchaseResultInfo(0, json, signature(token), "success");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ignores the continuation token: every unconsumed purchase comes in one page, each signature
     * at the same index as its data.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> signatures = new ArrayList<>();
        for (String token : owned.keySet()) signatures.add(signature(token));
        return new Task<>(new OwnedPurchasesResult(new ArrayList<>(owned.values()), signatures), null);
    }

    public Task<Void> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        owned.remove(req.purchaseToken);
        return new Task<>(null, null);
    }

    /**
     * A fixed prefix on the token, not a signature made with the store's key, so real signature
     * checks would reject it.
     */
    private static String signature(String token) { return "signature-" + token; }

    public static class ProductInfoResult {
        private final List<ProductInfo> infos;

        ProductInfoResult(List<ProductInfo> infos) { this.infos = infos; }

        public List<ProductInfo> getProductInfoList() { return infos; }
    }

    public static class PurchaseIntentResult {
        private final Status status;

        PurchaseIntentResult(Status status) { this.status = status; }

        public Status getStatus() { return status; }
    }
}
