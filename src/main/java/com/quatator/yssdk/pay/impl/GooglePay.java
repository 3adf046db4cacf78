/*
 * Wraps the Play Billing client behind the IPay interface for one-time in-app products and reports
 * outcomes to an IPayCallBack as JSON strings whose Code field separates success (0), cancel (1),
 * error (2) and a failed launch (3). initPay must run first, because it builds the client and
 * opens the connection. initIAP then loads product details, and purchaseItem, handlePurchase and
 * getLocalPrice look products up in that cached list. The class is itself the listener for
 * connection state, product queries and purchase updates, so a purchase requested while
 * disconnected is saved and replayed from onBillingSetupFinished. Purchases from a live flow and
 * from restorePurchase both go through handlePurchase, which consumes and reports them.
 */
package com.quatator.yssdk.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.quatator.yssdk.pay.IPay;
import com.quatator.yssdk.pay.IPayCallBack;
import com.quatator.yssdk.pay.PAYTYPE;
import com.quatator.yssdk.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The instance is passed as the listener for purchases, connection state and product queries, so
 * all three kinds of result land on this same object and share its fields.
 */
public class GooglePay implements IPay, PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener {

    /**
     * Product details from the last successful query, null until onProductDetailsResponse
     * succeeds. Each successful query replaces the whole list rather than merging, so ids left out
     * of the latest query can no longer be bought or priced.
     */
    private List<ProductDetails> productDetailsList;

    /**
     * Created in initPay. initIAP, purchaseItem, restorePurchase and consumeProduct use it without
     * a null check, so initPay must come first.
     */
    private BillingClient billingClient;
    /**
     * Set by initIAP. Every report checks it for null, so until initIAP runs no success, cancel or
     * error result reaches the caller.
     */
    private IPayCallBack payCallback;

    private Activity activity;
    /**
     * Holds the full JSON parameter string of a purchase requested while disconnected, not just a
     * product id. onBillingSetupFinished replays it, and purchaseItem's connected branch resets it
     * to empty so the replay happens once.
     */
    private String processProductId;

    /**
     * True only between a successful setup and a disconnect. purchaseItem uses it to choose
     * between launching the flow and reconnecting first.
     */
    private boolean bConnectSucess = false;

    /**
     * @param inActivity 传入的当前Activity对象。
     */
    @Override
    public void initPay(Activity inActivity){
        // The activity is kept because launchBillingFlow needs it later. Connection results arrive
        // in onBillingSetupFinished. An exception here is only logged, and a failed build leaves
        // billingClient unset.
        activity = inActivity;
        try{
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            billingClient.startConnection(this);
        }catch(Exception e){
            SDKLog.debug(SDKLog.TAG,"GooglePay initIAP  Exception! ->" + e.toString());
        }
    }

