/*
 * Signs in through the Xsolla login screen and reports each result to the ILoginCallback as JSON.
 * init keeps the Activity and sets up XLogin with the project id from resources, and login opens
 * the screen. The host Activity must pass the result to onActivityResult, which parses it and
 * sends exactly one success or failure message. bLogin becomes true only after a success message
 * is delivered; logout clears it and tells the callback straight away.
 */
package com.quatator.yssdk.login.impl;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.quatator.yssdk.R;
import com.quatator.yssdk.login.ILogin;
import com.quatator.yssdk.login.ILoginCallback;
import com.quatator.yssdk.util.SDKLog;
import com.xsolla.android.login.XLogin;

import org.json.JSONObject;

/**
 * Xsolla login through the Xsolla login screen. Success sends Code 0 with the access token under
 * "AcessToken"; a failed or cancelled login sends Code 10.
 */
public class XsollaLogin implements ILogin {
    /**
     * onActivityResult ignores every other request code.
     */
    private static final int RC_XSOLLA_LOGIN = 100010;
    private boolean bLogin = false;
    private Activity activity;
    private ILoginCallback loginCallback;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        // The project id comes from the string resource xsolla_login_project_id; this must run
        // before login.
        XLogin.init(activity, activity.getString(R.string.xsolla_login_project_id));
    }

    @Override
    public void login(String extInfo, ILoginCallback callback) {
        SDKLog.debug(SDKLog.TAG, "xsolla login start -> ");
        // Kept for onActivityResult and logout, which both report to the callback from the latest
        // login call.
        loginCallback = callback;
        activity.startActivityForResult(XLogin.createLoginIntent(activity), RC_XSOLLA_LOGIN);
    }

    @Override
    public void switchLogin() {
        logout();
    }

    @Override
    public boolean isLogin() {
        return bLogin;
    }

    @Override
    public void logout() {
        // Logout here is synchronous, so onLogout is called straight after it whenever a callback
        // was given by an earlier login.
        XLogin.logout();
        bLogin = false;
        SDKLog.debug(SDKLog.TAG, "xsolla logout -> ");
        if (loginCallback != null) {
            loginCallback.onLogout();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_XSOLLA_LOGIN) {
            return;
        }
        SDKLog.debug(SDKLog.TAG, String.format("xsolla onActivityResult -> requestCode:%d resultCode:%d", requestCode, resultCode));
        // XLogin works out success or failure from the result code and the intent together.
        XLogin.Result result = XLogin.parseLoginResult(resultCode, data);
        try {
            JSONObject msgObject = new JSONObject();
            if (result.isSuccess()) {
                XLogin.User user = result.getUser();
                msgObject.put("Code", 0);
                msgObject.put("Id", user.getId());
                msgObject.put("Name", user.getName());
                msgObject.put("Email", user.getEmail());
                msgObject.put("AcessToken", user.getToken());
                msgObject.put("ExtInfo", new Gson().toJson(user));
            } else {
                msgObject.put("Code", 10);
                msgObject.put("Status", result.getErrorCode());
                msgObject.put("Message", result.getMessage());
            }
            loginCallback.onLoginResult(msgObject.toString());
            // Set only after the callback returns; if anything above throws, bLogin keeps its old
            // value.
            if (result.isSuccess()) {
                bLogin = true;
            }
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, String.format("xsolla onActivityResult -> Exception:%s ", ex.toString()));
        }
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }
}
