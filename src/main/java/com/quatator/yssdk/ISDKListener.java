package com.quatator.yssdk;

/**
 * Results from the login, pay and ads paths reach the game through these callbacks.
 */
public interface ISDKListener {



    // 初始化 IAP 的结果，回调
    void onPayInitResult(String result);

    // 支付的结果，回调
    void onPayResult(String result);

    // 登录的结果回调
    void onLoginResult(String result);

    // 登出回调
    void onLogout();

    // 广告回调
    void onAdsResult(String result);

    void onInstallReferrer(String json);

}
