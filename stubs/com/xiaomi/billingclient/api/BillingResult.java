// Stand-in for the Xiaomi billing client's BillingResult: 0 OK, 1 user cancelled, other codes errors.
package com.xiaomi.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() { return responseCode; }

    public String getDebugMessage() { return debugMessage; }

    @Override
    public String toString() { return "BillingResult{responseCode=" + responseCode + ", debugMessage=" + debugMessage + "}"; }
}
