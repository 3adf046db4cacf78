/*
 * Checks the device queries and actions the game calls on UnityPlayerActivity: network type, disk
 * space, package values, clipboard, opening a URL, sharing a picture, installing an APK and
 * AppsFlyer events. Each test sets up the Robolectric shadows a call reads, then checks the
 * returned value, the started intent, an Error callback or the events AppsFlyerLib recorded. Calls
 * go through GameHost.call without idling the main looper, so the checks see only what happens
 * during the call itself.
 */
package com.quatator.winter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public class DeviceTest extends AppTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets a freshly launched
     * activity.
     */
    final UnityPlayerActivity a = GameHost.launch().get();

    /**
     * Unlike the helper in AdsStoreShareTest, this one does not idle the main looper after the
     * call.
     */
    Object call(String name, String arg) throws Exception {
        return GameHost.call(a, name, arg);
    }

    @Test
    public void networkStateByTypeAndSubtypeAndEmptyOffline() throws Exception {
        // Each pair is {network type, subtype}, and type 0 is ConnectivityManager.TYPE_MOBILE. For
        // mobile the subtype picks the generation: EDGE gives 2G, UMTS 3G, LTE 4G and NR 5G. Wi-Fi
        // ignores the subtype.
        int[][] nets = {{ConnectivityManager.TYPE_WIFI, 0}, {0, TelephonyManager.NETWORK_TYPE_EDGE},
                {0, TelephonyManager.NETWORK_TYPE_UMTS}, {0, TelephonyManager.NETWORK_TYPE_LTE}, {0, TelephonyManager.NETWORK_TYPE_NR}};
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
        String got = "";
        for (int[] n : nets) {
            cm.setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, n[0], n[1], true, NetworkInfo.State.CONNECTED));
            got += call("GetNetworkState", "") + ",";
        }
        // With no active network the answer is empty, so the expected text ends with the comma
        // after the 5G entry.
        cm.setActiveNetworkInfo(null);
        assertEquals("WIFI,2G,3G,4G,5G,", got + call("GetNetworkState", ""));
    }

    @Test
    public void deviceValuesComeFromStatFsPackageManagerAndConstants() throws Exception {
        // Registers 100 blocks in all, 20 free and 10 available. The expected free space is 10
        // blocks, so GetFreeDiskSpace reads the available count, not the free one.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        // The signature is returned as its hex text, so "0a0b" comes back unchanged.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b")};
        String got = "";
        for (String m : "GetFreeDiskSpace GetVersionCode GetSignature GetClientID GetVersionType GetRunMode GetMedia GetMainURL GetQAConfig".split(" ")) {
            got += call(m, "") + ",";
        }
        // Nine values in call order. GetQAConfig answers an empty string, hence the two commas at
        // the end.
        assertEquals(10 * ShadowStatFs.BLOCK_SIZE + ",1020000,0a0b,qooapp,release,DISTRIBUTION,30000,https://api.studio.example,,", got);
    }

    @Test
    public void pasteGivesCopiedTextAndEmptyForNoClipOrNoText() throws Exception {
        // An empty clipboard gives an empty string, not null.
        assertEquals("", call("pasteStr", ""));
        call("copyStr", "hello");
        assertEquals("hello", call("pasteStr", ""));
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri("u", Uri.parse("content://x/1")));
        // A clip holding only a URI has no text, so paste again gives an empty string.
        assertEquals("", call("pasteStr", ""));
    }

    @Test
    public void openUrlStartsAViewIntent() throws Exception {
        call("OpenURL", "https://example.com/p");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/p", view.getAction() + " " + view.getDataString());
    }

    @Test
    public void sharePictureIsOneForAnImageAndZeroOtherwise() {
        // By default Robolectric decodes any bytes into a bitmap. Turning that off makes non-image
        // bytes fail to decode, which lets SharePicture answer 0.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Bytes the decoder accepts as an image give 1.
        assertEquals(1, a.SharePicture(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", 0)));
        assertEquals(0, a.SharePicture("no image".getBytes()));
    }

    @Test
    public void installApkAsksForPermissionThenOpensTheInstallerOnTheProviderUri() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache"); // kept per process: drop an earlier test's data dir
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Without install permission, InstallApk first opens the unknown-sources settings screen
        // for a result, using INSTALL_PERMISS_CODE as the request code.
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(false);
        call("InstallApk", new File(a.getFilesDir(), "g.apk").getPath());
        IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES + UnityPlayerActivity.INSTALL_PERMISS_CODE, ask.intent.getAction() + ask.requestCode);
        // Grants first and then hands back the settings result; onActivityResult then starts the
        // installer.
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
        a.onActivityResult(ask.requestCode, Activity.RESULT_OK, ask.intent);
        Intent install = shadowOf(a).getNextStartedActivityForResult().intent;
        // The files-directory path maps to files/g.apk under the app's YSFileProvider authority.
        // The flag checked below lets the installer read that URI.
        assertEquals("android.intent.action.VIEW content://com.quatator.winter.YSFileProvider/files/g.apk",
                install.getAction() + " " + install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installApkSendsErrorWhenPermissionRefusedOrPathOutsideTheProvider() throws Exception {
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(false);
        call("InstallApk", new File(a.getFilesDir(), "g.apk").getPath());
        // A cancelled settings screen ends in an Error callback with code 1000.
        a.onActivityResult(UnityPlayerActivity.INSTALL_PERMISS_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(1000, lastCallback("Error").getInt("code"));
        UnityPlayer.messages.clear();
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
        // Even with permission granted, a path outside the provider's roots ends in the same code
        // 1000, because FileProvider has no content URI for it.
        call("InstallApk", "/tmp/elsewhere.apk");
        assertEquals(1000, lastCallback("Error").getInt("code"));
    }

    @Test
    public void appsFlyerEventWaitsForTheUserIdAndCarriesItsValues() throws Exception {
        // AppsFlyerLib keeps sent, pending and customerUserId in static fields, so they are
        // emptied first.
        AppsFlyerLib.sent.clear();
        AppsFlyerLib.pending.clear();
        AppsFlyerLib.customerUserId = null;
        // eventValue is JSON text that is parsed into the event's map, here {a=1}.
        call("sdkAppsFlyerEvent", "{\"eventKey\":\"k\",\"eventValue\":\"{\\\"a\\\":1}\"}");
        // With no customer user id yet, the event is held back rather than sent.
        assertTrue(AppsFlyerLib.sent.isEmpty());
        // Setting the id sends the held event with cuid=u1 attached.
        call("sdkSetCustomUserId", "u1");
        assertEquals("[k {a=1} cuid=u1]", AppsFlyerLib.sent.toString());
    }

    @Test
    public void malformedEventValueSendsAnEmptyMapAndMissingKeySendsNothing() throws Exception {
        AppsFlyerLib.sent.clear();
        AppsFlyerLib.customerUserId = "u1";
        // A malformed value still sends the event, with an empty map.
        call("sdkAppsFlyerEvent", "{\"eventKey\":\"k\",\"eventValue\":\"{oops\"}");
        // Without eventKey nothing is sent, so only the first event is recorded.
        call("sdkAppsFlyerEvent", "{\"eventValue\":\"{}\"}");
        assertEquals("[k {} cuid=u1]", AppsFlyerLib.sent.toString());
    }
}
