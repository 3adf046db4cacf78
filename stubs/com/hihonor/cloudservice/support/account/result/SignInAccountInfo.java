// Stand-in for the Honor ID SDK: the signed-in account (from stub.account.*; tokens made from the id).
package com.hihonor.cloudservice.support.account.result;

import android.accounts.Account;

import com.google.gson.Gson;

public class SignInAccountInfo {
    public String openId;
    private final String email;
    private final String authorizationCode;
    private final String idToken;
    private final transient Account account;

    public SignInAccountInfo(String id, String name, String email) {
        openId = id;
        this.email = email;
        // Built from the id here; the real SDK gets these tokens from its sign-in service.
        authorizationCode = "auth-code-" + id;
        idToken = "id-token-" + id;
        account = name == null ? null : new Account(name, "com.hihonor.id");
    }

    public String getEmail() { return email; }
    public String getAuthorizationCode() { return authorizationCode; }
    public String getIdToken() { return idToken; }
    public Account getAccount() { return account; }
    public String toJson() { return new Gson().toJson(this); }
}
