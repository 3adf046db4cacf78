// Stand-in for Huawei Account Kit sign-in parameters (what is asked for besides the open id).
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false, false);
    public final boolean idToken;
    public final boolean email;

    AccountAuthParams(boolean idToken, boolean email) {
        this.idToken = idToken;
        this.email = email;
    }
}
