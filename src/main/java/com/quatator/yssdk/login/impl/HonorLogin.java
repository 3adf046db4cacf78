/*
 * Signs users in with Honor ID and runs Honor's game-center joint-operation SDK alongside it. init
 * reads the app id, initializes the joint SDK against the main application, registers an install
 * listener and starts an update check. login launches the Honor sign-in intent under
 * REQUEST_CODE_AUTHORIZATION; onActivityResult first hands every result to the joint SDK, then
 * parses sign-in results into a Code 0 message with account fields or a Code 10 message with
 * Status and Message. logout revokes the app's authorization, and onDestroy releases the joint
 * SDK. isLogin and showAccountCenter always return false.
 */
package com.quatator.yssdk.login.impl;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.request.SignInOptionBuilder;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.api.entity.auth.Scope;
import com.hihonor.cloudservice.tasks.OnFailureListener;
import com.hihonor.cloudservice.tasks.OnSuccessListener;
import com.hihonor.cloudservice.tasks.Task;
import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnAutoExecuteListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;
import com.quatator.yssdk.R;
import com.quatator.yssdk.YSSDK;
import com.quatator.yssdk.login.ILogin;
import com.quatator.yssdk.login.ILoginCallback;
import com.quatator.yssdk.util.SDKLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class HonorLogin implements  ILogin {
    /**
     * App id from the the_appid resource, used both for the joint SDK and as the sign-in client
     * id.
     */
    private String mAppId;
    /**
     * Last signed-in account; it is passed to requestUserInfo and is not cleared by logout.
     */
    private SignInAccountInfo mAccount;
    /**
     * Shared by login and addAuthScopes, so both outcomes are handled by the same branch in
     * onActivityResult.
     */
    private final int REQUEST_CODE_AUTHORIZATION = 1001;

    private Activity activity;
    private ILoginCallback loginCallback;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        mAppId = activity.getString(R.string.the_appid);

        // The joint SDK is initialized with the main application from YSSDK, not the activity; a
        // failure here is logged and init continues with the steps below.
        try {
            // GC联营SDK初始化
            GCJointOperation.Companion.builder()
                    .enableLog(true)//是否开启SDK日志
                    .retry(2, 1000L)//初始化重试次数，重试的间隔时间
                    .supportCPUpdate(true)//CP是否支持荣耀SDK 代为更新
                    .showLoading(true)//是否显示进度条
                    .channel("")//渠道号
                    .appId(mAppId)
                    .cpCloudUrl("https://api.example/adlog")//CP CloudURL
                    .countryCode("SGP")//游戏所属国家
                    .build()
                    .init(YSSDK.getInstance().getMainApplication());

        } catch (Exception e) {
            SDKLog.debug(SDKLog.TAG, String.format("HonorLogin init -> Exception:%s", e.toString()));
        }
        // The listener's callbacks are empty, so install outcomes are not passed to the login
        // callback.
        GCJointOperation.Companion.get().setApkInstallNotify(new OnHonorServiceInstallListener() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError() {
            }
        });

        // An update check starts on each init call.
        CheckUpdate();
    }

    /**
     * The outcome callbacks are empty, so nothing is reported and login does not wait for the
     * check.
     */
    void CheckUpdate() {
        // 游戏更新检查
        GCJointOperation.Companion.get().autoExecute(activity, new OnAutoExecuteListener() {
            @Override
            public void onFail(int i, String s) {
            }

            @Override
            public void onCancel(int i, String s) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void login(String extInfo, ILoginCallback callback) {
        loginCallback = callback;
        // Default sign-in parameters with mAppId as the client id.
        SignInOptions signInOptions = new SignInOptionBuilder(SignInOptions.DEFAULT_AUTH_REQUEST_PARAM)
                .setClientId(mAppId).createParams();

        Intent signInIntent = HonorIdSignInManager.getService(activity, signInOptions).getSignInIntent();
        // A null intent ends login with the failure result's defaults.
        if (signInIntent == null) {
            loginCallback.onLoginResult("{\"Code\":10,\"Status\":0,\"Message\":\"Undefine\"}");
            return;
        }
        // The outcome arrives in onActivityResult with REQUEST_CODE_AUTHORIZATION.
        activity.startActivityFromChild(activity, signInIntent, REQUEST_CODE_AUTHORIZATION);
    }

    /**
     * Requests the email scope on top of the default ones under the same request code, so a grant
     * goes through the same parse and requestUserInfo path and sends another Code 0 message.
     */
    public void addAuthScopes() {
        ArrayList<Scope> scopes = new ArrayList<>();
        scopes.add(new Scope("email"));

        SignInOptions signInOptions = new SignInOptionBuilder(SignInOptions.DEFAULT_AUTH_REQUEST_PARAM)
                .setClientId(mAppId).setScopeList(scopes).createParams();
        HonorIdSignInManager.addAuthScopes(activity, REQUEST_CODE_AUTHORIZATION, signInOptions);
    }

    @Override
    public void switchLogin() {
        logout();
    }


    @Override
    public void logout() {
        // 取消授权，解绑账户与应用关系
        try {
            // Built without the default auth parameters; only the client id is set.
            SignInOptions signInOptions = new SignInOptionBuilder()
                    .setClientId(mAppId)
                    .createParams();
            // Both listeners are empty, so unlike the other providers no onLogout is sent, and
            // mAccount is left as is.
            HonorIdSignInManager.getService(activity, signInOptions).cancelAuthorization()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                }
            });
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, String.format("HonorLogin logout -> Exception:%s ", ex.toString()));
        }
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public boolean showAccountCenter() {
        // No account center is offered.
        return false;
    }

    void requestUserInfo(SignInAccountInfo account) {
        SDKLog.debug(SDKLog.TAG, "honor login requestUserInfo -> " + account.toJson());
        SDKLog.debug(SDKLog.TAG,"honor login Email -> " + account.getEmail());
        try {
            Account acc = account.getAccount();
            JSONObject msgObject = new JSONObject();

            msgObject.put("Code", 0);
            // openId is read as a field, while the other values come from getters.
            msgObject.put("Id", account.openId);
            msgObject.put("Email", account.getEmail());
            msgObject.put("ServerAuthCode", account.getAuthorizationCode());
            // Name is added only when the Android Account object exists; otherwise that key is
            // absent.
            if(acc != null) {
                msgObject.put("Name", acc.name);
            }
            msgObject.put("AcessToken", account.getIdToken());
            msgObject.put("ExtInfo", account.toJson());
            loginCallback.onLoginResult(msgObject.toString());
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, String.format("honor requestUserInfo -> Exception:%s ", ex.toString()));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the joint SDK on teardown; it relies on init having set it up.
        GCJointOperation.Companion.get().release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the joint SDK first, whatever its request code, before the
        // sign-in check below.
        GCJointOperation.Companion.get().dealInstallResult(requestCode, resultCode, data);
        // CP需要对登录的返回码进行判断
        if (REQUEST_CODE_AUTHORIZATION == requestCode) {
            Task<SignInAccountInfo> signInTask = HonorIdSignInManager.parseAuthResultFromIntent(resultCode, data);
            if (signInTask.isSuccessful()) {
                mAccount = signInTask.getResult();
                requestUserInfo(mAccount);
            } else {
                    // The defaults 0 and "Undefine" remain when the exception is not an
                    // ApiException; for an ApiException with status s and message m, the message
                    // becomes {"Code":10,"Status":s,"Message":m}.
                    int errCode = 0;
                    String errMsg = "Undefine";
                    Exception e = signInTask.getException();
                    if (e instanceof ApiException) {
                        errCode = ((ApiException) e).getStatusCode();
                        errMsg = ((ApiException) e).getMessage();
                        SDKLog.error(SDKLog.TAG, "honor errCode : " + ((ApiException) e).getStatusCode() + " , errMsg = "
                                + ((ApiException) e).getMessage());
                    }
                // An error while building or sending the failure message is dropped without
                // logging.
                try {
                    // 登录失败
                    JSONObject msgObject = new JSONObject();
                    msgObject.put("Code", 10);
                    msgObject.put("Status", errCode);
                    msgObject.put("Message", errMsg);
                    loginCallback.onLoginResult(msgObject.toString());
                } catch (Exception ex) {
                }
            }
        }
    }
}
