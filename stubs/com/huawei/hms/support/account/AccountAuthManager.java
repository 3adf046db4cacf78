// Stand-in for Huawei Account Kit: sign-in service, result parsed from stub.account.*, account kept until sign-out.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import stub.StubInputs;

public final class AccountAuthManager {
    public static final int CANCELED = 2012;
    /** The signed-in account, until signOut. */
    public static AuthAccount account;

    private AccountAuthManager() {}

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(params);
    }

    /**
     * Reads the account from StubInputs and ignores the Intent apart from null; the real method
     * parses what the sign-in screen returned.
     */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String id = StubInputs.accountId();
        if (data == null || id == null) return new Task<>(null, new ApiException(new Status(CANCELED, "sign-in cancelled", null)));
        account = new AuthAccount(id, StubInputs.accountName(), StubInputs.accountEmail());
        return new Task<>(account, null);
    }
}
