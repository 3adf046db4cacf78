// Stand-in for the Honor IAP SDK entry point.
package com.hihonor.iap.sdk;

import android.app.Activity;

public final class Iap {
    private Iap() {}

    public static IapClient getIapClient(Activity activity) { return new IapClient(); }
}
