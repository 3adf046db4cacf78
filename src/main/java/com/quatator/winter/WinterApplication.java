/*
 * Sets up the app process: it registers the application with the YSSDK singleton, starts
 * AppsFlyer, and initialises the shared Universal Image Loader with default settings. It then
 * configures the Qiyu Unicorn customer-service SDK with the options built by options() and an
 * inner adapter that serves Unicorn's bitmap requests through that ImageLoader singleton.
 * ImageLoader is initialised before Unicorn.config, so the adapter finds it ready.
 */
package com.quatator.winter;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.quatator.yssdk.YSSDK;
import com.quatator.yssdk.util.SDKLog;

import java.io.File;
import java.util.List;

public class WinterApplication extends Application {

    private static String ADJUST_KEY = "YOUR_ADJUST_APP_TOKEN";

    private static String APPFLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private static String UNICORE_APPKEY = "YOUR_QIYU_APP_KEY";

    /**
     * Created empty in the constructor and filled in by options(), which hands this same instance
     * to Unicorn.
     */
    private YSFOptions options;

    public WinterApplication() {
        options = new YSFOptions();
    }

    @Override public void onCreate() {
        super.onCreate();
        YSSDK.getInstance().setApplication(this);

        // init comes before start; with waitForCustomerUserId(true), AppsFlyer holds back its
        // reporting until a customer user ID is set.
        AppsFlyerLib.getInstance().init(APPFLYER_KEY, null, this);
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        AppsFlyerLib.getInstance().start(this);

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getApplicationContext());
        ImageLoader.getInstance().init(config);

        //客服初始化
        Unicorn.config(this, UNICORE_APPKEY, options(), new WinterImageLoader());
    }

    /**
     * Mutates and returns the shared options field, so each call replaces its notification config
     * and event setup.
     */
    YSFOptions options() {
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.sdkEvents = new SDKEvents();
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            // Only event code 5 gets a handler, bound to this application; any other code gets
            // null.
            @Override public UnicornEventBase eventOf(int code) {
                // 5: permission request event
                if (code == 5) {
                    return new QiyuRequestPermissionEvent(WinterApplication.this);
                }
                return null;
            }
        };
        return options;
    }

    @Override public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Adapter that lets Unicorn load images through the app-wide ImageLoader, caching bitmaps in
     * memory only.
     */
    public class WinterImageLoader implements UnicornImageLoader {

        /**
         * Returns a bitmap only when no network fetch is needed: local schemes load directly,
         * while an http, https or unrecognised URI loads only if it is already in the memory or
         * disk cache. An uncached https URI therefore returns null at once, and a file URI is
         * decoded on the calling thread.
         */
        @Override public Bitmap loadImageSync(String uri, int width, int height) {
            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a 100x100 bitmap takes
            // 20,000 bytes rather than 40,000, at the cost of alpha.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

            ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
            // Non-network schemes are always loaded; network ones only when already cached
            boolean isCach = true;
            if (scheme == ImageDownloader.Scheme.HTTP
                || scheme == ImageDownloader.Scheme.HTTPS
                || scheme == ImageDownloader.Scheme.UNKNOWN) {
                List<Bitmap> memoryBitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
                    ImageLoader.getInstance().getMemoryCache());
                // A memory hit skips the disk lookup; otherwise the URI counts as cached only if a
                // disk cache file exists.
                if (memoryBitmaps.size() <= 0) {
                    File file = DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiskCache());
                    isCach = file != null;
                }
            }
            if (isCach) {
                // Both sides must be positive to give a size hint; width 200 with height 0 passes
                // null.
                ImageSize targetSize =
                    width > 0 && height > 0 ? new ImageSize(width, height) : null;
                // Blocking call; a null result is logged and still returned to the caller.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri, targetSize, options);
                if (bitmap == null) {
                    SDKLog.error(SDKLog.TAG, "load cached image failed, uri =" + uri);
                }
                return bitmap;
            } else {
                return null;
            }
        }

        @Override
        public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
            ImageSize targetSize = width > 0 && height > 0 ? new ImageSize(width, height) : null;
            ImageLoader.getInstance().loadImage(uri, targetSize, options, new SimpleImageLoadingListener() {
                @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (listener != null) {
                        listener.onLoadComplete(loadedImage);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    if (listener != null) {
                        // Only the underlying cause is passed on, and it can be null.
                        listener.onLoadFailed(failReason.getCause());
                    }
                }
            });
        }
    }
}
