// Stand-in for the Xiaomi billing client's SkuDetailsParams: the skus to query.
package com.xiaomi.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    List<String> skus = new ArrayList<>();
    String type;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) { params.skus = skus; return this; }

        /**
         * Stored, but this stub's BillingClient never reads it.
         */
        public Builder setType(String type) { params.type = type; return this; }

        public SkuDetailsParams build() { return params; }
    }
}
