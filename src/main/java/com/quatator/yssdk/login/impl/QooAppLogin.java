/*
 * Adapts the QooApp open SDK to the ILogin contract. init passes the activity to the SDK
 * initializer and keeps it for later login and logout calls. login keeps the caller's callback and
 * turns the SDK's asynchronous JSON reply into a result object whose Code is 0 for success, 1 for
 * a non-200 reply and 2 for an SDK error. logout reports through that same stored callback, so
 * login must have run first, and bLogin holds the state that isLogin returns.
 */
package com.quatator.yssdk.login.impl;

import android.app.Activity;
import android.content.Intent;

import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.QooAppCallback;
import com.quatator.yssdk.login.ILogin;
import com.quatator.yssdk.login.ILoginCallback;
import com.quatator.yssdk.util.SDKLog;

import org.json.JSONObject;

/**
 * QooApp 登录
 */
public class QooAppLogin implements ILogin {
    /**
     * Set true when the SDK reports login success and set false only after a successful logout;
     * isLogin reads it.
     */
    private boolean bLogin = false;
    private Activity activity;
    private ILoginCallback loginCallback;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        // The outcome of initialization is only logged, and login does not wait for it.
        QooAppOpenSDK.initialize(new QooAppCallback() {
            @Override
            public void onSuccess(String s) {
                SDKLog.debug(SDKLog.TAG, "qooapp initialize onSuccess-> " + s);
            }

            @Override
            public void onError(String s) {
                SDKLog.debug(SDKLog.TAG, "qooapp initialize onError -> " + s);
            }
        }, activity);
    }

    @Override
    public void login(String extInfo, ILoginCallback callback) {

        // Stored so that both the login reply and a later logout can reach the caller; logout's
        // success handler relies on this having been set.
        this.loginCallback = callback;
        QooAppOpenSDK.getInstance().login(new QooAppCallback() {
            @Override
            public void onSuccess(String s) {
                SDKLog.debug(SDKLog.TAG, "qooapp login onSuccess -> " + s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    String msg = json.getString("message");
                    // Only 200 counts as success, and the reply's message is passed through
                    // unchanged in either branch.
                    if (code == 200) {
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            String userId = data.getString("user_id");
                            String userName = data.getString("name");
                            JSONObject jsonResult = new JSONObject();
                            jsonResult.put("Code", 0);
                            jsonResult.put("Id", userId);
                            jsonResult.put("Name", userName);
                            // Both AcessToken and ExtInfo carry the whole raw reply string, so the
                            // receiver can pull out whatever fields it needs.
                            jsonResult.put("AcessToken", s);
                            jsonResult.put("Message", msg);
                            jsonResult.put("ExtInfo", s);
                            QooAppLogin.this.bLogin = true;
                            QooAppLogin.this.loginCallback.onLoginResult(jsonResult.toString());
                        }
                    } else {
                        JSONObject jsonResult = new JSONObject();
                        jsonResult.put("Code", 1);
                        jsonResult.put("QCode", code);
                        jsonResult.put("Message", msg);
                        QooAppLogin.this.loginCallback.onLoginResult(jsonResult.toString());
                    }

                } catch (Exception ex) {
                    // A malformed reply or a missing field ends here, and the callback is never
                    // invoked.
                    SDKLog.error(SDKLog.TAG, String.format("qooapp login sucess -> Exception:%s ", ex.toString()));
                }
            }

            @Override
            public void onError(String s) {
                SDKLog.debug(SDKLog.TAG, "qooapp login onError -> " + s);
                try {
                    JSONObject json = new JSONObject();
                    // Code 2 marks a failure reported by the SDK itself, which keeps it apart from
                    // Code 1 for a reply with a non-200 code.
                    json.put("Code", 2);
                    json.put("Message", s);
                    QooAppLogin.this.loginCallback.onLoginResult(json.toString());
                } catch (Exception ex) {
                    SDKLog.error(SDKLog.TAG, String.format("qooapp login ->error  Exception:%s ", ex.toString()));
                }
            }
        }, activity);
    }

    @Override
    public void switchLogin() {
        // Switching only logs out; the caller has to start a new login itself.
        this.logout();
    }

    @Override
    public boolean showAccountCenter() {
        // This channel has no account center, so false tells the caller that nothing was shown.
        return false;
    }

    @Override
    public boolean isLogin() {
        return bLogin;
    }

    @Override
    public void logout() {
        try {
            QooAppOpenSDK.getInstance().logout(new QooAppCallback() {
                @Override
                public void onSuccess(String s) {
                    // The flag is cleared and onLogout fired only on success; an error reply
                    // leaves the login state unchanged.
                    QooAppLogin.this.bLogin = false;
                    SDKLog.debug(SDKLog.TAG, "qooapp logout -> " + s);
                    QooAppLogin.this.loginCallback.onLogout();
                }

                @Override
                public void onError(String s) {

                }
            }, activity);
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, String.format("qooapp logout -> Exception:%s ", ex.toString()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }
}
