/*
 * Connects the IPay contract to a sku-based billing client. initPay builds the client with this
 * object as purchase listener and starts the connection. initIAP asks for details of the given
 * in-app products, and onSkuDetailsResponse caches them in productDetailsList and reports them as
 * a JSON array. purchaseItem launches the purchase flow for a cached product, or parks the request
 * in processProductId and reconnects when the client is not ready. Completed purchases arrive
 * through onPurchasesUpdated or restorePurchase and go through handlePurchase, which consumes each
 * one and reports it to the shared payCallback.
 */
package com.quatator.yssdk.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingFlowParams;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.ConsumeResponseListener;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsParams;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;
import com.quatator.yssdk.pay.IPay;
import com.quatator.yssdk.pay.IPayCallBack;
import com.quatator.yssdk.pay.PAYTYPE;
import com.quatator.yssdk.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GetApps 支付
 */
public class GetAppsPay implements IPay, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {
    private Activity activity;
    /**
     * Filled only by a successful sku details response, so lookups in getProductDetail,
     * getLocalPrice and handlePurchase find nothing until then.
     */
    private List<SkuDetails> productDetailsList;
    private IPayCallBack payCallback;
    private BillingClient billingClient;

    /**
     * Set by onBillingSetupFinished and cleared on disconnect; purchaseItem decides with
     * billingClient.isReady instead.
     */
    private boolean bConnectSucess = false;
    // Purchase request kept until the billing connection is ready
    private  String processProductId = "";

    @Override
    public void initPay(Activity activity) {

        this.activity = activity;
        // The client must exist before initIAP, purchaseItem or restorePurchase run, since all of
        // them use it without a null check.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this).build();

        billingClient.startConnection(this);
    }

