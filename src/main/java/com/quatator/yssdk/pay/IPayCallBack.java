package com.quatator.yssdk.pay;

/**
 * Each pay channel reports here; YSPaySDK hands the results on to the ISDKListener.
 */
public interface IPayCallBack {
    // 商品信息，JSON 数组
    void onPurchaseItemInit(String jsonStr);
    // 支付结果
    void onPurchaseResult(String jsonStr);
}
