// Stand-in for the Google Play Billing owned-purchases query (its own builder).
package com.android.billingclient.api;

public class QueryPurchasesParams {
    private QueryPurchasesParams() {}

    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }

    public QueryPurchasesParams setProductType(String type) { return this; }

    public QueryPurchasesParams build() { return this; }
}
