package com.quatator.yssdk.login;

/**
 * Each login provider reports here; YSLoginSDK hands the results on to the ISDKListener.
 */
public interface ILoginCallback {
    void onLoginResult(String jsonStr);
    void onLogout();
}
