/*
 * Signs users in with Facebook through LoginManager and reports results to an ILoginCallback as
 * JSON strings with a numeric Code. init must run first: it creates the CallbackManager and
 * registers this object, and the host activity must pass its results to onActivityResult so
 * onSuccess, onCancel or onError fire. A valid cached token or a successful login both lead to
 * requestUserInfo, which sends an asynchronous Graph "me" request whose reply lands in
 * onCompleted. Code 0 carries id, name, email and token; Code 1 is a cancel; Code 2 is an error or
 * an empty Graph reply.
 */
package com.quatator.yssdk.login.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.quatator.yssdk.login.ILogin;
import com.quatator.yssdk.login.ILoginCallback;
import com.quatator.yssdk.util.SDKLog;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLogin implements  ILogin, FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback {
    /**
     * Set true once the Graph user-info request is sent, before its reply arrives, and cleared by
     * logout.
     */
    private boolean bLogin = false;
    private Activity activity;
    private CallbackManager callbackManager;
    private ILoginCallback loginCallback;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        // Login outcomes reach this object only through this manager, so init must run before
        // login or onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    public void login(String extInfo, ILoginCallback callback) {
        SDKLog.debug(SDKLog.TAG, "Facebook login start -> ");
        loginCallback = callback;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached token counts only if present and unexpired; otherwise the full login flow runs,
        // asking only for public_profile.
        boolean bLoggedIn = accessToken != null && !accessToken.isExpired();
        //已登录时直接获取用户信息
        if(bLoggedIn)
        {
            SDKLog.debug(SDKLog.TAG, "Facebook login start ->requestUserInfo ");
            requestUserInfo(accessToken);
        }
        else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            SDKLog.debug(SDKLog.TAG, "Facebook login start -> logInWithReadPermissions");
        }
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
        try {
            SDKLog.debug(SDKLog.TAG, String.format("Facebook logout -> "));
            // Clears the SDK's current token, so the next login goes through
            // logInWithReadPermissions again.
            LoginManager.getInstance().logOut();
            loginCallback.onLogout();
            bLogin = false;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean showAccountCenter() {
        // Returns true without opening anything.
        return true;
    }

    void requestUserInfo(AccessToken accToken) {
        //get user info.
        SDKLog.debug(SDKLog.TAG, "Facebook login requestUserInfo -> ");
        SDKLog.debug(SDKLog.TAG,"Facebook login Token -> " + accToken.toString());

        // The reply arrives asynchronously in onCompleted; optString there turns any missing field
        // into an empty string, which can happen to email because only public_profile is
        // requested.
        GraphRequest request = GraphRequest.newMeRequest(accToken, this);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
        bLogin = true;
    }

    //Override functions in facebook login.
    @Override
    public void onSuccess(final LoginResult loginResult) {
        SDKLog.debug(SDKLog.TAG,"Facebook login onSuccess -> ");
        // With no callback nobody would receive the result, so no user info is requested and
        // bLogin stays unchanged.
        if(null == loginCallback) {
            return;
        }
        try {
            requestUserInfo(loginResult.getAccessToken());
        } catch (Exception ex) {
            SDKLog.exception(SDKLog.TAG, ex.toString());
        }
    }

    @Override
    public void onCancel() {
        SDKLog.debug(SDKLog.TAG,"Facebook login onCancel -> ");
        if(null == loginCallback) {
            return;
        }
        try {
            JSONObject msgObject = new JSONObject();
            // Code 1 marks a cancel by the user.
            msgObject.put("Code", 1);
            msgObject.put("Message", "Cancel");
            loginCallback.onLoginResult(msgObject.toString());

        } catch (Exception ex) {
            SDKLog.exception(SDKLog.TAG, ex.toString());
        }
    }

    @Override
    public void onError(FacebookException ex) {
        SDKLog.debug(SDKLog.TAG,"Facebook login onError -> " + ex.toString());
        if(null == loginCallback) {
            return;
        }
        try {
            // logout runs first, so the receiver gets onLogout before the Code 2 error and bLogin
            // is cleared.
            this.logout();

            JSONObject msgObject = new JSONObject();
            msgObject.put("Code", 2);
            msgObject.put("Message", ex.toString());
            loginCallback.onLoginResult(msgObject.toString());
        } catch (Exception ex2){
            SDKLog.exception(SDKLog.TAG, ex2.toString());
        }
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        try {
            if(null != object)
            {
                SDKLog.debug(SDKLog.TAG,"Facebook login success object -> " + object.toString());
                SDKLog.debug(SDKLog.TAG,"Facebook login success response -> " + response.getRawResponse());
                SDKLog.debug(SDKLog.TAG,"Facebook login success json -> " + response.getJSONObject().toString());
                SDKLog.debug(SDKLog.TAG,"Facebook login success arr -> " + response.getJSONArray());

                JSONObject msgObject = new JSONObject();
                msgObject.put("Code", 0);
                msgObject.put("Id", object.optString("id"));
                msgObject.put("Name", object.optString("name"));
                msgObject.put("Email", object.optString("email"));
                // The token comes from the request that produced this reply, which is the token
                // passed to requestUserInfo.
                msgObject.put("AcessToken", response.getRequest().getAccessToken().getToken());
                msgObject.put("ExtInfo", object.toString());
                loginCallback.onLoginResult(msgObject.toString());
            }
            else {
                SDKLog.error(SDKLog.TAG, "request data failed!");
                // A null user object is reported with the same Code 2 that login errors use.
                JSONObject msgObject = new JSONObject();
                msgObject.put("Code", 2);
                msgObject.put("Message", "request data failed!");
                loginCallback.onLoginResult(msgObject.toString());
            }

        } catch (Exception ex) {
            SDKLog.exception(SDKLog.TAG, ex.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The host activity must call this from its own onActivityResult, or the login
            // dialog's outcome never reaches the callbacks above.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            SDKLog.exception(SDKLog.TAG, ex.toString());
        }
    }

    @Override
    public void onDestroy() {

    }
}
