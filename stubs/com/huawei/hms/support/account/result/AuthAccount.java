// Stand-in for Huawei Account Kit: the signed-in account (from stub.account.*; the ID token is made from the id).
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String openId;
    private final String displayName;
    private final String email;
    private final String idToken;

    public AuthAccount(String openId, String displayName, String email) {
        this.openId = openId;
        this.displayName = displayName;
        this.email = email;
        idToken = "id-token-" + openId;
    }

    public String getOpenId() { return openId; }
    public String getDisplayName() { return displayName; }
    public String getEmail() { return email; }
    public String getIdToken() { return idToken; }
}
