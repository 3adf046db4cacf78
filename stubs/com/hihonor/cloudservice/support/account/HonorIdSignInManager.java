// Stand-in for the Honor ID SDK: sign-in Intent, result parsed from stub.account.*, account kept until cancelAuthorization.
package com.hihonor.cloudservice.support.account;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.tasks.Task;

import stub.StubInputs;

public final class HonorIdSignInManager {
    public static final String ACTION_SIGN_IN = "stub.honor.SIGN_IN";
    public static final int CANCELED = 2012;
    /** The signed-in account, until cancelAuthorization. */
    public static SignInAccountInfo account;

    private HonorIdSignInManager() {}

    public static Service getService(Activity activity, SignInOptions options) { return new Service(options); }

    public static void addAuthScopes(Activity activity, int requestCode, SignInOptions options) {
        activity.startActivityForResult(new Service(options).getSignInIntent(), requestCode);
    }

    public static Task<SignInAccountInfo> parseAuthResultFromIntent(int resultCode, Intent data) {
        // The account comes from stub inputs, not from the Intent, which is only null-checked; a
        // missing id counts as a cancel.
        String id = StubInputs.accountId();
        if (resultCode != Activity.RESULT_OK || data == null || id == null) {
            return new Task<>(null, new ApiException(CANCELED, "sign-in cancelled"));
        }
        account = new SignInAccountInfo(id, StubInputs.accountName(), StubInputs.accountEmail());
        return new Task<>(account, null);
    }

    public static class Service {
        private final SignInOptions options;

        Service(SignInOptions options) { this.options = options; }

        public Intent getSignInIntent() { return new Intent(ACTION_SIGN_IN).putExtra("clientId", options.clientId); }

        public Task<Void> cancelAuthorization() {
            account = null;
            return new Task<>(null, null);
        }
    }
}
