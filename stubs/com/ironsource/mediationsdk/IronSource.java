// Stand-in for IronSource mediation: init completes and makes one rewarded video available; showing it rewards, then none is left.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

public class IronSource {
    public static Boolean consent;
    public static String appKey;
    public static String userId;
    // "onResume" / "onPause", in call order.
    public static final List<String> lifecycle = new ArrayList<>();
    private static LevelPlayRewardedVideoListener listener;
    private static boolean available;
    private static final AdInfo AD = new AdInfo("ironSource");

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener l) { listener = l; }

    public static void setConsent(boolean value) { consent = value; }

    public static void setUserId(String id) { userId = id; }

    /**
     * Completes synchronously and makes an ad available at once; the real SDK initializes and
     * loads ads over the network, calling back later.
     */
    public static void init(Activity activity, String key, InitializationListener initListener) {
        appKey = key;
        if (initListener != null) initListener.onInitializationComplete();
        available = true;
        if (listener != null) listener.onAdAvailable(AD);
    }

    public static boolean isRewardedVideoAvailable() { return available; }

    /**
     * Fires every callback synchronously, in a fixed order.
     */
    public static void showRewardedVideo(String placement) {
        boolean shown = available;
        available = false;
        if (listener == null) return;
        if (!shown) {
            listener.onAdShowFailed(new IronSourceError(), AD);
            return;
        }
        listener.onAdOpened(AD);
        listener.onAdRewarded(new Placement(placement), AD);
        listener.onAdClosed(AD);
        listener.onAdUnavailable();
    }

    public static void onResume(Activity activity) { lifecycle.add("onResume"); }

    public static void onPause(Activity activity) { lifecycle.add("onPause"); }
}
