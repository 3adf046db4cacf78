// Stand-in for Samsung IAP's IapHelper: products from stub.products, payment per StubInputs.paid, owned until consumed.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubInputs;

public class IapHelper {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_NETWORK_NOT_AVAILABLE = 2;
    public static final int IAP_ERROR_ITEM_NOT_FOUND = 3;
    public static final int IAP_ERROR_NOT_OWNED = 4;

    public static HelperDefine.OperationMode operationMode;
    public static final List<PurchaseVo> owned = new ArrayList<>();
    private static IapHelper instance;

    public static IapHelper getInstance(Context context) {
        if (instance == null) instance = new IapHelper();
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) { operationMode = mode; }

    public void getProductsDetails(String itemIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> found = new ArrayList<>();
        for (StubInputs.Product p : StubInputs.products(Arrays.asList(itemIds.split("\\s*,\\s*")))) found.add(new ProductVo(p));
        listener.onGetProducts(new ErrorVo(IAP_ERROR_NONE, ""), found);
    }

    /**
     * Answers at once from StubInputs; the real helper opens Samsung's payment screen and calls
     * back when it closes.
     */
    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        StubInputs.Product p = StubInputs.product(itemId);
        if (p == null) {
            listener.onPayment(new ErrorVo(IAP_ERROR_ITEM_NOT_FOUND, "Item not found: " + itemId), null);
        } else if (!StubInputs.paid) {
            listener.onPayment(new ErrorVo(IAP_PAYMENT_IS_CANCELED, "Payment canceled by the user"), null);
        } else {
            PurchaseVo purchase = new PurchaseVo(p, StubInputs.token(itemId, passThroughParam), passThroughParam,
                    StubInputs.orderId(itemId, passThroughParam));
            owned.add(purchase);
            listener.onPayment(new ErrorVo(IAP_ERROR_NONE, ""), purchase);
        }
    }

    /**
     * Matches a single purchase id; the real method takes a comma-separated list of ids.
     */
    public void consumePurchasedItems(String purchaseId, OnConsumePurchasedItemsListener listener) {
        for (PurchaseVo purchase : owned) {
            if (purchase.getPurchaseId().equals(purchaseId)) {
                owned.remove(purchase);
                listener.onConsumePurchasedItems(new ErrorVo(IAP_ERROR_NONE, ""), new ArrayList<>(Arrays.asList(new ConsumeVo(purchaseId))));
                return;
            }
        }
        listener.onConsumePurchasedItems(new ErrorVo(IAP_ERROR_NOT_OWNED, "Not owned: " + purchaseId), new ArrayList<>());
    }
}
