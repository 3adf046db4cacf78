// Stand-in for the Honor IAP client: products from stub.products, order Intents, purchases owned until consumed.
package com.hihonor.iap.sdk;

import android.content.Intent;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.StubInputs;

public class IapClient {
    public static final String ACTION_PAY = "stub.honor.PAY";
    public static final int PRODUCT_NOT_FOUND = 1;
    /** Owned purchases until consumed: purchase token -> PurchaseProductInfo JSON. */
    public static final Map<String, String> owned = new LinkedHashMap<>();

    public Task<IsEnvReadyResult> checkEnvReady() { return new Task<>(new IsEnvReadyResult(), null); }

    public Task<ProductInfoResult> getProductInfo(ProductInfoReq req) {
        List<ProductInfo> infos = new ArrayList<>();
        for (StubInputs.Product p : StubInputs.products(req.productIds)) infos.add(new ProductInfo(p));
        return new Task<>(new ProductInfoResult(infos), null);
    }

    public Task<OrderIntentResult> createProductOrderIntent(ProductOrderIntentReq req) {
        // Fails only for a product missing from stub inputs; the Intent names a stub action rather
        // than the store's pay screen.
        if (StubInputs.product(req.productId) == null) {
            return new Task<>(null, new ApiException(PRODUCT_NOT_FOUND, "product not found: " + req.productId));
        }
        Intent intent = new Intent(ACTION_PAY).putExtra("productId", req.productId).putExtra("bizOrderNo", req.bizOrderNo)
                .putExtra("payload", req.developerPayload).putExtra("needSandboxTest", req.needSandboxTest);
        return new Task<>(new OrderIntentResult(intent), null);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // Ignores the continuation token and returns every unconsumed purchase in one page.
        return new Task<>(new OwnedPurchasesResult(new ArrayList<>(owned.values())), null);
    }

    public Task<Void> consumeProduct(ConsumeReq req) {
        owned.remove(req.purchaseToken);
        return new Task<>(null, null);
    }

    public static class ProductInfoResult {
        private final List<ProductInfo> infos;

        ProductInfoResult(List<ProductInfo> infos) { this.infos = infos; }

        public List<ProductInfo> getProductInfos() { return infos; }
    }

    public static class OrderIntentResult {
        private final Intent intent;

        OrderIntentResult(Intent intent) { this.intent = intent; }

        public Intent getIntent() { return intent; }
    }
}
