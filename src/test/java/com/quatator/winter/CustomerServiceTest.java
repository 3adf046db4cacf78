/*
 * Checks how the Unicorn customer-service SDK is wired. Start-up configures it with the
 * application, an event factory and the app's image loader. The sdkHelp, sdkSetLanguage,
 * sdkSetUserInfo and sdkLogout calls move keys of their JSON arguments into Unicorn's static
 * fields or into the service screen intent. The last three tests call Unicorn.imageLoader
 * directly, on PNG files written into the files directory and on a local HTTP server. Unicorn's
 * state is static and lasts across tests, so tests clear the fields they assert on before acting.
 */
package com.quatator.winter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomerServiceTest extends AppTest {

    static String png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file;
    }

    @Test public void startConfiguresTheServiceAndTheActivityStartsIt() {
        // ready is static, so it is cleared first to prove that launch sets it again.
        Unicorn.ready = false;
        UnityPlayerActivity activity = GameHost.launch().get();
        // Unicorn is configured with the application, not the activity.
        assertSame(activity.getApplication(), Unicorn.context);
        assertNotNull(Unicorn.options.sdkEvents.eventProcessFactory);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Unicorn.imageLoader instanceof WinterApplication.WinterImageLoader);
        assertTrue(Unicorn.ready);
    }

    @Test public void sdkHelpOpensTheServiceScreenWithTitleAndSource() throws Exception {
        UnityPlayerActivity activity = GameHost.launch().get();
        // The keys Title, Uri, SourceTitle and ExtInfo land in the extras title, uri, sourceTitle
        // and custom of the service screen intent.
        GameHost.call(activity, "sdkHelp", "{\"Title\":\"Help\",\"Uri\":\"game://shop\",\"SourceTitle\":\"Shop\",\"ExtInfo\":\"lv3\"}");
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals("stub.qiyu.SERVICE Help game://shop Shop lv3", screen.getAction() + " " + screen.getStringExtra("title")
                + " " + screen.getStringExtra("uri") + " " + screen.getStringExtra("sourceTitle") + " " + screen.getStringExtra("custom"));
    }

    @Test public void sdkSetLanguageSetsLanguageAndTemplate() throws Exception {
        UnityPlayerActivity activity = GameHost.launch().get();
        // options is cleared so the assert proves sdkSetLanguage sets it, with TemplateID "123"
        // parsed to the int 123.
        Unicorn.options = null;
        GameHost.call(activity, "sdkSetLanguage", "{\"Language\":\"en\",\"Area\":\"US\",\"TemplateID\":\"123\"}");
        assertEquals("en US", Unicorn.language + " " + Unicorn.area);
        assertEquals(123, Unicorn.options.templateId);
    }

    @Test public void sdkSetUserInfoSetsTheUser() throws Exception {
        UnityPlayerActivity activity = GameHost.launch().get();
        // ExtInfo passes unchanged into the user's data text.
        GameHost.call(activity, "sdkSetUserInfo", "{\"PlayerId\":\"p7\",\"ExtInfo\":\"[]\"}");
        assertEquals("p7 []", Unicorn.userInfo.userId + " " + Unicorn.userInfo.data);
    }

    @Test public void sdkLogoutLogsTheServiceOut() throws Exception {
        UnityPlayerActivity activity = GameHost.launch().get();
        GameHost.call(activity, "sdkSetUserInfo", "{\"PlayerId\":\"p7\",\"ExtInfo\":\"[]\"}");
        // Logging out of the service leaves no user info.
        GameHost.call(activity, "sdkLogout", "{}");
        assertNull(Unicorn.userInfo);
    }

    @Test public void aMissingKeyChangesNothingAndABadTemplateOnlyTheLanguage() throws Exception {
        UnityPlayerActivity activity = GameHost.launch().get();
        // Cleared because userInfo is static and may already be set.
        Unicorn.userInfo = null;
        // Each of these three calls lacks a key or has a bad number. sdkHelp without ExtInfo
        // starts no screen, and sdkSetUserInfo without ExtInfo sets no user. The non-numeric
        // TemplateID "x1" still lets the language through while the template stays 0.
        GameHost.call(activity, "sdkHelp", "{\"Title\":\"Help\",\"Uri\":\"game://shop\",\"SourceTitle\":\"Shop\"}");
        GameHost.call(activity, "sdkSetUserInfo", "{\"PlayerId\":\"p7\"}");
        GameHost.call(activity, "sdkSetLanguage", "{\"Language\":\"fr\",\"Area\":\"FR\",\"TemplateID\":\"x1\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Unicorn.userInfo);
        assertEquals("fr", Unicorn.language);
        assertEquals(0, Unicorn.options.templateId);
    }

    @Test public void loadImageSyncLoadsALocalFileScaledDown() throws Exception {
        String uri = png("a.png");
        // A 64-pixel image requested at 16x16 comes back 32 wide, so the loader shrinks it but not
        // down to the target. A zero width turns the scaling off and keeps all 64 pixels.
        assertEquals(32, Unicorn.imageLoader.loadImageSync(uri, 16, 16).getWidth());
        assertEquals(64, Unicorn.imageLoader.loadImageSync(uri, 0, 16).getWidth());
    }

    @Test public void loadImageSyncNeverDownloadsAnUncachedHttpImage() throws Exception {
        // Listens on the loopback address at a free port, counts each request and answers 404.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger hits = new AtomicInteger();
        server.createContext("/", x -> { hits.incrementAndGet(); x.sendResponseHeaders(404, -1); x.close(); });
        server.start();
        try {
            String host = InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
            // The image was never cached, so a synchronous load returns null.
            assertNull(Unicorn.imageLoader.loadImageSync("http://" + host + "/a.png", 16, 16));
        } finally {
            server.stop(0);
        }
        // Zero hits shows that the synchronous load never went to the network.
        assertEquals(0, hits.get());
    }

    @Test public void loadImageHandsTheListenerTheBitmapOrTheCause() throws Exception {
        // Slot 0 takes the bitmap of the good load and slot 1 the cause of the failed one.
        Object[] got = new Object[2];
        ImageLoaderListener listener = new ImageLoaderListener() {
            public void onLoadComplete(Bitmap bitmap) { got[0] = bitmap; }
            public void onLoadFailed(Throwable cause) { got[1] = cause; }
        };
        Unicorn.imageLoader.loadImage(png("b.png"), 16, 16, listener);
        // The ".gone" suffix names a file that does not exist, so this load fails.
        Unicorn.imageLoader.loadImage(png("c.png") + ".gone", 16, 16, listener);
        // The loads complete asynchronously and report through the main looper. This loop idles
        // and sleeps up to 500 times 10 ms, about five seconds, until both slots are set.
        for (int i = 0; i < 500 && (got[0] == null || got[1] == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The same shrinking as the synchronous load: 64 becomes 32 for a 16x16 request.
        assertEquals(32, ((Bitmap) got[0]).getWidth());
        assertTrue(got[1] instanceof FileNotFoundException);
    }
}