    /**
     * 查询商品信息
     *
     * @param productIds 产品id的列表
     * @param payCallBack        支付后的回调
     */
    @Override
    public void initIAP ( List<String> productIds, IPayCallBack payCallBack){
        // The callback is stored before the null check, so null ids still register the callback
        // without running a query. All ids go out as INAPP in one request, and the answer arrives
        // asynchronously in onProductDetailsResponse.
        payCallback = payCallBack;
        if(productIds==null){
            return ;
        }

        List<QueryProductDetailsParams.Product> queryProductList = new ArrayList<>();
        for(String id:productIds) {
            queryProductList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id).setProductType(BillingClient.ProductType.INAPP)
                    .build());
            SDKLog.debug(SDKLog.TAG,"GooglePay initIAP  PID! ->" + id);
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(queryProductList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,this);
    }

    /**
     * Linear search of the cached details by exact id. Returns null when the list is not loaded or
     * holds no match, and callers treat null as an unknown product.
     */
    ProductDetails getProductDetail(String pid){
        if(productDetailsList!=null){
            for(ProductDetails  detail:productDetailsList ){
                if(detail.getProductId().equals(pid)){
                    return detail;
                }
            }
        }
        return null;
    }

    //发起支付
    /**
     * @param paramsInfo payParams
     *
     */
    @Override
    public void purchaseItem(String paramsInfo){
        // Example: {"productId":"p1","playerId":"u9","orderId":"o5"} sent while disconnected is
        // saved whole and startConnection is called. When setup succeeds, the same string comes
        // back here and the flow launches with u9 and o5 attached as account and profile
        // identifiers. handlePurchase later returns these as PlayerId and OrderId.
        SDKLog.debug(SDKLog.TAG,"GooglePay purchaseItem  PID! ->" + paramsInfo);
        try {
            // If any of the three keys is missing, getString throws. The catch below logs it and
            // sends Code 2.
            JSONObject jsonObject = new JSONObject(paramsInfo);
            String productId = jsonObject.getString("productId");
            String playerId = jsonObject.getString("playerId");
            String orderId = jsonObject.getString("orderId");
            if(!bConnectSucess) {
                SDKLog.debug(SDKLog.TAG,"GooglePay purchaseItem sucesss PID! ->" + productId);
                // 保存完整参数，连接成功后重新发起支付
                processProductId = paramsInfo;
                billingClient.startConnection(this);
            }else{
                processProductId = "";
                // A product missing from the cache ends here with only a log line and no callback.
                // This happens if initIAP was not called, the query failed, or the id was not
                // requested.
                ProductDetails productDetail = getProductDetail(productId);
                if(productDetail==null){
                    SDKLog.debug(SDKLog.TAG,"Not found product! ->" + productId);
                    return;
                }
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        new ArrayList<>();

                BillingFlowParams.ProductDetailsParams productDetailsParams =
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetail)
                                .build();
                productDetailsParamsList.add(productDetailsParams);

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(true)
                        .setObfuscatedAccountId(playerId)
                        .setObfuscatedProfileId(orderId)
                        .build();
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                // A non-OK launch is reported as Code 3. An OK result only means the flow opened,
                // and the real outcome arrives later in onPurchasesUpdated.
                if(billingResult.getResponseCode()!=BillingClient.BillingResponseCode.OK && payCallback!=null){
                    JSONObject mJson = new JSONObject();
                    mJson.put("Code", 3);
                    mJson.put("ResponseCode", billingResult.getResponseCode());
                    mJson.put("Message", billingResult.getDebugMessage());
                    payCallback.onPurchaseResult(mJson.toString());
                }
            }
        }catch (Exception e){
            SDKLog.error(SDKLog.TAG,"GooglePay purchaseItem  Exception! ->" + e.toString());
            if (payCallback != null) payCallback.onPurchaseResult("{\"Code\":2,\"Message\":" + JSONObject.quote(e.toString()) + "}");
        }
    }

    //补单
    @Override
    public void restorePurchase(){
        // Lists owned one-time purchases and sends each through handlePurchase, the same path a
        // live purchase takes. The answer arrives on the listener below and uses the same Code
        // values as onPurchasesUpdated.
        QueryPurchasesParams mQueryPurchasesParams = QueryPurchasesParams.newBuilder().
                setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(mQueryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                SDKLog.debug(SDKLog.TAG,"GooglePay onQueryPurchasesResponse! ->" + billingResult.toString());
                try {
                    // An OK response with an empty list sends nothing to the callback. OK with a
                    // null list falls through to the Code 2 branch.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            SDKLog.debug(SDKLog.TAG,"GooglePay onPurchasesUpdated ->" + purchase.toString());
                            handlePurchase(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        if (payCallback != null) {
                            JSONObject mJson = new JSONObject();
                            mJson.put("Code", 1);
                            mJson.put("Message", "Cancel");
                            payCallback.onPurchaseResult(mJson.toString());
                        }
                    } else {
                        if (payCallback != null) {
                            JSONObject mJson = new JSONObject();
                            mJson.put("Code", 2);
                            mJson.put("ResponseCode", billingResult.getResponseCode());
                            mJson.put("Message", billingResult.getDebugMessage());
                            payCallback.onPurchaseResult(mJson.toString());
                        }
                    }
                } catch (Exception e) {
                    SDKLog.error(SDKLog.TAG,"GooglePay onQueryPurchasesResponse! ->" + e.toString());
                }
            }
        });
    }

    /**
     * Receives the results of flows launched by purchaseItem. OK with a non-null list hands each
     * purchase to handlePurchase, and USER_CANCELED becomes Code 1. Anything else, including OK
     * with a null list, becomes Code 2 with the raw response code and debug message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        SDKLog.debug(SDKLog.TAG,"GooglePay onPurchasesUpdated! ->" + billingResult.toString());
        try{
            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK && purchases!=null){
                for(Purchase purchase:purchases){
                    SDKLog.debug(SDKLog.TAG,"GooglePay onPurchasesUpdated ->" + purchase.toString());
                    handlePurchase(purchase);
                }
            }else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED ){
                if(payCallback!=null) {
                    JSONObject mJson = new JSONObject();
                    mJson.put("Code", 1);
                    mJson.put("Message", "Cancel");
                    payCallback.onPurchaseResult(mJson.toString());
                }
            }else {
                if(payCallback!=null) {
                    JSONObject mJson = new JSONObject();
                    mJson.put("Code", 2);
                    mJson.put("ResponseCode", billingResult.getResponseCode());
                    mJson.put("Message", billingResult.getDebugMessage());
                    payCallback.onPurchaseResult(mJson.toString());
                }
            }
        }catch (Exception e){
            SDKLog.error(SDKLog.TAG,"GooglePay onPurchasesUpdated! ->" + e.toString());
        }
    }

    /**
     * Consuming lets the same one-time product be bought again. The response code in the listener
     * is read but not acted on, so the caller hears nothing about the consume outcome.
     */
    void consumeProduct(Purchase purchase){
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                billingResult.getResponseCode();
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }
    /**
     * With no callback registered, nothing is consumed or reported. Only PURCHASED purchases go
     * further, so a pending purchase produces no callback. Consumption is started before the
     * report is built, and the report carries the signature and the raw purchase JSON.
     */
    void handlePurchase(Purchase purchase) {
        if(payCallback!=null){
            try {
                if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                    consumeProduct(purchase);
                    JSONObject mJson = new JSONObject();
                    mJson.put("Code", 0);
                    mJson.put("PayType", PAYTYPE.PT_Google);
                    mJson.put("PurchaseOrderId", purchase.getOrderId());
                    mJson.put("signature", purchase.getSignature());
                    mJson.put("originalJson", purchase.getOriginalJson());
                    mJson.put("ExtInfo", purchase.toString());
                    if(purchase.getAccountIdentifiers()!=null){
                        mJson.put("PlayerId", purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        mJson.put("OrderId", purchase.getAccountIdentifiers().getObfuscatedProfileId());
                    }
                    // Amount example: a price of 4990000 micros becomes 4.99. Currency, Amount and
                    // ProductId come from the first id found in the cache. If no id is cached,
                    // those keys are absent but Code 0 is still sent.
                    List<String> pids = purchase.getProducts();
                    if(pids.size()>1){
                        SDKLog.error(SDKLog.TAG,"GooglePay handlePurchase  getProducts Num > 1!!!!!!!");
                    }
                    for(String pid:pids){
                        ProductDetails detail = getProductDetail(pid);
                        if(detail!=null){
                            mJson.put("Currency", detail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            mJson.put("Amount", detail.getOneTimePurchaseOfferDetails().getPriceAmountMicros()/1000000.0);
                            mJson.put("ProductId", detail.getProductId());
                            break;
                        }
                    }
                    payCallback.onPurchaseResult(mJson.toString());
                }
            }catch(Exception e){
                SDKLog.error(SDKLog.TAG,"GooglePay handlePurchase Exception  ->" + e.toString());
            }
        }
    }

    /**
     * Clears the flag so the next purchaseItem reconnects instead of launching. No reconnect is
     * started here.
     */
    @Override
    public void onBillingServiceDisconnected() {
        SDKLog.debug(SDKLog.TAG,"GooglePay onBillingServiceDisconnected! ->");
        bConnectSucess=false;
    }

    /**
     * On OK, marks the connection ready and replays a saved request. A failed setup leaves the
     * flag false, so the next purchaseItem call saves its parameters again and retries the
     * connection.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        SDKLog.debug(SDKLog.TAG,"GooglePay onBillingSetupFinished! ->" + billingResult.toString());
        if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
            bConnectSucess = true ;
            if(processProductId!=null && !processProductId.isEmpty()){
                purchaseItem(processProductId);
            }
        }
    }

    /**
     * On OK, replaces the cache and reports one object per product to onPurchaseItemInit, with
     * ProductId, FormattedPrice, CurrencyCode and AmountMicros. A failed query keeps the previous
     * cache and only logs.
     */
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
        SDKLog.debug(SDKLog.TAG,"GooglePay onProductDetailsResponse! ->" + billingResult.toString());
        SDKLog.debug(SDKLog.TAG,"GooglePay onProductDetailsResponse! list ->" + productDetails.size());
        if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
            productDetailsList = productDetails;
            if(payCallback!=null){
                try {
                    JSONArray arry = new JSONArray();
                    // Each entry reads the one-time offer details. An exception inside the loop is
                    // caught below and drops the whole report, not just that product.
                    for(ProductDetails productDetail:productDetailsList) {
                        JSONObject temp = new JSONObject();
                        temp.put("ProductId",productDetail.getProductId());
                        temp.put("FormattedPrice",productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        temp.put("CurrencyCode",productDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        temp.put("AmountMicros",productDetail.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                        arry.put(temp);
                    }
                    payCallback.onPurchaseItemInit(arry.toString());
                }catch (Exception e){
                    SDKLog.error(SDKLog.TAG,"GooglePay onProductDetailsResponse ->" + e.toString());
                }
            }
        }else {
            SDKLog.debug(SDKLog.TAG,"GooglePay onProductDetailsResponse! ->" + billingResult.toString());
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns the store's formatted price text for the id. Returns an empty string when details
     * are not loaded or the id is unknown.
     */
    @Override
    public String getLocalPrice(String pid) {
        if(productDetailsList!=null && productDetailsList.size()>0){
            ProductDetails mDetail = getProductDetail(pid);
            if(mDetail==null){
                return "";
            }
            return mDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        return "";
    }
    /**
     * Play Billing delivers results through onPurchasesUpdated, so activity results are ignored
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
