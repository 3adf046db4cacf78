/*
 * Keeps one payment provider object per requested PAYTYPE and fans app calls out to them. initPay
 * must run first to create and initialise the providers and store the listener. initIAP then hands
 * the parsed SKU list to each provider, and purchase or getLocalPrice choose one provider by type.
 * Providers report back through onPurchaseItemInit and onPurchaseResult, which go on to the stored
 * ISDKListener.
 */
package com.quatator.yssdk;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quatator.yssdk.pay.IPay;
import com.quatator.yssdk.pay.IPayCallBack;
import com.quatator.yssdk.pay.PAYTYPE;
import com.quatator.yssdk.pay.impl.GetAppsPay;
import com.quatator.yssdk.pay.impl.GooglePay;
import com.quatator.yssdk.pay.impl.HonorPay;
import com.quatator.yssdk.pay.impl.HuaweiPay;
import com.quatator.yssdk.pay.impl.OneStorePay;
import com.quatator.yssdk.pay.impl.QooAppPay;
import com.quatator.yssdk.pay.impl.SamsungPay;
import com.quatator.yssdk.pay.impl.XsollaPay;
import com.quatator.yssdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YSPaySDK implements IPayCallBack {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static YSPaySDK instance = null;
    private ISDKListener sdkListener;
    /**
     * Holds one entry per type; a type repeated in initPay keeps only the later object.
     */
    private Map<PAYTYPE, IPay> payImpls = new HashMap<>();

    public static YSPaySDK getInstance() {
        if (instance == null)
            instance = new YSPaySDK();
        return instance;
    }


    /**
     * Each listed type with a case is created, initialised with the activity and stored; other
     * types are logged and skipped. A second call adds to the map and replaces the listener.
     */
    public void initPay(List<PAYTYPE> payTypes, Activity activity, ISDKListener sdkListener) {
        this.sdkListener = sdkListener;
        for (PAYTYPE type : payTypes) {
            IPay pay = null;
            switch (type) {
                case PT_QooApp:
                    pay = new QooAppPay();
                    break;
                case PT_Google:
                    pay = new GooglePay();
                    break;
                case PT_GetApps:
                    pay = new GetAppsPay();
                    break;
                case PT_Honor:
                    pay = new HonorPay();
                    break;
                case PT_Samsung:
                    pay = new SamsungPay();
                    break;
                case PT_OneStore:
                    pay = new OneStorePay();
                    break;
                case PT_Huawei:
                    pay = new HuaweiPay();
                    break;
                case PT_Xsolla:
                    pay = new XsollaPay();
                    break;
                default:
                    SDKLog.error(SDKLog.TAG, " Valid pay type: " + type);
            }
            if (pay != null) {
                pay.initPay(activity);
                payImpls.put(type, pay);
            }
        }
    }

    /**
     * Expects a JSON array of SKU strings: an input of gem_1 and gem_2 in a JSON array becomes a
     * two-item list that every provider receives along with this object as its callback. Text that
     * is not a JSON array, or has an element that cannot be read as a string, is caught and
     * logged, and no provider is called.
     */
    public void initIAP(String skuIds) {

        try {
            JsonArray skuArray = new JsonParser().parse(skuIds).getAsJsonArray();
            List<String> stringArray = new ArrayList<>();
            for (int i = 0; i < skuArray.size(); i++) {
                stringArray.add(skuArray.get(i).getAsString());
            }
            // This loop is inside the try, so an exception from one provider's initIAP stops the
            // loop, and later providers get no SKU list.
            for (PAYTYPE type : payImpls.keySet()) {
                payImpls.get(type).initIAP(stringArray, this);
            }

        } catch (Exception e) {
            SDKLog.error(SDKLog.TAG, String.format("initIAP -> Exception:%s ", e.toString()));
        }

    }


    /**
     * If the type was not initialised, this logs and returns, and no purchase result is reported.
     */
    public void purchase(PAYTYPE payType, String skuId) {
        IPay payImpl = getPayImpl(payType);
        if (payImpl == null) {
            SDKLog.info(SDKLog.TAG, " Valid pay type: " + payType);
            return;
        }
        payImpl.purchaseItem(skuId);
    }

    /**
     * Returns an empty string when the type was not initialised; otherwise the price string comes
     * from that provider.
     */
    public String getLocalPrice(PAYTYPE payType, String skuId) {
        IPay payImpl = getPayImpl(payType);
        if (payImpl == null) {
            SDKLog.info(SDKLog.TAG, " Valid pay type: " + payType);
            return "";
        }
        return payImpl.getLocalPrice(skuId);
    }



    IPay getPayImpl(PAYTYPE type) {
        return payImpls.get(type);
    }


    /**
     * Asks every stored provider to restore, so results may arrive from several of them.
     */
    public void restorePurchase() {
        for (PAYTYPE type : payImpls.keySet()) {
            payImpls.get(type).restorePurchase();
        }
    }


    /**
     * Each provider receives every Activity result and must match its own requestCodes.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        for (PAYTYPE type : payImpls.keySet()) {
            payImpls.get(type).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (PAYTYPE type : payImpls.keySet()) {
            payImpls.get(type).onDestroy();
        }
    }


    /**
     * Callbacks that arrive while no listener is set are dropped.
     */
    @Override public void onPurchaseItemInit(String jsonStr) {
        if (sdkListener == null) return;
        sdkListener.onPayInitResult(jsonStr);
    }

    @Override public void onPurchaseResult(String message) {
        if (sdkListener == null) return;
        sdkListener.onPayResult(message);
    }

}
