/*
 * Implements the same IPay contract on the Honor in-app purchase client, turning its task-style
 * success and failure listeners into JSON strings for an IPayCallBack: Code 0 for success, 1 for
 * cancel, 2 or 3 for failures. initPay must run first to obtain the client, and initIAP stores the
 * callback, checks the store environment and caches product info for getLocalPrice. A purchase is
 * a round trip: purchaseItem gets a payment intent and starts it with REQUEST_CODE_PAY, and the
 * host activity must forward its result to onActivityResult, which parses the purchase and passes
 * it to handlePurchase. restorePurchase fetches owned purchases with a continuation token and
 * sends each through the same handlePurchase, which reports and then consumes.
 */
package com.quatator.yssdk.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.framework.utils.JsonUtil;
import com.hihonor.iap.sdk.Iap;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.tasks.OnFailureListener;
import com.hihonor.iap.sdk.tasks.OnSuccessListener;
import com.hihonor.iap.sdk.utils.IapUtil;
import com.quatator.yssdk.YSSDK;
import com.quatator.yssdk.pay.IPay;
import com.quatator.yssdk.pay.IPayCallBack;
import com.quatator.yssdk.pay.PAYTYPE;
import com.quatator.yssdk.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HonorPay implements IPay {

    /**
     * Obtained in initPay. initIAP, purchaseItem and restorePurchase use it without a null check,
     * so initPay must come first.
     */
    private IapClient iapClient;
    /**
     * Set by initIAP and mostly used without null checks. A report tried before initIAP throws
     * inside a try block and is dropped; only purchaseItem's outer catch checks for null.
     */
    private IPayCallBack payCallback;

    private Activity activity;
    /**
     * Continuation token for obtainOwnedPurchases. Each successful restore stores the token its
     * result returns, and the next restore sends that token.
     */
    private String continueToken = "";
    /**
     * Product info from the latest successful getProductInfo, replaced whole each time and null
     * until then.
     */
    private List<ProductInfo> productDetailsList;

    /**
     * Raised just before the order intent is requested. Only onActivityResult and a successful
     * restorePurchase clear it. restorePurchase reads it to report Cancel when it runs during a
     * purchase and finds nothing owned.
     */
    private boolean bPurchasing = false;
    /**
     * Tags the payment activity launch so onActivityResult can pick out its own result and ignore
     * every other request code.
     */
    private final int REQUEST_CODE_PAY = 100001;

    /**
     * @param inActivity 传入的当前Activity对象。
     */
    @Override
    public void initPay(Activity inActivity){
        // Keeps the activity for startActivityForResult and gets a client bound to it.
        activity = inActivity;
        iapClient = Iap.getIapClient(activity);
    }
    /**
     * 查询商品信息
     *
     * @param productIds 产品id的列表
     * @param payCallBack        支付后的回调
     */
    @Override
    public void initIAP ( List<String> productIds, IPayCallBack payCallBack){
        payCallback = payCallBack;
        // The environment check only logs its outcome. The product query below runs without
        // waiting for it, whether or not it succeeds.
        iapClient.checkEnvReady()
                .addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                    @Override
                    public void onSuccess(IsEnvReadyResult envReadyResult) {
                        SDKLog.debug(SDKLog.TAG,"HonorPay iap checkEnvReady! -> Sucess");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(ApiException error) {
                        SDKLog.debug(SDKLog.TAG,String.format("HonorPay iap checkEnvReady! -> Failure: %d %s", error.errorCode,
                                error.message));
                    }
                });

        if(productIds==null){
            return ;
        }
        List<String> productIdList = new ArrayList<>();
        for(String id:productIds) {
            productIdList.add(id);
            SDKLog.debug(SDKLog.TAG,"HonorPay initIAP  PID! ->" + id);
        }
        ProductInfoReq productInfoReq = new ProductInfoReq();
        productInfoReq.setProductType(0);
        productInfoReq.setProductIds(productIdList);
        iapClient.getProductInfo(productInfoReq)
                .addOnSuccessListener(result -> {
                    // Replaces the cache and reports each product with the same keys GooglePay
                    // uses, but FormattedPrice is getPrice and AmountMicros is getMicrosPrice
                    // exactly as returned. Any exception while building, including a null
                    // callback, drops the report without a log.
                    productDetailsList = result.getProductInfos();
                    try {
                        JSONArray arry = new JSONArray();
                        for(ProductInfo info:productDetailsList) {
                            JSONObject temp = new JSONObject();
                            temp.put("ProductId",info.getProductId());
                            temp.put("FormattedPrice",info.getPrice());
                            temp.put("CurrencyCode",info.getCurrency());
                            temp.put("AmountMicros",info.getMicrosPrice());
                            arry.put(temp);
                            SDKLog.debug(SDKLog.TAG,String.format("HonorPay iap getProductInfo detail! -> product：%s  price:%s",info.getProductId(),info.getPrice()));
                        }
                        payCallback.onPurchaseItemInit(arry.toString());
                    }catch (Exception e){
                    }
                    SDKLog.debug(SDKLog.TAG,"HonorPay iap getProductInfo Sucess! -> product data is：" + result.getProductInfos().toString());
                })
                .addOnFailureListener(e -> {
                    // A failed query only logs, so the caller gets no onPurchaseItemInit.
                    SDKLog.debug(SDKLog.TAG,String.format("HonorPay iap getProductInfo Failure! -> : %d %s", e.errorCode, e.message));

                });
    }
    //发起支付
    /**
     * @param paramsInfo payParams
     *
     */
    @Override
    public void purchaseItem(String paramsInfo){
        // Example: {"productId":"p1","playerId":"u9","orderId":"o5","payload":"x"} becomes an
        // order intent with o5 as the business order number and x as the developer payload.
        // playerId must be present because it is read, but it is not sent. The sandbox flag from
        // YSSDK maps true to 1 and false to 0.
        SDKLog.debug(SDKLog.TAG,"HonorPay purchaseItem  PID! ->" + paramsInfo);
        try{
            JSONObject jsonObject = new JSONObject(paramsInfo);
            String productId = jsonObject.getString("productId");
            String playerId = jsonObject.getString("playerId");
            String orderId = jsonObject.getString("orderId");
            // payload is required. A missing key throws before bPurchasing is set, and the outer
            // catch sends Code 2.
            String devPayload = jsonObject.getString("payload");

            ProductOrderIntentReq productOrderIntentReq = new ProductOrderIntentReq();
            productOrderIntentReq.setProductType(0);
            productOrderIntentReq.setProductId(productId);
            productOrderIntentReq.setBizOrderNo(orderId);
            productOrderIntentReq.setDeveloperPayload(devPayload);
            productOrderIntentReq.setNeedSandboxTest(YSSDK.getInstance().getSanBoxTest()?1:0);
            bPurchasing = true;
            iapClient.createProductOrderIntent(productOrderIntentReq)
                    .addOnSuccessListener(result -> {
                        // 构造createProductOrderIntent请求串成功
                        Intent intent = result.getIntent();
                        // A null intent ends silently: no activity starts and no callback is sent.
                        if (intent != null) {
                            // 用户启动开始支付流程
                            activity.startActivityForResult(intent, REQUEST_CODE_PAY);
                        }
                    })
                    .addOnFailureListener(e->{
                        // A failed intent request is reported as Code 2 with the store's message.
                        try {
                            JSONObject mJson = new JSONObject();
                            mJson.put("Code", 2);
                            mJson.put("Message", e.message);
                            payCallback.onPurchaseResult(mJson.toString());
                        }catch (Exception e2){

                        }
                        SDKLog.debug(SDKLog.TAG,String.format("HonorPay iap createProductOrderIntent Failure! -> : %d %s", e.errorCode, e.message));
                    });
        }catch (Exception e){
            if (payCallback != null) payCallback.onPurchaseResult("{\"Code\":2,\"Message\":" + JSONObject.quote(e.toString()) + "}");
        }
    }

    /**
     * Sends the stored continuation token, replaces it with the one in the result, and parses each
     * returned JSON string into PurchaseProductInfo to handle like a fresh purchase. If restore
     * runs while bPurchasing is true and the list is empty, it reports Code 1 Cancel; if
     * bPurchasing is false, an empty list reports nothing. The flag is cleared after each
     * successful call.
     */
    @Override
    //检查并补单。
    public void restorePurchase(){
        SDKLog.debug(SDKLog.TAG,"HonorPay iap restorePurchase");
        try {
            OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
            ownedPurchasesReq.setContinuationToken(continueToken);
            iapClient.obtainOwnedPurchases(ownedPurchasesReq)
                    .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                        @Override
                        public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
                            continueToken = ownedPurchasesResult.getContinueToken();
                            List<String> purchaseList = ownedPurchasesResult.getPurchaseList();
                            for (int n = 0; n < purchaseList.size(); n++) {
                                PurchaseProductInfo pd = JsonUtil.parse(purchaseList.get(n), PurchaseProductInfo.class);
                                handlePurchase(pd);
                            }
                            if(bPurchasing){
                                if(purchaseList.size()<=0) {
                                    try {
                                        JSONObject mJson = new JSONObject();
                                        mJson.put("Code", 1);
                                        mJson.put("Message", "Cancel");
                                        payCallback.onPurchaseResult(mJson.toString());
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            bPurchasing = false;
                            SDKLog.debug(SDKLog.TAG,"HonorPay iap restorePurchase onSuccess purchaseList:"  + purchaseList.size());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(ApiException e) {
                            // Failure reports Code 2 with the store's message and leaves
                            // bPurchasing and the token unchanged.
                            try {
                                JSONObject mJson = new JSONObject();
                                mJson.put("Code", 2);
                                mJson.put("Message", e.message);
                                payCallback.onPurchaseResult(mJson.toString());
                            }catch (Exception e2){
                            }
                            SDKLog.debug(SDKLog.TAG,String.format("HonorPay iap restorePurchase Failure! -> : %d %s",  e.errorCode, e.message));
                        }
                    });
        } catch (Exception e) {
            SDKLog.debug(SDKLog.TAG,String.format("HonorPay iap restorePurchase Exception! -> : %s",  e.toString()));
        }
    }

    ///处理购买返回的数据。
    void handlePurchase(PurchaseProductInfo purchaseProductInfo){
        // A non-zero purchase state is reported as Code 3, with the state itself as Message, and
        // nothing is consumed. For state 0 the success report is sent first and consumption is
        // requested after it; both consume listeners are empty. Amount is the price string as the
        // store returns it, not converted from micros. Token and Payload return the purchase token
        // and developer payload. Exceptions, including one from a null callback, are swallowed.
        SDKLog.debug(SDKLog.TAG,"HonorPay iap handlePurchase ! purchaseResultInfo ：" + purchaseProductInfo.toString());
        try {
            if(purchaseProductInfo.getPurchaseState()!=0){
                JSONObject mJson = new JSONObject();
                mJson.put("Code", 3);
                mJson.put("Message", purchaseProductInfo.getPurchaseState());
                payCallback.onPurchaseResult(mJson.toString());
                return;
            }
            String orderId = purchaseProductInfo.getOrderId();  //订单号
            String purchaseToken = purchaseProductInfo.getPurchaseToken();
            String amount =purchaseProductInfo.getPrice();
            String currency = purchaseProductInfo.getCurrency();

            JSONObject mJson = new JSONObject();
            mJson.put("Code", 0);

            mJson.put("PayType", PAYTYPE.PT_Honor);
            mJson.put("Amount", amount);
            mJson.put("Currency", currency);
            mJson.put("PurchaseOrderId", orderId);
            mJson.put("Payload", purchaseProductInfo.getDeveloperPayload()); //规定的业务字段 业务侧自己可以有序列化对象 自己处理
            mJson.put("Token", purchaseToken);   //用来验证的字段
            mJson.put("ExtInfo", purchaseProductInfo.toString());
            payCallback.onPurchaseResult(mJson.toString());
            ConsumeReq consumeReq = new ConsumeReq();
            consumeReq.setPurchaseToken(purchaseProductInfo.getPurchaseToken());
            iapClient.consumeProduct(consumeReq)
                    .addOnSuccessListener(result -> {

                    })
                    .addOnFailureListener(e->{
                    });
        }catch (Exception e){

        }
    }
    @Override
    public void onDestroy() {

    }

    /**
     * Only REQUEST_CODE_PAY results are handled. RESULT_OK with parsable purchase data goes to
     * handlePurchase. RESULT_OK with no parsed result, and any other result code, are reported as
     * Code 1 Cancel. bPurchasing is cleared first, so a later restorePurchase with nothing owned
     * does not report Cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.debug(SDKLog.TAG,String.format("HonorPay iap onActivityResult ! -> : %d   %d", requestCode, resultCode));
        if (requestCode == REQUEST_CODE_PAY) {
            bPurchasing = false;
            if (resultCode == Activity.RESULT_OK) {
                // 解析支付结果
                PurchaseResultInfo purchaseResultInfo = IapUtil.parsePurchaseResultInfoFromIntent(data);
                if (purchaseResultInfo == null) {
                    SDKLog.debug(SDKLog.TAG,"HonorPay iap onActivityResult ! purchaseResultInfo == null");
                    try {
                        JSONObject mJson = new JSONObject();
                        mJson.put("Code", 1);
                        mJson.put("Message", "Cancel");
                        payCallback.onPurchaseResult(mJson.toString());
                    }catch (Exception e){

                    }
                    return;
                }
                String purchaseProductInfo = purchaseResultInfo.getPurchaseProductInfo();
                // Throwable is caught rather than Exception, so any error thrown while parsing or
                // handling becomes a Code 2 report with its text.
                try {
                    PurchaseProductInfo pd = JsonUtil.parse(purchaseProductInfo, PurchaseProductInfo.class);
                    handlePurchase(pd);

                } catch (Throwable tr) {
                    try {
                        JSONObject mJson = new JSONObject();
                        mJson.put("Code", 2);
                        mJson.put("Message", tr.toString());
                        payCallback.onPurchaseResult(mJson.toString());
                    }catch (Exception e){

                    }
                }
            } else {
                try {
                    JSONObject mJson = new JSONObject();
                    mJson.put("Code", 1);
                    mJson.put("Message", "Cancel");
                    payCallback.onPurchaseResult(mJson.toString());
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Linear search of cached product info by exact id. Returns null when nothing is cached or the
     * id is absent.
     */
    ProductInfo getProductDetail(String pid){
        if (productDetailsList != null) {
            for (ProductInfo detail : productDetailsList) {
                if (detail.getProductId().equals(pid)) {
                    return detail;
                }
            }
        }
        return null;
    }
    /**
     * Returns getPrice for the id as the store supplied it. Returns an empty string when nothing
     * is cached or the id is unknown.
     */
    @Override
    public String getLocalPrice(String pid) {
        if(productDetailsList!=null && productDetailsList.size()>0){
            ProductInfo mDetail = getProductDetail(pid);
            if(mDetail==null){
                return "";
            }
            return mDetail.getPrice();
        }
        return "";
    }
}
