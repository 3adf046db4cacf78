// Stand-in for Huawei Account Kit's sign-in service: the sign-in Intent and sign-out.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;

public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "stub.huawei.SIGN_IN";
    private final AccountAuthParams params;

    public AccountAuthService(AccountAuthParams params) { this.params = params; }

    /**
     * Gives a plain action Intent, not one that opens Huawei's sign-in screen.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("idToken", params.idToken).putExtra("email", params.email);
    }

    public Task<Void> signOut() {
        AccountAuthManager.account = null;
        return new Task<>(null, null);
    }
}
