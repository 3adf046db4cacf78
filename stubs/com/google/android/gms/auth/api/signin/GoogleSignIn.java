// Stand-in for Google Sign-In: the sign-in result signs in the stub.account.* user, remembered until signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import stub.StubInputs;

public final class GoogleSignIn {
    /** The signed-in account, null when signed out. */
    public static GoogleSignInAccount account;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) { return new GoogleSignInClient(options); }

    public static GoogleSignInAccount getLastSignedInAccount(Activity activity) { return account; }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = StubInputs.accountId();
        if (id == null || data == null || !GoogleSignInClient.SIGN_IN.equals(data.getAction())) {
            return new Task<>(null, new ApiException("12501: Sign in cancelled"));
        }
        account = new GoogleSignInAccount(id, StubInputs.accountName(),
                data.getBooleanExtra("requestEmail", false) ? StubInputs.accountEmail() : null,
                data.getStringExtra("serverClientId") != null ? "google-id-token-" + id : null);
        return new Task<>(account, null);
    }
}
