/*
 * Xsolla payments behind the IPay contract. Products and owned purchases come from the Xsolla
 * store; purchaseItem opens the Xsolla payment screen, and its result comes back through
 * onActivityResult. Completed purchases, new or restored, are consumed and reported.
 */
package com.quatator.yssdk.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.quatator.yssdk.R;
import com.quatator.yssdk.YSSDK;
import com.quatator.yssdk.pay.IPay;
import com.quatator.yssdk.pay.IPayCallBack;
import com.quatator.yssdk.pay.PAYTYPE;
import com.quatator.yssdk.util.SDKLog;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.store.XStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Xsolla 支付
 */
public class XsollaPay implements IPay {
    /**
     * Only results carrying this request code are handled in onActivityResult.
     */
    private final int REQUEST_CODE_PAY = 100009;

    /**
     * Set in initPay; used to read resources and to start the payment screen.
     */
    private Activity activity;
    private IPayCallBack payCallback;
    /**
     * Read once in initPay; used both for XStore.init and for every payment intent.
     */
    private String projectId;
    /**
     * Replaced on each successful getItems and null before the first. Until it is filled,
     * purchaseItem finds no product and reports carry no currency or amount.
     */
    private List<XStore.Item> productDetailsList;

    @Override
    public void initPay(Activity activity) {
        this.activity = activity;
        projectId = activity.getString(R.string.xsolla_project_id);
        // Must run before initIAP or restorePurchase, which call XStore.
        XStore.init(projectId);
    }

