/*
 * OneStore billing behind the IPay contract. initPay builds the purchase client and starts the
 * connection; initIAP loads product details and reports them as a JSON array. purchaseItem
 * launches the purchase flow for a loaded product, or holds the request until the connection is
 * set up. Completed purchases, new or restored, go through handlePurchase, which consumes and
 * reports them.
 */
package com.quatator.yssdk.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClient.ProductDetailsListener;
import com.gaa.sdk.iap.PurchaseClient.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseClient.PurchasesUpdatedListener;
import com.gaa.sdk.iap.PurchaseData;
import com.google.gson.Gson;
import com.quatator.yssdk.pay.IPay;
import com.quatator.yssdk.pay.IPayCallBack;
import com.quatator.yssdk.pay.PAYTYPE;
import com.quatator.yssdk.util.SDKLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OneStore 支付
 */
public class OneStorePay implements IPay, PurchasesUpdatedListener, PurchaseClientStateListener, ProductDetailsListener {
    private Activity activity;
    /**
     * Built in initPay; every other method uses it, so initPay must run first.
     */
    private PurchaseClient purchaseClient;
    /**
     * Set by initIAP. Until then, product lists, purchases and failures are all dropped without a
     * report.
     */
    private IPayCallBack payCallback;
    /**
     * Replaced on each successful details response and null before the first. Purchase lookups,
     * getLocalPrice and the currency and amount in reports all read it.
     */
    private List<ProductDetail> productDetailsList;
    // The whole purchaseItem JSON, kept until the connection is ready and then replayed once
    private String processProductId = "";

    @Override
    public void initPay(Activity activity) {
        this.activity = activity;
        // Registers this object as the purchases-updated listener, so results of the purchase flow
        // arrive in onPurchasesUpdated.
        purchaseClient = PurchaseClient.newBuilder(activity).setListener(this).build();
        // This object is also the state listener, so onSetupFinished runs when the connection
        // finishes setting up.
        purchaseClient.startConnection(this);
    }

    @Override
    public void initIAP(List<String> productIdList, IPayCallBack payCallback) {
        this.payCallback = payCallback;
        // With a null list the callback is still stored, but no details are requested, so any
        // earlier product list is kept.
        if (productIdList == null) {
            return;
        }
        SDKLog.debug(SDKLog.TAG, "OneStorePay initIAP  PID! ->" + productIdList);
        purchaseClient.queryProductDetailsAsync(productIdList, this);
    }

    @Override
    public void onProductDetailsResponse(IapResult result, List<ProductDetail> details) {
        SDKLog.debug(SDKLog.TAG, "OneStorePay onProductDetailsResponse! ->" + result);
        // A failed response or a null list keeps the previous product list and sends nothing to
        // the game.
        if (result.getResponseCode() != PurchaseClient.ResponseCode.RESULT_OK || details == null) {
            return;
        }
        productDetailsList = details;
        if (payCallback == null) {
            return;
        }
        try {
            JSONArray arry = new JSONArray();
            for (ProductDetail detail : details) {
                JSONObject temp = new JSONObject();
                temp.put("ProductId", detail.getProductId());
                temp.put("FormattedPrice", detail.getPrice());
                temp.put("CurrencyCode", detail.getPriceCurrencyCode());
                // The price in millionths of the currency unit; handlePurchase divides it by
                // 1,000,000, so 1,990,000 becomes 1.99.
                temp.put("AmountMicros", detail.getPriceAmountMicros());
                arry.put(temp);
            }
            payCallback.onPurchaseItemInit(arry.toString());
        } catch (Exception e) {
            SDKLog.error(SDKLog.TAG, "OneStorePay onProductDetailsResponse ->" + e.toString());
        }
    }

    /**
     * A linear scan that returns the first exact id match, or null when the id is unknown or no
     * details have loaded yet.
     */
    ProductDetail getProductDetail(String productId) {
        if (productDetailsList != null) {
            for (ProductDetail detail : productDetailsList) {
                if (detail.getProductId().equals(productId))
                    return detail;
            }
        }
        return null;
    }

    @Override
    public void purchaseItem(String extInfo) {
        SDKLog.debug(SDKLog.TAG, "OneStorePay purchaseItem  PID! ->" + extInfo);
        try {
            // extInfo must be a JSON object with string keys productId, playerId and orderId. A
            // missing key throws, and the catch below reports it as Code 2.
            JSONObject json = new JSONObject(extInfo);
            String productId = json.getString("productId");
            String playerId = json.getString("playerId");
            String orderId = json.getString("orderId");
            // While the client is not ready, the whole request is saved and the connection
            // restarted, and onSetupFinished replays it. A second call before setup replaces the
            // saved request.
            if (!purchaseClient.isReady()) {
                processProductId = extInfo;
                purchaseClient.startConnection(this);
                return;
            }
            // Cleared so that a later setup does not replay a purchase that has already started.
            processProductId = "";
            ProductDetail detail = getProductDetail(productId);
            if (detail == null) {
                SDKLog.debug(SDKLog.TAG, "OneStorePay Not found product! ->" + productId);
                return;
            }
            // The outcome arrives in onPurchasesUpdated; only a flow that could not start is reported here.
            IapResult result = purchaseClient.launchPurchaseFlow(activity, detail, playerId, orderId);
            if (result.getResponseCode() != PurchaseClient.ResponseCode.RESULT_OK) {
                sendFailure(result);
            }
        } catch (Exception e) {
            SDKLog.error(SDKLog.TAG, "OneStorePay purchaseItem  Exception! ->" + e.toString());
            // JSONObject.quote escapes the exception text, so the hand-built string stays valid
            // JSON.
            if (payCallback != null) payCallback.onPurchaseResult("{\"Code\":2,\"Message\":" + JSONObject.quote(e.toString()) + "}");
        }
    }

