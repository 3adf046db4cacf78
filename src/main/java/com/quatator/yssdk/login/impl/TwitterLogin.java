package com.quatator.yssdk.login.impl;

import android.app.Activity;
import android.content.Intent;

import com.quatator.yssdk.login.ILogin;
import com.quatator.yssdk.login.ILoginCallback;

/**
 * Placeholder ILogin that stores the activity and callback but never contacts any service: login
 * produces no result, isLogin is always false, and logout does nothing.
 */
public class TwitterLogin implements ILogin {
    private Activity activity;
    private ILoginCallback loginCallback;
    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login(String extInfo, ILoginCallback callback) {
        this.loginCallback = callback;
    }

    @Override
    public void switchLogin() {
        this.logout();
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void logout() {

    }

    @Override
    public boolean showAccountCenter() {
        // Unlike QooAppLogin, this reports true, although no screen is opened here.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }
}
