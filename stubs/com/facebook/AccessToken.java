// Stand-in for the Facebook SDK's AccessToken: the token of the signed-in account, kept as the current one until logout.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() { return current; }

    public static void setCurrentAccessToken(AccessToken token) { current = token; }

    public boolean isExpired() { return false; }

    public String getToken() { return token; }

    @Override
    public String toString() { return "{AccessToken token:" + token + " userId:" + userId + "}"; }
}
