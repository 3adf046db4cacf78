// Stand-in for Xsolla Payments: builds the pay screen Intent and reads its result (paid per StubInputs.paid).
package com.xsolla.android.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xsolla.android.store.XStore;

import stub.StubInputs;

public final class XPayments {
    public static final String ACTION_PAY = "stub.xsolla.PAY";
    /** The sandbox flag of the last pay Intent built. */
    public static boolean sandbox;

    private XPayments() {}

    public enum Status { COMPLETED, CANCELLED, FAILED }

    public static Intent createIntent(Context context, String projectId, String sku, String playerId, String orderId, boolean sandbox) {
        // Kept so tests can read the mode of the last pay Intent.
        XPayments.sandbox = sandbox;
        return new Intent(ACTION_PAY).putExtra("projectId", projectId).putExtra("sku", sku)
                .putExtra("playerId", playerId).putExtra("orderId", orderId).putExtra("sandbox", sandbox);
    }

    /**
     * No payment is taken: a known sku completes only when StubInputs.paid is set, and the
     * purchase goes straight into XStore.owned.
     */
    public static Result parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) return new Result(Status.CANCELLED, null, 0, "Cancelled");
        String sku = data.getStringExtra("sku");
        if (StubInputs.product(sku) == null) return new Result(Status.FAILED, null, 404, "Item not found: " + sku);
        if (!StubInputs.paid) return new Result(Status.CANCELLED, null, 0, "Cancelled");
        XStore.Purchase p = new XStore.Purchase(sku, data.getStringExtra("playerId"), data.getStringExtra("orderId"));
        XStore.owned.add(p);
        return new Result(Status.COMPLETED, p, 0, "OK");
    }

    public static final class Result {
        private final Status status;
        private final XStore.Purchase purchase;
        private final int errorCode;
        private final String message;

        Result(Status status, XStore.Purchase purchase, int errorCode, String message) {
            this.status = status;
            this.purchase = purchase;
            this.errorCode = errorCode;
            this.message = message;
        }

        public Status getStatus() { return status; }
        public XStore.Purchase getPurchase() { return purchase; }
        public int getErrorCode() { return errorCode; }
        public String getMessage() { return message; }
    }
}
