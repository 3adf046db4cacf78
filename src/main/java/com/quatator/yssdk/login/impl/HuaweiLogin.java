/*
 * Signs a user in with a Huawei account and reports the outcome to the ILoginCallback passed to
 * the latest login call, as one JSON string. init must run first: it keeps the Activity and builds
 * the account service that the other methods use. login opens the sign-in screen, and the host
 * Activity must pass its result to onActivityResult. That method turns a successful task into a
 * message built by requestUserInfo, or a failure into an error message. bLogin is set only after a
 * success message is delivered, and logout clears it.
 */
package com.quatator.yssdk.login.impl;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.quatator.yssdk.login.ILogin;
import com.quatator.yssdk.login.ILoginCallback;
import com.quatator.yssdk.util.SDKLog;

import org.json.JSONObject;

/**
 * Huawei ID (Account Kit) login. Success sends Code 0 with the ID token under "AcessToken"; a
 * failed or cancelled sign-in sends Code 10 with the Huawei status code under "Status".
 */
public class HuaweiLogin implements ILogin {
    /**
     * onActivityResult ignores every other request code.
     */
    private static final int RC_SIGN_IN = 9902;
    /**
     * Built in init; login and logout use it, so init must run before either.
     */
    private AccountAuthService authService;
    /**
     * Read by isLogin. Set only once a success message has reached the callback, and cleared by
     * logout.
     */
    private boolean bLogin = false;
    private Activity activity;
    /**
     * The callback from the most recent login call. onActivityResult reports to it, and the
     * sign-out listener uses it if one was ever given.
     */
    private ILoginCallback loginCallback;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        // Adds the ID token and email to the default request, so that the returned AuthAccount can
        // fill "AcessToken" and "Email" in requestUserInfo.
        AccountAuthParams params = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .setEmail()
                .createParams();
        authService = AccountAuthManager.getService(activity, params);
    }

    @Override
    public void login(String extInfo, ILoginCallback callback) {
        SDKLog.debug(SDKLog.TAG, "huawei login start -> startActivityForResult");
        // Stored before the screen opens because the result arrives later, in a separate call.
        loginCallback = callback;
        // The result returns through the host Activity's onActivityResult under RC_SIGN_IN.
        activity.startActivityForResult(authService.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Builds the success message from the signed-in account; "ExtInfo" holds the whole AuthAccount
     * as Gson JSON. If building or delivering the message throws, only a log line is written and
     * bLogin stays false.
     */
    void requestUserInfo(AuthAccount account) {
        try {
            JSONObject msgObject = new JSONObject();
            msgObject.put("Code", 0);
            msgObject.put("Id", account.getOpenId());
            msgObject.put("Name", account.getDisplayName());
            msgObject.put("Email", account.getEmail());
            msgObject.put("AcessToken", account.getIdToken());
            msgObject.put("ExtInfo", new Gson().toJson(account));
            loginCallback.onLoginResult(msgObject.toString());
            // Set after the callback returns, so a callback that throws leaves the user counted as
            // logged out.
            bLogin = true;
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, String.format("huawei requestUserInfo -> Exception:%s ", ex.toString()));
        }
    }

    @Override
    public void switchLogin() {
        // Switching only signs out; a new account needs a fresh login call.
        logout();
    }

    @Override
    public boolean isLogin() {
        return bLogin;
    }

    @Override
    public void logout() {
        try {
            // Cleared before the asynchronous sign-out starts, so isLogin is false even while
            // sign-out is still running or if it fails.
            bLogin = false;
            // Only a successful sign-out calls onLogout; no failure listener is attached.
            authService.signOut().addOnSuccessListener(unused -> {
                SDKLog.debug(SDKLog.TAG, "huawei logout -> ");
                if (loginCallback != null) {
                    loginCallback.onLogout();
                }
            });
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, String.format("huawei logout -> Exception:%s ", ex.toString()));
        }
    }

    @Override
    public boolean showAccountCenter() {
        // No account center is offered here, so this is always false.
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        SDKLog.debug(SDKLog.TAG, String.format("huawei onActivityResult -> resultCode:%d", resultCode));
        // The intent is parsed whatever resultCode says; success or failure is judged from the
        // task alone.
        Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(data);
        if (task.isSuccessful()) {
            requestUserInfo(task.getResult());
            return;
        }
        // These defaults are sent when the failure is not an ApiException.
        int errCode = 0;
        String errMsg = "Undefine";
        Exception e = task.getException();
        if (e instanceof ApiException) {
            // For an ApiException, its status code and message replace the defaults and go into
            // "Status" and "Message".
            errCode = ((ApiException) e).getStatusCode();
            errMsg = e.getMessage();
        }
        SDKLog.error(SDKLog.TAG, "huawei errCode : " + errCode + " , errMsg = " + errMsg);
        try {
            JSONObject msgObject = new JSONObject();
            msgObject.put("Code", 10);
            msgObject.put("Status", errCode);
            msgObject.put("Message", errMsg);
            loginCallback.onLoginResult(msgObject.toString());
        } catch (Exception ex) {
        }
    }
}
