/*
 * Keeps one login provider object per requested LOGINTYPE and forwards app calls to each of them.
 * initLogin builds and initialises the providers and stores the listener; login then picks a
 * provider by type and passes this object as its callback. Results come back through onLoginResult
 * and onLogout and go on to the stored ISDKListener, and Activity results and destruction fan out
 * to every provider.
 */
package com.quatator.yssdk;

import android.app.Activity;
import android.content.Intent;

import com.quatator.yssdk.login.ILogin;
import com.quatator.yssdk.login.ILoginCallback;
import com.quatator.yssdk.login.LOGINTYPE;
import com.quatator.yssdk.login.impl.FacebookLogin;
import com.quatator.yssdk.login.impl.GoogleLogin;
import com.quatator.yssdk.login.impl.HonorLogin;
import com.quatator.yssdk.login.impl.HuaweiLogin;
import com.quatator.yssdk.login.impl.QooAppLogin;
import com.quatator.yssdk.login.impl.TwitterLogin;
import com.quatator.yssdk.login.impl.XsollaLogin;
import com.quatator.yssdk.util.SDKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YSLoginSDK implements ILoginCallback {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static YSLoginSDK instance = null;
    private ISDKListener sdkListener;
    /**
     * Holds one entry per type, so a type listed twice keeps only the later object, and that
     * object gets its own init call.
     */
    private final Map<LOGINTYPE, ILogin> loginImpls = new HashMap<>();

    public static YSLoginSDK getInstance() {
        if (instance == null)
            instance = new YSLoginSDK();
        return instance;
    }


    /**
     * For a list of LT_Google and LT_Facebook, two providers are created, each initialised with
     * the activity, then stored. A type with no case is logged and skipped. Calling this again
     * adds to the map and replaces the listener.
     */
    public void initLogin(List<LOGINTYPE> loginTypes, Activity activity, ISDKListener sdkListener) {
        this.sdkListener = sdkListener;
        for (LOGINTYPE type : loginTypes) {
            ILogin loginImpl = null;
            switch (type) {
                case LT_Google:
                    loginImpl = new GoogleLogin();
                    break;
                case LT_Facebook:
                    loginImpl = new FacebookLogin();
                    break;
                case LT_Twitter:
                    loginImpl = new TwitterLogin();
                    break;
                case LT_QooApp:
                    loginImpl = new QooAppLogin();
                    break;
                case LT_Honor:
                    loginImpl = new HonorLogin();
                    break;
                case LT_Huawei:
                    loginImpl = new HuaweiLogin();
                    break;
                case LT_Xsolla:
                    loginImpl = new XsollaLogin();
                    break;
                default:
                    SDKLog.error(SDKLog.TAG, " Valid login type: " + type);
            }
            if (loginImpl != null) {
                loginImpl.init(activity);
                loginImpls.put(type, loginImpl);
            }
        }
    }

    /**
     * If the type was not set up in initLogin, this logs and returns, and the listener gets no
     * callback.
     */
    public void login(LOGINTYPE loginType, String extraData) {
        ILogin loginImpl = getLoginImpl(loginType);
        if (loginImpl == null) {
            SDKLog.error(SDKLog.TAG, " Valid login type: " + loginType);
            return;
        }
        loginImpl.login(extraData, this);
    }

    /**
     * Logs out every stored provider whose isLogin reports true, whatever string is passed.
     */
    public void logout(String loginType) {
        for (LOGINTYPE type : loginImpls.keySet()) {
            ILogin impl = loginImpls.get(type);
            if (impl.isLogin()) {
                impl.logout();
            }
        }
    }

    ILogin getLoginImpl(LOGINTYPE type) {
        return loginImpls.get(type);
    }

    /**
     * Each provider receives every result and must pick out its own requestCodes.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        for (LOGINTYPE type : loginImpls.keySet()) {
            loginImpls.get(type).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (LOGINTYPE type : loginImpls.keySet()) {
            loginImpls.get(type).onDestroy();
        }
    }

    /**
     * Results that arrive while no listener is set are dropped.
     */
    @Override public void onLoginResult(String jsonStr) {
        if (sdkListener == null) return;
        sdkListener.onLoginResult(jsonStr);
    }

    @Override public void onLogout() {
        if (sdkListener == null) return;
        sdkListener.onLogout();
    }
}
