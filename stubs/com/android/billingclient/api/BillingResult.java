// Stand-in for the Google Play Billing result: a response code and a debug message.
package com.android.billingclient.api;

public class BillingResult {
    private final int code;
    private final String message;

    BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getResponseCode() { return code; }

    public String getDebugMessage() { return message; }

    @Override
    public String toString() { return "Response Code: " + code + ", Debug Message: " + message; }
}
