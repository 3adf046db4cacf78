// Stand-in for Huawei Account Kit: builds AccountAuthParams.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private boolean idToken;
    private boolean email;

    public AccountAuthParamsHelper(AccountAuthParams base) {
        idToken = base.idToken;
        email = base.email;
    }

    /**
     * Only ID token and email can be requested here.
     */
    public AccountAuthParamsHelper setIdToken() { idToken = true; return this; }
    public AccountAuthParamsHelper setEmail() { email = true; return this; }
    public AccountAuthParams createParams() { return new AccountAuthParams(idToken, email); }
}
