/*
 * Contract each login provider implements: init with an activity, login reporting through a
 * callback, logout, and forwarding of activity results.
 */
package com.quatator.yssdk.login;

import android.app.Activity;
import android.content.Intent;

public interface ILogin {
    void init(Activity activity);
    void login(String extInfo, ILoginCallback callback);
    void switchLogin();
    void logout();
    boolean isLogin();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    boolean showAccountCenter();

}
