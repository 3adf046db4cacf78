// Stand-in for IronSource's AdQuality SDK: initialize only logs.
package com.ironsource.adqualitysdk.sdk;

import android.app.Activity;
import android.util.Log;

public class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    public static IronSourceAdQuality getInstance() { return INSTANCE; }

    /**
     * Only logs; the real SDK starts ad quality monitoring.
     */
    public void initialize(Activity activity, String appKey) { Log.i("IronSourceAdQuality", "initialize " + appKey); }
}
