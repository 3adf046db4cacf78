// Stand-in for the OneStore IAP result: a response code and a message.
package com.gaa.sdk.iap;

public class IapResult {
    private final int code;
    private final String message;

    public IapResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getResponseCode() { return code; }
    public String getMessage() { return message; }
    @Override public String toString() { return "IapResult{" + code + ", " + message + "}"; }
}