    @Override
    public void initIAP(List<String> productIdList, IPayCallBack payCallback) {
        // The callback is stored even when the ID list is null, so later purchase results still
        // reach it.
        this.payCallback = payCallback;
        List<String> skuList = new ArrayList<String>();

        // A null list skips the query, which leaves productDetailsList unset so that no product
        // can be bought.
        if (productIdList == null)
        {
            return;
        }
        for (String id : productIdList) {
            skuList.add(id);
            SDKLog.debug(SDKLog.TAG, "GetAppsPay initIAP  PID! ->" + id);
        }

        // Only the "inapp" type is queried, and the answer comes back in onSkuDetailsResponse.
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType("inapp").build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, this);



    }

    /**
     * Linear search by sku that returns null when details have not loaded yet or the ID is
     * unknown.
     */
    SkuDetails getProductDetail(String productId){
        if (productDetailsList != null) {
            for (SkuDetails productDetails : productDetailsList) {
                if (productDetails.getSku().equals(productId))
                    return productDetails;
            }
        }
        return null;
    }

    @Override
    public void purchaseItem(String extInfo) {

        SDKLog.debug(SDKLog.TAG, "GetAppsPay purchaseItem  PID! ->" + extInfo);
        try {
            // extInfo must hold productId, playerId, orderId and urlNotify; a missing key throws,
            // and the purchase is dropped with Code 2.
            JSONObject json = new JSONObject(extInfo);
            String ProductId = json.getString("productId");
            String mPlayerId = json.getString("playerId");
            String mOrderId = json.getString("orderId");
            String urlNotify = json.getString("urlNotify");
            if (!billingClient.isReady()){
                //尝试连接
                SDKLog.debug(SDKLog.TAG, "GetAppsPay purchaseItem sucesss PID! ->" + ProductId);
                // The whole extInfo string, not just the product ID, is kept so that
                // onBillingSetupFinished can replay this call unchanged.
                processProductId = extInfo;
                billingClient.startConnection(this);
                return;
            }
            // Cleared once the client is ready, so a later connection setup does not launch the
            // same purchase again.
            processProductId ="";
            SkuDetails productDetails = getProductDetail(ProductId);
            // Returns without any callback when the product was not among the loaded details, for
            // example when initIAP had not finished.
            if (productDetails == null)
            {
                SDKLog.debug(SDKLog.TAG, "GetAppsPay Not found product! ->" + ProductId);
                return;
            }

            BillingFlowParams billingFlowParams =  BillingFlowParams.newBuilder()
                    .setSkuDetails(productDetails)
                    .setObfuscatedAccountId(mPlayerId)
                    .setObfuscatedProfileId(mOrderId)
                    .setWebHookUrl(urlNotify)
                    .build();


            // The launch result is only logged; the outcome of the purchase arrives later in
            // onPurchasesUpdated.
            BillingResult billingResult =    billingClient.launchBillingFlow(this.activity, billingFlowParams);
            Gson gson = new Gson();
            SDKLog.debug(SDKLog.TAG, "GetAppsPay purchaseItem  BillingResult! ->" + gson.toJson(billingResult));
        }
        catch (Exception ex){
            if (payCallback != null) payCallback.onPurchaseResult("{\"Code\":2,\"Message\":" + JSONObject.quote(ex.toString()) + "}");
        }
    }

    @Override
    public void restorePurchase() {
        // Owned purchases are replayed through handlePurchase, so a restored purchase is consumed
        // and reported just like a new one.
        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                try {
                    if (billingResult.getResponseCode() ==  0) {
                        if (list != null) {
                            for (Purchase purchase : list) {
                                Gson gson = new Gson();
                                SDKLog.debug(SDKLog.TAG, "GetAppsPay queryPurchasesAsync ->" + gson.toJson(purchase));
                                handlePurchase(purchase);
                            }
                        }
                    } else if (billingResult.getResponseCode() == 1 ) {
                        if (payCallback != null){
                            JSONObject json = new JSONObject();
                            json.put("Code",1);
                            json.put("Message","Cancel");
                            payCallback.onPurchaseResult(json.toString());
                        }
                    }
                    else {
                        if (payCallback != null){

                            JSONObject json = new JSONObject();
                            json.put("Code",2);
                            json.put("ResponseCode",billingResult.getResponseCode());
                            json.put("Message",billingResult.getDebugMessage());
                            payCallback.onPurchaseResult(json.toString());
                        }
                    }
                }
                catch (Exception ex){
                    SDKLog.error(SDKLog.TAG, "GetAppsPay onQueryPurchasesResponse! ->" + ex.toString());
                }

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Gson gson = new Gson();
        SDKLog.debug(SDKLog.TAG, "GetAppsPay onPurchasesUpdated! ->" + gson.toJson(billingResult));
        try {
            // A code of 0 with a null list falls through to the later branches and is reported as
            // Code 2 with ResponseCode 0.
            if (billingResult.getResponseCode() == 0  && list != null) {
                for (Purchase purchase : list) {
                        SDKLog.debug(SDKLog.TAG, "GetAppsPay onPurchasesUpdated ->" + purchase.toString());
                        handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == 1) {
                if (payCallback != null) {
                    JSONObject json = new JSONObject();
                    json.put("Code", 1);
                    json.put("Message", "Cancel");
                    payCallback.onPurchaseResult(json.toString());
                }
            }
            else if (billingResult.getResponseCode() != 10) {
                if (payCallback != null) {
                    JSONObject json = new JSONObject();
                    json.put("Code", 2);
                    json.put("ResponseCode", billingResult.getResponseCode());
                    json.put("Message", billingResult.getDebugMessage());
                    payCallback.onPurchaseResult(json.toString());
                }
            }
        }
        catch (Exception ex){
            SDKLog.debug(SDKLog.TAG, "GetAppsPay onPurchasesUpdated! ->" + ex.toString());
        }

    }
    void handlePurchase(Purchase purchase) {

        // Without a payCallback the purchase is neither consumed nor reported.
        if (payCallback != null){
          try {
                // Purchases in any state other than 1 are ignored and left unconsumed.
                if (purchase.getPurchaseState() == 1) {


                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String outToken) {
                            billingResult.getResponseCode();
                        }
                    };
                    // Consumption is started before the result is reported, and the report does
                    // not wait for it or depend on its outcome.
                    billingClient.consumeAsync(purchase.getPurchaseToken(), listener);

                    Gson gson = new Gson();
                    JSONObject json = new JSONObject();
                    json.put("Code",0);
                    // The enum constant itself is stored, not its getValue number.
                    json.put("PayType",PAYTYPE.PT_GetApps);
                    json.put("PurchaseOrderId",purchase.getOrderId());
                    json.put("signature",purchase.getSignature());

                    json.put("ExtInfo",gson.toJson(purchase));
                    json.put("PlayerId",purchase.getObfuscatedAccountId());
                    json.put("OrderId",purchase.getObfuscatedProfileId());
                    List<String> pidList =  purchase.getSkus();
                    // One sku per purchase is expected; extra skus are only logged, and the first
                    // sku with loaded details sets the price.
                    if (pidList.size() > 1){
                        SDKLog.error(SDKLog.TAG, "GetAppsPay handlePurchase  getSkus Num > 1!!!!!!!" );
                    }
                    for (String pid : pidList)
                    {
                        SkuDetails details = getProductDetail(pid);
                        if (details != null){
                            json.put("Currency",details.getPriceCurrencyCode());
                            // Micros are divided by one million, so "1990000" gives an Amount of
                            // 1.99; without matching details, Currency and Amount are left out.
                            json.put("Amount",((double) Long.parseLong(details.getPriceAmountMicros()))/1000_000);
                            break;
                        }
                    }
                    payCallback.onPurchaseResult(json.toString());
                }
            }
          catch (Exception ex)
          {

          }
        }
    }
    @Override
    public void onBillingServiceDisconnected() {
        SDKLog.debug(SDKLog.TAG, "GetAppsPay onBillingServiceDisconnected! ->" );
        bConnectSucess = false;

    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Gson gson = new Gson();
        SDKLog.debug(SDKLog.TAG, "GetAppsPay onBillingSetupFinished! ->" + gson.toJson(billingResult));
        try {
            if (billingResult.getResponseCode() ==  0) {
                bConnectSucess = true;
                // Replays a purchase that purchaseItem deferred; purchaseItem clears
                // processProductId once it goes ahead.
                if (!processProductId.isEmpty()){
                    purchaseItem(processProductId);
                }
            }
        }
        catch (Exception ex){
            SDKLog.debug(SDKLog.TAG, "GetAppsPay onBillingSetupFinished! ->" + ex.toString());
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                                     List<SkuDetails> skuDetailsList) {
        SDKLog.debug(SDKLog.TAG, "GetAppsPay onSkuDetailsResponse! ->" + billingResult.toString());
        SDKLog.debug(SDKLog.TAG, "GetAppsPay onSkuDetailsResponse! list ->" + skuDetailsList.size());
        // Process the result.
        if (billingResult.getResponseCode() ==  0) {
            // Each successful response replaces the list, so a later initIAP with fewer IDs drops
            // the products loaded before.
            productDetailsList = skuDetailsList;
            if (payCallback != null) {

                try {
                    JSONArray array = new JSONArray();
                    for (SkuDetails productDetails : productDetailsList)
                    {
                        JSONObject json = new JSONObject();
                        json.put("ProductId",productDetails.getSku());
                        json.put("FormattedPrice",productDetails.getPrice());
                        json.put("CurrencyCode",productDetails.getPriceCurrencyCode());
                        // AmountMicros stays the raw string from the details, unlike the converted
                        // Amount in purchase reports.
                        json.put("AmountMicros",productDetails.getPriceAmountMicros());

                        array.put(json);

                        Gson gson = new Gson();
                        SDKLog.debug(SDKLog.TAG, "GetAppsPay onSkuDetailsResponse! SKU -> " + gson.toJson(productDetails));
                    }

                    payCallback.onPurchaseItemInit(array.toString());
                }
                catch (Exception ex){

                }
            }


        } else {
            SDKLog.debug(SDKLog.TAG, "GetAppsPay onProductDetailsResponse! ->" + billingResult.toString());
        }
    }

    @Override
    public String getLocalPrice(String ProductId) {
        // Returns an empty string both before any details are loaded and for an unknown product
        // ID.
        if (productDetailsList != null && productDetailsList.size() > 0) {
            SkuDetails productDetails = getProductDetail(ProductId);
            if (productDetails == null) {
                return "";
            }
            String price = productDetails.getPrice();
            return price;
        }
        return "";
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {

    }
}
