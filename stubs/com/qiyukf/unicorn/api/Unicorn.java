// Stand-in for the Qiyu customer-service SDK entry point: keeps what the app hands it and opens the service screen as an Intent.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.config.SessionConfig;

public final class Unicorn {
    public static Context context;
    public static String appKey;
    public static YSFOptions options;
    public static UnicornImageLoader imageLoader;
    public static boolean ready;
    public static String language;
    public static String area;
    public static YSFUserInfo userInfo;

    private Unicorn() {}

    public static void config(Context ctx, String key, YSFOptions opts, UnicornImageLoader loader) {
        context = ctx;
        appKey = key;
        options = opts;
        imageLoader = loader;
    }

    /**
     * Only sets a flag here; the real SDK starts its services.
     */
    public static void initSdk() { ready = true; }

    /**
     * Starts an Intent with a stub action instead of the SDK's own chat screen.
     */
    public static void openServiceActivity(Activity activity, String title, ConsultSource source) {
        Intent intent = new Intent("stub.qiyu.SERVICE").putExtra("title", title);
        if (source != null) {
            intent.putExtra("uri", source.uri).putExtra("sourceTitle", source.title).putExtra("custom", source.custom);
        }
        activity.startActivity(intent);
    }

    public static void setLocalLanguage(String lang, String ar) {
        language = lang;
        area = ar;
    }

    public static void updateOptions(YSFOptions opts) { options = opts; }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
        SessionConfig.accountId = info == null ? null : info.userId;
    }

    public static void logout() {
        userInfo = null;
        SessionConfig.accountId = null;
    }
}