    @Override
    public void restorePurchase() {
        // Owned purchases go through handleResult, so each one is consumed and reported as Code 0
        // just like a new purchase.
        purchaseClient.queryPurchasesAsync((result, purchases) -> {
            SDKLog.debug(SDKLog.TAG, "OneStorePay onPurchasesResponse! ->" + result);
            handleResult(result, purchases);
        });
    }

    @Override
    public void onPurchasesUpdated(IapResult result, List<PurchaseData> purchases) {
        SDKLog.debug(SDKLog.TAG, "OneStorePay onPurchasesUpdated! ->" + result);
        handleResult(result, purchases);
    }

    void handleResult(IapResult result, List<PurchaseData> purchases) {
        // Any non-OK result, or an OK result with a null list, becomes a single failure report; an
        // OK empty list reports nothing.
        if (result.getResponseCode() == PurchaseClient.ResponseCode.RESULT_OK && purchases != null) {
            for (PurchaseData purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            sendFailure(result);
        }
    }

    // A user cancel is Code 1; everything else is Code 2 with the OneStore response code.
    void sendFailure(IapResult result) {
        // Without a callback the failure is dropped.
        if (payCallback == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            if (result.getResponseCode() == PurchaseClient.ResponseCode.RESULT_USER_CANCELED) {
                json.put("Code", 1);
                json.put("Message", "Cancel");
            } else {
                json.put("Code", 2);
                json.put("ResponseCode", result.getResponseCode());
                json.put("Message", result.getMessage());
            }
            payCallback.onPurchaseResult(json.toString());
        } catch (Exception e) {
            SDKLog.error(SDKLog.TAG, "OneStorePay sendFailure ->" + e.toString());
        }
    }

    void handlePurchase(PurchaseData purchase) {
        // Returning here happens before consumeAsync, so with no callback the purchase is left
        // unconsumed.
        if (payCallback == null) {
            return;
        }
        try {
            // Consumption starts before the report, which does not wait for it.
            purchaseClient.consumeAsync(purchase, (result, consumed) ->
                    SDKLog.debug(SDKLog.TAG, "OneStorePay onConsumeResponse ->" + result));
            JSONObject json = new JSONObject();
            json.put("Code", 0);
            json.put("PayType", PAYTYPE.PT_OneStore);
            json.put("ProductId", purchase.getProductId());
            json.put("PurchaseOrderId", purchase.getOrderId());
            json.put("PlayerId", purchase.getAccountId());
            json.put("OrderId", purchase.getDeveloperPayload());
            json.put("ExtInfo", new Gson().toJson(purchase));
            // Currency and Amount are added only when the product's details have loaded; otherwise
            // both keys are missing.
            ProductDetail detail = getProductDetail(purchase.getProductId());
            if (detail != null) {
                json.put("Currency", detail.getPriceCurrencyCode());
                // Micros are turned into units, for example 4,990,000 becomes 4.99.
                json.put("Amount", ((double) detail.getPriceAmountMicros()) / 1000000.0);
            }
            payCallback.onPurchaseResult(json.toString());
        } catch (Exception e) {
            SDKLog.error(SDKLog.TAG, "OneStorePay handlePurchase Exception  ->" + e.toString());
        }
    }

    @Override
    public void onSetupFinished(IapResult result) {
        SDKLog.debug(SDKLog.TAG, "OneStorePay onSetupFinished! ->" + result);
        // The saved request is replayed only after a successful setup. After a failed setup it
        // stays saved until purchaseItem is called again.
        if (result.getResponseCode() == PurchaseClient.ResponseCode.RESULT_OK
                && processProductId != null && !processProductId.isEmpty()) {
            // The replay runs through purchaseItem again, which checks isReady once more and
            // clears the saved request.
            purchaseItem(processProductId);
        }
    }

    @Override
    public void onServiceDisconnected() {
        // Only logs; the connection is restarted later, when purchaseItem finds the client not
        // ready.
        SDKLog.debug(SDKLog.TAG, "OneStorePay onServiceDisconnected! ->");
    }

    @Override
    public String getLocalPrice(String productId) {
        ProductDetail detail = getProductDetail(productId);
        // Returns an empty string when the product is unknown or details have not loaded.
        return detail == null ? "" : detail.getPrice();
    }

    /**
     * Purchase outcomes arrive through onPurchasesUpdated, so there is nothing to handle here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }
}
