// Stand-in for the Xiaomi billing client's BillingFlowParams: what one purchase is for.
package com.xiaomi.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;
    String obfuscatedAccountId;
    String obfuscatedProfileId;
    String webHookUrl;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) { params.skuDetails = skuDetails; return this; }

        public Builder setObfuscatedAccountId(String id) { params.obfuscatedAccountId = id; return this; }

        public Builder setObfuscatedProfileId(String id) { params.obfuscatedProfileId = id; return this; }

        public Builder setWebHookUrl(String url) { params.webHookUrl = url; return this; }

        public BillingFlowParams build() { return params; }
    }
}
