// Stand-in for the Honor IAP SDK: parses the pay screen's result (null when unpaid); a paid purchase becomes owned.
package com.hihonor.iap.sdk.utils;

import android.content.Intent;

import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

import stub.StubInputs;

public final class IapUtil {
    private IapUtil() {}

    public static PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("productId");
        StubInputs.Product p = StubInputs.product(id);
        if (!StubInputs.paid || p == null) return null;
        String order = data.getStringExtra("bizOrderNo");
        PurchaseProductInfo info = new PurchaseProductInfo(id, StubInputs.orderId(id, order), StubInputs.token(id, order),
                p.price, p.currency, data.getStringExtra("payload"));
        // Parsing makes the purchase owned, so an unparsed result never appears in
        // obtainOwnedPurchases.
        IapClient.owned.put(info.getPurchaseToken(), info.toString());
        return new PurchaseResultInfo(info.toString());
    }
}
