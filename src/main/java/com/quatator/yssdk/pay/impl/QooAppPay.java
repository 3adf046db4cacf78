/*
 * Adapts QooApp Open SDK payments to the IPay interface, reporting results as JSON strings with
 * the same Code values (0 for success, 1 for cancel, 2 for failure) to the callback stored by
 * initIAP. initPay keeps the Activity that purchaseItem passes to the SDK, so it must run before a
 * purchase. purchaseItem runs the whole flow through one PaymentCallback: a successful response is
 * reported first and then consumed. initIAP and restorePurchase only log the SDK's responses, and
 * getLocalPrice returns null, so no product or price data is kept. onActivityResult and onDestroy
 * do nothing.
 */
package com.quatator.yssdk.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.PaymentCallback;
import com.qooapp.opensdk.common.QooAppCallback;
import com.quatator.yssdk.pay.IPay;
import com.quatator.yssdk.pay.IPayCallBack;
import com.quatator.yssdk.pay.PAYTYPE;
import com.quatator.yssdk.util.SDKLog;

import java.util.List;

import org.json.JSONObject;

public class QooAppPay implements IPay {
    private Activity activity;
    private IPayCallBack payCallback;
    @Override
    public void initPay(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initIAP(List<String> skuList, IPayCallBack callback) {
        // Stored here and read by the purchase callbacks, so initIAP must run before purchaseItem
        // for results to be delivered.
        payCallback = callback;

        // The product query response is only logged, and nothing is stored for later price
        // lookups.
        QooAppOpenSDK.getInstance().queryProducts(new QooAppCallback() {
            @Override
            public void onSuccess(String response) {
                // Query the list of products successfully
                SDKLog.debug(SDKLog.TAG,"QooAppPay initIAP! ->"+response);
            }

            @Override
            public void onError(String message) {
                // Query the list of products failed
            }
        });
    }

    @Override
    public void purchaseItem(String jsonparam) {
        try {
            // The input must be a JSON object with string fields productId, orderId, playerId and
            // payload. A missing field throws, and the catch below reports Code 2.
            JSONObject jsonParam = new JSONObject(jsonparam);
            String product_id = jsonParam.getString("productId");
            String orderId = jsonParam.getString("orderId");
            String playerId = jsonParam.getString("playerId");
            String ext = jsonParam.getString("payload");

            // Launch payment process
            QooAppOpenSDK.getInstance().purchase(new PaymentCallback() {
                @Override
                public void onComplete(String response) {
                    // Payment success
                    SDKLog.debug(SDKLog.TAG,"QooAppPay purchaseItem! ->"+response);

                    try {
                        JSONObject jsonPayData = new JSONObject(response);
                        // A success is reported only when the response holds code 200 and a data
                        // object with purchase_id, token, amount and currency. Any other code, or
                        // a missing key, produces no callback.
                        int code = jsonPayData.getInt("code");
                        JSONObject data_obj = jsonPayData.getJSONObject("data");
                        if(code == 200 && data_obj != null)
                        {
                            String purchase_id = data_obj.getString("purchase_id");//purchase_id
                            String token = data_obj.getString("token");
                            // Amount is reported as the string from the response, unlike the
                            // numeric price the HMS flow reports.
                            String amount = data_obj.getString("amount");
                            String currency = data_obj.getString("currency");// ISO4217


                            JSONObject data = new JSONObject();
                            data.put("Code",  0 );
                            data.put("PayType", PAYTYPE.PT_QooApp );//qooapp
                            data.put("Amount", amount );
                            data.put("Currency", currency );//ISO4217
                            data.put("PurchaseOrderId", purchase_id  );//pay order id
                            // PlayerId and OrderId are echoed from the caller's input, not read
                            // from the store response.
                            data.put("PlayerId", playerId  );
                            data.put("OrderId", orderId  );
                            data.put("Token", token  );//token
                            data.put("ExtInfo", response);//ExtInfo

                            // Reported before consumption, whose result is only logged or ignored.
                            payCallback.onPurchaseResult( data.toString() );

                            // Consume the purchased product
                            QooAppOpenSDK.getInstance().consume(new QooAppCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    // Consume product successfully
                                    SDKLog.debug(SDKLog.TAG,"QooAppPay consume! ->"+response);
                                }

                                @Override
                                public void onError(String message) {
                                    // Consume product failed
                                }
                            }, purchase_id,  token);
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(String message) {
                    // Payment failed
                    try {
                        JSONObject data = new JSONObject();
                        data.put("Code", 2);
                        data.put("Message", message );
                        // An SDK payment error is reported as Code 2 with the SDK's message.
                        payCallback.onPurchaseResult(data.toString());

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancel() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("Code", 1);
                        data.put("Message", "Cancel" );
                        // A user cancel is reported as Code 1, matching the cancel format of the
                        // HMS implementation.
                        payCallback.onPurchaseResult(data.toString());

                    } catch (Exception e) {
                    }
                }
            },  activity, product_id, orderId, ext);


        } catch (Exception e) {
            SDKLog.debug(SDKLog.TAG,"QooAppPay onPurchasesResponse! ->"+e.toString());
            if (payCallback != null) payCallback.onPurchaseResult("{\"Code\":2,\"Message\":" + JSONObject.quote(e.toString()) + "}");
        }

    }

    @Override
    public void restorePurchase() {
        // Restored purchases are only logged; nothing is reported to the callback or consumed.
        QooAppOpenSDK.getInstance().restorePurchases(new QooAppCallback() {
            @Override
            public void onSuccess(String response) {
                // Owned purchases queried successfully
                SDKLog.debug(SDKLog.TAG,"QooAppPay restorePurchase! ->"+response);
            }

            @Override
            public void onError(String message) {
                // Owned purchases query failed
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public String getLocalPrice(String sku) {
        // Always null here, unlike the HMS implementation, which returns an empty string when a
        // price is unknown.
        return null;
    }
}
