// Stand-in for the Google Play Billing consume parameters (its own builder).
package com.android.billingclient.api;

public class ConsumeParams {
    String token;

    private ConsumeParams() {}

    public static ConsumeParams newBuilder() { return new ConsumeParams(); }

    public ConsumeParams setPurchaseToken(String token) {
        this.token = token;
        return this;
    }

    public ConsumeParams build() { return this; }
}