    @Override
    public void initIAP(List<String> productIdList, IPayCallBack payCallback) {
        this.payCallback = payCallback;
        // With a null list the callback is still stored, but no items are requested.
        if (productIdList == null) {
            return;
        }
        SDKLog.debug(SDKLog.TAG, "XsollaPay initIAP  PID! ->" + productIdList);
        XStore.getItems(productIdList, new XStore.Callback<List<XStore.Item>>() {
            @Override
            public void onSuccess(List<XStore.Item> items) {
                // Stored before the callback check, so purchases and prices work even when no
                // callback is set.
                productDetailsList = items;
                if (payCallback == null) {
                    return;
                }
                try {
                    JSONArray arry = new JSONArray();
                    for (XStore.Item item : items) {
                        JSONObject temp = new JSONObject();
                        temp.put("ProductId", item.getSku());
                        temp.put("FormattedPrice", item.getFormattedPrice());
                        temp.put("CurrencyCode", item.getCurrency());
                        // The price in millionths of the currency unit; handlePurchase divides it
                        // back into units.
                        temp.put("AmountMicros", item.getAmountMicros());
                        arry.put(temp);
                    }
                    payCallback.onPurchaseItemInit(arry.toString());
                } catch (Exception e) {
                    SDKLog.error(SDKLog.TAG, "XsollaPay getItems ->" + e.toString());
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failure is only logged; the game never gets onPurchaseItemInit.
                SDKLog.error(SDKLog.TAG, "XsollaPay getItems error ->" + code + " " + message);
            }
        });
    }

    /**
     * A linear scan by SKU that returns the first exact match, or null.
     */
    XStore.Item getProductDetail(String productId) {
        if (productDetailsList != null) {
            for (XStore.Item item : productDetailsList) {
                if (item.getSku().equals(productId))
                    return item;
            }
        }
        return null;
    }

    @Override
    public void purchaseItem(String extInfo) {
        SDKLog.debug(SDKLog.TAG, "XsollaPay purchaseItem  PID! ->" + extInfo);
        try {
            // Needs string keys productId, playerId and orderId. A missing key or bad JSON is
            // reported as Code 2 by the catch below.
            JSONObject json = new JSONObject(extInfo);
            String productId = json.getString("productId");
            String playerId = json.getString("playerId");
            String orderId = json.getString("orderId");
            // An unknown product is only logged, so the game gets no purchase result for it.
            if (getProductDetail(productId) == null) {
                SDKLog.debug(SDKLog.TAG, "XsollaPay Not found product! ->" + productId);
                return;
            }
            Intent intent = XPayments.createIntent(activity, projectId, productId, playerId, orderId,
                    YSSDK.getInstance().getSanBoxTest());
            // The result comes back through the host Activity's onActivityResult under
            // REQUEST_CODE_PAY.
            activity.startActivityForResult(intent, REQUEST_CODE_PAY);
        } catch (Exception e) {
            SDKLog.error(SDKLog.TAG, "XsollaPay purchaseItem  Exception! ->" + e.toString());
            // JSONObject.quote escapes the exception text so the string is valid JSON.
            if (payCallback != null) payCallback.onPurchaseResult("{\"Code\":2,\"Message\":" + JSONObject.quote(e.toString()) + "}");
        }
    }

    @Override
    public void restorePurchase() {
        // Each owned item is consumed and reported as Code 0, like a new purchase; a failed query
        // becomes one Code 2 report.
        XStore.getOwnedItems(new XStore.Callback<List<XStore.Purchase>>() {
            @Override
            public void onSuccess(List<XStore.Purchase> purchases) {
                for (XStore.Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }

            @Override
            public void onError(int code, String message) {
                sendResult(2, code, message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PAY) {
            return;
        }
        SDKLog.debug(SDKLog.TAG, String.format("XsollaPay onActivityResult ! -> : %d   %d", requestCode, resultCode));
        XPayments.Result result = XPayments.parseResult(resultCode, data);
        // COMPLETED goes to handlePurchase, CANCELLED becomes Code 1, and every other status
        // becomes Code 2 with the Xsolla error code.
        if (result.getStatus() == XPayments.Status.COMPLETED) {
            handlePurchase(result.getPurchase());
        } else if (result.getStatus() == XPayments.Status.CANCELLED) {
            // The 0 is not sent, because sendResult writes ResponseCode only for Code 2.
            sendResult(1, 0, "Cancel");
        } else {
            sendResult(2, result.getErrorCode(), result.getMessage());
        }
    }

    // Code 1 (cancel) carries only the message; Code 2 (failure) adds the Xsolla error code.
    void sendResult(int code, int responseCode, String message) {
        if (payCallback == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("Code", code);
            if (code == 2) {
                json.put("ResponseCode", responseCode);
            }
            json.put("Message", message);
            payCallback.onPurchaseResult(json.toString());
        } catch (Exception e) {
            SDKLog.error(SDKLog.TAG, "XsollaPay sendResult ->" + e.toString());
        }
    }

    void handlePurchase(XStore.Purchase purchase) {
        // Returning here happens before consumeItem, so with no callback the purchase is left
        // unconsumed.
        if (payCallback == null) {
            return;
        }
        try {
            // Consumption starts before the report, which does not wait for it.
            XStore.consumeItem(purchase, new XStore.Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onError(int code, String message) {
                    SDKLog.error(SDKLog.TAG, "XsollaPay consumeItem error ->" + code + " " + message);
                }
            });
            JSONObject json = new JSONObject();
            json.put("Code", 0);
            json.put("PayType", PAYTYPE.PT_Xsolla);
            json.put("ProductId", purchase.getSku());
            json.put("PurchaseOrderId", purchase.getOrderId());
            json.put("PlayerId", purchase.getPlayerId());
            // The game's order id is read back from the purchase's external id.
            json.put("OrderId", purchase.getExternalId());
            json.put("ExtInfo", new Gson().toJson(purchase));
            XStore.Item item = getProductDetail(purchase.getSku());
            if (item != null) {
                json.put("Currency", item.getCurrency());
                // Micros are turned into units, for example 4,990,000 becomes 4.99; both keys are
                // missing when the item is not in the loaded list.
                json.put("Amount", ((double) item.getAmountMicros()) / 1000000.0);
            }
            payCallback.onPurchaseResult(json.toString());
        } catch (Exception e) {
            SDKLog.error(SDKLog.TAG, "XsollaPay handlePurchase Exception  ->" + e.toString());
        }
    }

    @Override
    public String getLocalPrice(String productId) {
        XStore.Item item = getProductDetail(productId);
        // Returns an empty string when the SKU is unknown or no items have loaded yet.
        return item == null ? "" : item.getFormattedPrice();
    }

    @Override
    public void onDestroy() {
    }
}
