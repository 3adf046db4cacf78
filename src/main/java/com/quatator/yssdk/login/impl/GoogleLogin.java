/*
 * Signs users in with Google Sign-In, requesting an ID token and email, and reports results to an
 * ILoginCallback as JSON strings. init must run first to build the client from the
 * server_client_id resource. login reuses the last signed-in account if it has not expired;
 * otherwise it launches the sign-in activity, and the host activity must forward its result to
 * onActivityResult. Both paths end in requestUserInfo, which sends Code 0 with the account's
 * fields and sets bLogin; a sign-in failure sends Code 10 with the exception text.
 */
package com.quatator.yssdk.login.impl;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.quatator.yssdk.R;
import com.quatator.yssdk.login.ILogin;
import com.quatator.yssdk.login.ILoginCallback;
import com.quatator.yssdk.util.SDKLog;

import org.json.JSONObject;

public class GoogleLogin implements ILogin {
    /**
     * Request code for the sign-in activity; onActivityResult ignores every other code, so it must
     * differ from codes the host activity uses elsewhere.
     */
    private static final int RC_SIGN_IN = 9901;
    private GoogleSignInClient googleSignInClient;
    private boolean bLogin = false;
    private Activity activity;
    private ILoginCallback loginCallback;


    @Override
    public void init(Activity activity) {
        // The ID token is requested for the client id in this resource, so getIdToken in
        // requestUserInfo returns a token meant for it.
        String serverClientId = activity.getString(R.string.server_client_id);
        this.activity = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    @Override
    public void login(String extInfo, ILoginCallback callback) {
        SDKLog.debug(SDKLog.TAG, "google login start -> ");
        loginCallback = callback;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // A cached account is reused only if present and unexpired, skipping the sign-in screen.
        boolean bLoggedIn =  account != null && !account.isExpired();
        //已登录时直接返回用户信息
        if(bLoggedIn)
        {
            requestUserInfo(account);
            SDKLog.debug(SDKLog.TAG, "google login start -> ");
        }
        else {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // The result comes back through the host activity's onActivityResult, which must pass
            // it to this class.
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
            SDKLog.debug(SDKLog.TAG, "google login start -> startActivityForResult");
        }
    }

    void requestUserInfo(GoogleSignInAccount account) {
        SDKLog.debug(SDKLog.TAG, "google login requestUserInfo -> ");
        SDKLog.debug(SDKLog.TAG,"google login Email -> " + account.getEmail());
        try {
            // Gson serializes the account's fields by reflection into the ExtInfo string.
            Gson gson = new Gson();
            JSONObject msgObject = new JSONObject();
            msgObject.put("Code", 0);
            msgObject.put("Id", account.getId());
            msgObject.put("Email", account.getEmail());
            // org.json drops a key whose value is null, so an absent server auth code, which init
            // does not request, leaves that key out of the message.
            msgObject.put("ServerAuthCode", account.getServerAuthCode());
            msgObject.put("Name", account.getDisplayName());
            msgObject.put("AcessToken", account.getIdToken());
            msgObject.put("ExtInfo", gson.toJson(account));
            loginCallback.onLoginResult(msgObject.toString());
            // bLogin is set only after the callback returns without throwing; an exception skips
            // it and is logged.
            bLogin = true;
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, String.format("google requestUserInfo -> Exception:%s ", ex.toString()));
        }
    }

    @Override
    public void switchLogin() {
        logout();
    }

    @Override
    public boolean isLogin() {
        return this.bLogin;
    }

    @Override
    public void logout() {
        try{
            // The listener is bound to the activity and fires once sign-out finishes, outside this
            // try, so a sign-out before any login (no callback yet) tells no one. bLogin is
            // cleared right away, before that happens.
            googleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    SDKLog.debug(SDKLog.TAG, "google logout -> ");
                    if (loginCallback != null) loginCallback.onLogout();
                }
            });

            bLogin = false;
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, String.format("google logout -> Exception:%s ", ex.toString()));
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.debug(SDKLog.TAG, String.format("google onActivityResult -> requestCode:%d resultCode:%d", requestCode, resultCode));
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed or was cancelled, which leads to
            // the Code 10 path.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // A null account reports nothing to the callback.
                if(null != account) {
                    requestUserInfo(account);
                }
            } catch (ApiException e) {
                try {
                    JSONObject msgObject = new JSONObject();
                    // Code 10 marks a sign-in failure; an error while building or sending it is
                    // dropped, and the log line below still runs.
                    msgObject.put("Code", 10);
                    msgObject.put("Message", e.toString());
                    loginCallback.onLoginResult(msgObject.toString());
                } catch (Exception ex) {
                }
                SDKLog.error(SDKLog.TAG, String.format("google onActivityResult -> Exception:%s ", e.toString()));
            }
        }
    }

    @Override
    public boolean showAccountCenter() {
        return true;
    }
}
