// Stand-in for the QooApp open SDK's PaymentCallback: the outcome of a purchase.
package com.qooapp.opensdk.common;

public interface PaymentCallback {
    void onComplete(String response);

    void onError(String message);

    void onCancel();
}
