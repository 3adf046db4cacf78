/*
 * Adapts the HMS in-app purchase client to the IPay interface, reporting outcomes as JSON strings
 * to the callback stored by initIAP, with a numeric Code field: 0 for purchased, 1 for cancel, 2
 * for failure and 3 for other purchase states. initPay must run first, because it creates the
 * client and keeps the Activity that store screens launch from. initIAP then checks the store
 * environment and loads prices into productDetailsList, which getLocalPrice reads later.
 * purchaseItem opens the payment screen under REQUEST_CODE_PAY, and onActivityResult parses the
 * returned Intent and passes completed purchases to handlePurchase. restorePurchase replays owned
 * purchases through the same handlePurchase, and the bPurchasing flag decides whether an empty
 * restore counts as a cancel.
 */
package com.quatator.yssdk.pay.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.quatator.yssdk.pay.IPay;
import com.quatator.yssdk.pay.IPayCallBack;
import com.quatator.yssdk.pay.PAYTYPE;
import com.quatator.yssdk.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPay implements IPay {

    /**
     * Created by initPay and used by every store request here, so initPay has to be called before
     * initIAP, purchaseItem or restorePurchase.
     */
    private IapClient iapClient;
    /**
     * Stays null until the first successful product query, and each later successful query
     * replaces it entirely; getProductDetail and getLocalPrice treat null as "no prices known".
     */
    private List<ProductInfo> productDetailsList;
    private Activity activity;
    /**
     * Never reassigned in this class, so every restore request sends the same empty continuation
     * token.
     */
    private String continueToken = "";
    private IPayCallBack payCallback;
    /**
     * Set when purchaseItem starts a request, and cleared by onActivityResult or by a successful
     * restore. While it is true, a restore that finds no owned purchases is reported as a cancel.
     */
    private boolean bPurchasing = false;
    /**
     * Shared by the environment-check resolution screen and the payment screen, so
     * onActivityResult handles a result from either one the same way.
     */
    private final int REQUEST_CODE_PAY = 100002;
    @Override
    public void initPay(Activity activity) {
        this.activity = activity;
        iapClient = Iap.getIapClient(this.activity);
    }
    @Override
    public void initIAP(List<String> skuList, IPayCallBack callback) {
        // Stored before the asynchronous requests start, because the product and purchase
        // listeners report through this field.
        payCallback = callback;
        // The environment check runs alongside the product query below, which does not wait for
        // its result. A success is only logged.
        Task<IsEnvReadyResult> task = iapClient.isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                SDKLog.debug(SDKLog.TAG,"HuaweiPay iap checkEnvReady! -> Sucess");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Both status codes come from the Status carried by the IapApiException.
                IapApiException apiException = (IapApiException) e;
                Status status = apiException.getStatus();
                int returnCode = status.getStatusCode();

                // For 60050, the store's resolution screen is started when the status offers one;
                // 60054 is ignored, and any other code is only logged.
                if(returnCode == 60050) {
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(activity, REQUEST_CODE_PAY);
                        } catch (IntentSender.SendIntentException exp) {

                        }
                    }
                }else if(returnCode == 60054){

                }else{
                    SDKLog.debug(SDKLog.TAG,String.format("HuaweiPay iap checkEnvReady! -> Failure: %d %s",returnCode,status.getStatusMessage()) );
                }
            }
        });

        // A null list skips the product query, although the environment check above has already
        // been sent. An empty list still sends a query.
        if (skuList == null) {
            return;
        }

        List<String> productIdList = new ArrayList<>();
        for (String id : skuList) {
            productIdList.add(id);
            SDKLog.debug(SDKLog.TAG,"HuaweiPay initIAP  PID! ->"+id);
        }

        ProductInfoReq productInfoReq = new ProductInfoReq();
        // Uses the same consumable price type as purchaseItem, so prices are looked up for the
        // kind of product that is sold.
        productInfoReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        productInfoReq.setProductIds(productIdList);

        // On success, the product list is stored and turned into a JSON array with one object per
        // product holding ProductId, FormattedPrice, CurrencyCode and AmountMicros. For example, a
        // price of 0.99 gives AmountMicros 990000.
        iapClient.obtainProductInfo(productInfoReq).addOnSuccessListener(result -> {
            productDetailsList = result.getProductInfoList();
            try {
                JSONArray jsondata = new JSONArray();

                for (ProductInfo productDetail : productDetailsList) {
                    JSONObject onedata = new JSONObject();
                    onedata.put("ProductId", productDetail.getProductId());

                    onedata.put("FormattedPrice", productDetail.getPrice());
                    onedata.put("CurrencyCode", productDetail.getCurrency());
                    onedata.put("AmountMicros", productDetail.getMicrosPrice());//CurrencyCode+Micros >> Price
                    jsondata.put(onedata);

                    SDKLog.debug(SDKLog.TAG,String.format("HuaweiPay iap getProductInfo detail! -> product：%s  price:%s",productDetail.getProductId() ,productDetail.getPrice()) );
                }

                // Called once, with the whole array, after every product has been added. An
                // exception while building the array skips this call.
                payCallback.onPurchaseItemInit(jsondata.toString());
            } catch (Exception e) {

            }
            SDKLog.debug(SDKLog.TAG,"HuaweiPay iap getProductInfo Sucess! -> product data is："+productDetailsList.toString());
        }).addOnFailureListener(e -> {
            // A failed query is only logged. No callback is made, and productDetailsList keeps its
            // earlier value.
            IapApiException apiException = (IapApiException) e;
            int returnCode = apiException.getStatusCode();
            SDKLog.debug(SDKLog.TAG,String.format("HuaweiPay iap getProductInfo Failure! -> : %d %s",returnCode,  apiException.getStatusMessage()));
        });


    }



    @Override
    public void purchaseItem(String extInfo) {
        SDKLog.debug(SDKLog.TAG,"HuaweiPay purchaseItem  PID! ->"+extInfo);
        try
        {
            // extInfo must be a JSON object with string fields productId, playerId, orderId and
            // payload. getString throws when any of them is missing, and the catch below then
            // reports Code 2.
            JSONObject jsonParam = new JSONObject(extInfo);
            String productId = jsonParam.getString("productId");
            // Required fields, not used for this store
            jsonParam.getString("playerId");
            jsonParam.getString("orderId");
            // The payload becomes the developer payload, which handlePurchase later reports back
            // as both OrderId and Payload.
            String devPayload = jsonParam.getString("payload");

            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
            req.setProductId(productId);
            req.setDeveloperPayload(devPayload);
            // Set before the asynchronous request so that a restore made during the purchase can
            // tell that one is pending.
            bPurchasing = true;

            //start to get Paid

            iapClient.createPurchaseIntent(req).addOnSuccessListener(result -> {
                // The payment screen is launched only when the status offers a resolution. Its
                // result comes back through onActivityResult with REQUEST_CODE_PAY.
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        //start and trigger onActivityResult CallBack
                        status.startResolutionForResult(activity, REQUEST_CODE_PAY);

                    } catch (IntentSender.SendIntentException e) {
                        SDKLog.debug(SDKLog.TAG,String.format("HuaweiPay iap createProductOrderIntent Exception! -> : %s",e.toString()));
                    }
                }
            }).addOnFailureListener(e -> {
                // A failed intent request is reported as Code 2, together with the store's status
                // code and message.
                IapApiException apiException = (IapApiException) e;
                Status status = apiException.getStatus();
                int returnCode = apiException.getStatusCode();
                String errorMsg =  status.getStatusMessage();
                try {
                    JSONObject data = new JSONObject();
                    data.put("Code", 2);
                    data.put("StatusCode", returnCode);
                    data.put("Message", errorMsg);
                    payCallback.onPurchaseResult(data.toString());

                } catch (Exception e1) {
                }
                SDKLog.debug(SDKLog.TAG,String.format("HuaweiPay iap createProductOrderIntent Failure! -> : %d %s",returnCode,errorMsg));
            });
        }catch (Exception e)
        {
            SDKLog.debug(SDKLog.TAG,String.format("HuaweiPay iap purchaseItem Exception! -> : %s",e.toString()));
            // JSONObject.quote escapes the exception text so that this hand-built string stays
            // valid JSON. The null check covers a call made before initIAP has set the callback.
            if (payCallback != null) payCallback.onPurchaseResult("{\"Code\":2,\"Message\":" + JSONObject.quote(e.toString()) + "}");
        }
    }

    @Override
    public void restorePurchase() {

        SDKLog.debug(SDKLog.TAG,"HuaweiPay iap restorePurchase");
        try {
            // Each owned-purchase query uses the fixed continuationToken field.
            OwnedPurchasesReq req = new OwnedPurchasesReq();
            req.setContinuationToken(continueToken);
            iapClient.obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                        @Override
                        public void onSuccess(OwnedPurchasesResult result) {
                            // Obtain the order information.
                            if (result != null && result.getInAppPurchaseDataList() != null) {
                                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                                    // Each purchase string is paired by index with its signature
                                    // from the parallel signature list.
                                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                                    String inAppPurchaseDataSignature = result.getInAppSignature().get(i);
                                    try {
                                        // Parse the purchase data.
                                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                        // Each parsed purchase is reported and, if completed,
                                        // consumed by handlePurchase. A purchase that fails to
                                        // parse is logged, and the loop goes on to the next one.
                                        handlePurchase(inAppPurchaseDataBean);

                                    } catch (JSONException e) {
                                        SDKLog.debug(SDKLog.TAG,String.format("HuaweiPay iap restorePurchase JSON Exception! -> : %s",e.toString()));
                                    }
                                }

                                // Only with a purchase pending and no owned purchases found is a
                                // cancel (Code 1) reported. A restore started without a pending
                                // purchase reports nothing when the list is empty.
                                if(bPurchasing && result.getInAppPurchaseDataList().size() <= 0) {
                                    try {
                                        JSONObject data = new JSONObject();
                                        data.put("Code", 1);
                                        data.put("Message", "Cancel");
                                        payCallback.onPurchaseResult( data.toString() );
                                    } catch (Exception e) {

                                    }
                                }
                            }

                            // Cleared after every successful query, whether or not any purchase
                            // was found.
                            bPurchasing = false;
                            SDKLog.debug(SDKLog.TAG,"HuaweiPay iap restorePurchase onSuccess purchaseList:"+ result.getInAppPurchaseDataList().size());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Only an IapApiException is reported, as Code 2 with its status code.
                            // Other exceptions are only logged.
                            if (e instanceof IapApiException) {
                                IapApiException iapApiException = (IapApiException) e;
                                int returnCode = iapApiException.getStatusCode();

                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("Code", 2);
                                    data.put("StatusCode",  returnCode );
                                    data.put("Message", iapApiException.toString());
                                    payCallback.onPurchaseResult( data.toString() );
                                } catch (Exception e1) {
                                }

                                SDKLog.debug(SDKLog.TAG,String.format("HuaweiPay iap restorePurchase Failure! -> : %d %s",returnCode,iapApiException.toString()));
                            } else {
                                SDKLog.debug(SDKLog.TAG,String.format("HuaweiPay iap restorePurchase Failure! -> : %s",e.toString()));
                            }

                        }
                    });
        }catch (Exception e)
        {
            // Exceptions thrown while building or sending the request are only logged, with no
            // callback.
            SDKLog.debug(SDKLog.TAG,String.format("HuaweiPay iap restorePurchase Exception! -> : %s",e.toString()));
        }
    }


    /**
     * Maps one purchase record to a callback by its purchase state. State 0 reports Code 0 and
     * then consumes the purchase; 1 reports a cancel; Integer.MIN_VALUE and 3 report nothing. Any
     * other state reports Code 3 with the state number as the message, so state 2 gives
     * {"Code":3,"Message":2}.
     */
    void handlePurchase(InAppPurchaseData inAppPurchaseDataBean) {
        SDKLog.debug(SDKLog.TAG,"HuaweiPay iap handlePurchase ! purchaseResultInfo ："+inAppPurchaseDataBean.toString());
        try
        {
            String token = inAppPurchaseDataBean.getPurchaseToken();

            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
            switch (purchaseState) {
                case Integer.MIN_VALUE:
                case 3:
                    // No result is reported for these states
                    break;

                case 0:
                    //Pay Purchased Successfully.
                    String orderID = inAppPurchaseDataBean.getOrderID();
                    String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                    // The price is taken as a Long and placed in Amount without conversion.
                    Long price = inAppPurchaseDataBean.getPrice();
                    String currency = inAppPurchaseDataBean.getCurrency();

                    JSONObject data = new JSONObject();
                    data.put("Code",  0 );
                    data.put("PayType", PAYTYPE.PT_Huawei);//huawei
                    data.put("Amount", price);//Pay与登录无关 price
                    data.put("Currency", currency);//ISO4217
                    data.put("PurchaseOrderId", orderID  );//pay order id
                    // Both OrderId and Payload carry the developer payload, which comes from the
                    // "payload" field that purchaseItem received.
                    data.put("OrderId", inAppPurchaseDataBean.getDeveloperPayload() );//Pay与登录无关 OrderId<->payload
                    data.put("Payload", inAppPurchaseDataBean.getDeveloperPayload()  );//Pay与登录无关 OrderId<->payload

                    data.put("Token", purchaseToken  );//token
                    data.put("ExtInfo", inAppPurchaseDataBean.toString() );//ExtInfo

                    // The success is reported before consumption is requested. The consume outcome
                    // is ignored, so the callback never learns whether consumption succeeded.
                    payCallback.onPurchaseResult( data.toString() );

                    ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
                    // Consumes by the same token that was reported as Token above.
                    consumeOwnedPurchaseReq.setPurchaseToken(token);
                    iapClient.consumeOwnedPurchase(consumeOwnedPurchaseReq)
                            .addOnSuccessListener(consumeOwnedPurchaseResult -> {

                            })
                            .addOnFailureListener(e -> {

                            });
                    break;

                case 1:
                    //Pay Canceled.
                    JSONObject dataCancel = new JSONObject();
                    dataCancel.put("Code", 1);
                    dataCancel.put("Message", "Cancel"  );
                    payCallback.onPurchaseResult(dataCancel.toString());
                    break;
                default:
                    JSONObject datafailed = new JSONObject();
                    datafailed.put("Code", 3 );
                    datafailed.put("Message", inAppPurchaseDataBean.getPurchaseState() );
                    payCallback.onPurchaseResult(datafailed.toString());
                    break;
            }



        }catch (Exception e)
        {

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results sent back to the Activity; this method only acts on requests launched
        // with REQUEST_CODE_PAY.
        SDKLog.debug(SDKLog.TAG,String.format("HuaweiPay iap onActivityResult ! -> : %d   %d",requestCode,resultCode));


        if(requestCode == REQUEST_CODE_PAY)
        {
            // Cleared before the null check, so a result with no Intent still ends the pending
            // purchase, but without any callback.
            bPurchasing = false;

            if(data==null){
                SDKLog.error(SDKLog.TAG,"HuaweiPay onActivityResult Error Data is null!");
                return;
            }

            PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);

            // Return code 0 passes the purchase data to handlePurchase. Codes -1, 1 and 60051
            // report Code 2 with the store's error message, and 60000 reports a cancel. Any other
            // code reports nothing.
            switch(purchaseResultInfo.getReturnCode()) {
                case 0:
                    // pay success, parse the purchase data
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    try {
                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                        handlePurchase(inAppPurchaseDataBean);

                    } catch (JSONException e) {
                        SDKLog.error(SDKLog.TAG,"HuaweiPay onActivityResult Json Exception: "+e.toString());
                    }
                    break;
                case -1:
                case 1:
                case 60051:
                    // Report the purchase as failed
                    try {
                        JSONObject data1 = new JSONObject();
                        data1.put("Code", 2);
                        data1.put("Message", purchaseResultInfo.getErrMsg()  );
                        payCallback.onPurchaseResult(data1.toString());

                    } catch (Exception e1) {
                    }
                    break;
                case 60000:
                    // Pay cancelled
                    try {
                        JSONObject data1 = new JSONObject();
                        data1.put("Code", 1);
                        data1.put("Message", "Cancel"  );
                        payCallback.onPurchaseResult(data1.toString());

                    } catch (Exception e1) {
                    }
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Linear search that returns the first product whose id equals sku. It returns null when no
     * prices are loaded or when nothing matches.
     */
    ProductInfo getProductDetail(String sku) {
        if (productDetailsList != null) {
            for (ProductInfo productDetail : productDetailsList) {
                if (productDetail.getProductId().equals(sku)) {
                    return productDetail;
                }
            }
        }
        return null;
    }


    @Override
    public String getLocalPrice(String sku) {
        if (productDetailsList == null || productDetailsList.size() <= 0) return "";
        ProductInfo productDetail = getProductDetail(sku);
        if (productDetail == null) return "";
        return productDetail.getPrice();
    }
}
