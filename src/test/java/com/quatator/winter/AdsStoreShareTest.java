/*
 * Checks the ad, store-link, review and share calls the game makes, mostly through GameHost.call
 * on a launched UnityPlayerActivity and sometimes directly on the YSSDK singleton. Results are
 * read from three places: the static fields of IronSource and ReviewManager, the activities the
 * shadow activity recorded as started, and the messages sent to the game through UnityPlayer. Work
 * the activity posts to the main thread shows up only once the main looper is idled. For that
 * reason the local call helper idles after each call, and one test checks the state both before
 * and after idling.
 */
package com.quatator.winter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.android.play.core.review.ReviewManager;
import com.ironsource.mediationsdk.IronSource;
import com.quatator.yssdk.YSSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

public class AdsStoreShareTest extends AppTest {

    /**
     * Runs the named activity method by reflection and returns its own return value. It then
     * drains the paused main looper, so anything the method posted, such as callbacks or activity
     * starts, has happened before the caller asserts.
     */
    static Object call(Activity a, String name, String arg) throws Exception {
        Object result = GameHost.call(a, name, arg);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Pops the oldest activity start the shadow has recorded, or returns null when none is left.
     * Each call consumes one intent, so a second call sees the next one.
     */
    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void deniedConsentIsSentToTheGameAndIronSource() {
        // Set before launch because start-up reads the consent answer; resetProcessState clears
        // the property after the test.
        System.setProperty("stub.consent", "denied");
        GameHost.launch();
        // Slot 2 of a UnityPlayer message is its text, and the first message of start-up carries
        // consent as the string "false".
        assertEquals("false", UnityPlayer.messages.get(0)[2]);
        assertEquals(Boolean.FALSE, IronSource.consent);
    }

    @Test
    public void checkRewardVideoAnswersWhatIronSourceHas() throws Exception {
        Activity a = GameHost.launch().get();
        // With no consent property set, start-up grants consent.
        assertEquals(Boolean.TRUE, IronSource.consent);
        // Drops the start-up messages so that index 0 is the answer to CheckRewardVideo.
        UnityPlayer.messages.clear();
        call(a, "CheckRewardVideo", "x");
        assertEquals("{\"action\":\"CheckAD\",\"result\":true,\"sdk\":\"ironsource\"}", UnityPlayer.messages.get(0)[2]);
    }

    @Test
    public void loadRewardedVideoRewardsThenReportsNoneLeft() throws Exception {
        Activity a = GameHost.launch().get();
        // The first load shows the video and reports ShowAD with result 2. Its extend field is
        // itself a JSON string, hence the second parse below.
        call(a, "LoadRewardedVideo", "placement1");
        JSONObject shown = lastCallback("ShowAD");
        assertEquals(2, shown.getInt("result"));
        JSONObject ext = new JSONObject(shown.getString("extend"));
        assertEquals("placement1 ironsource ironSource",
                ext.get("extInfo") + " " + ext.get("sdk") + " " + ext.get("instanceName"));
        // After that one reward IronSource has no video left, so CheckAD reports false.
        assertEquals(false, lastCallback("CheckAD").getBoolean("result"));
        call(a, "LoadRewardedVideo", "placement2");
        // Compared as the whole serialized text, so the keys, their order and the escaping of the
        // nested extend must all match. The second load gets result 6 and an extend with no
        // instanceName.
        assertEquals("{\"action\":\"ShowAD\",\"result\":6,\"extend\":\"{\\\"extInfo\\\":\\\"placement2\\\",\\\"sdk\\\":\\\"ironsource\\\"}\"}",
                nativeCallbacks().get(nativeCallbacks().size() - 1).toString());
    }

    @Test
    public void setUserIdReachesIronSource() throws Exception {
        call(GameHost.launch().get(), "SetUserID", "u1");
        assertEquals("u1", IronSource.userId);
    }

    @Test
    public void anotherAdsPlatformLeavesTheAdCallsIdle() {
        // These static fields outlive a test, so they are nulled here to let the asserts below
        // prove the calls never wrote them.
        IronSource.consent = null;
        IronSource.userId = null;
        YSSDK sdk = YSSDK.getInstance();
        // A platform other than IronSource must make initAds and setUserID leave IronSource
        // untouched.
        sdk.setAdsPlatform("AdMob");
        sdk.initAds(true);
        sdk.setUserID("u2");
        assertNull(IronSource.consent);
        assertNull(IronSource.userId);
    }

    @Test
    public void gameStoreCallsOpenTheQooAppPage() throws Exception {
        Activity a = GameHost.launch().get();
        // call idles the looper, so the store page has already been started.
        call(a, "openGameStore", "x");
        assertEquals("https://apps.qoo-app.com/app/com.quatator.winter", started(a).getDataString());
        // Called without idling: startLinkStore answers "1" at once but only posts the start,
        // which appears after the idle below.
        assertEquals("1", GameHost.call(a, "startLinkStore", "x"));
        assertNull(started(a));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://apps.qoo-app.com/app/com.quatator.winter", started(a).getDataString());
    }

    @Test
    public void googleStoreOpensPlayAndReviewUnknownStoreNothing() {
        Activity a = GameHost.launch().get();
        YSSDK sdk = YSSDK.getInstance();
        // Direct YSSDK calls are checked without idling, so the Play intent is started during the
        // call itself.
        sdk.startLinkStore("google", "x");
        Intent play = started(a);
        assertEquals("com.android.vending play.google.com /store/apps/details " + Intent.ACTION_VIEW,
                play.getPackage() + " " + play.getData().getHost() + " " + play.getData().getPath() + " " + play.getAction());
        // ReviewManager.launches is static and counts across tests, so the checks compare against
        // its value now.
        int launches = ReviewManager.launches;
        // For google, openGameStore starts the in-app review flow (one more launch) rather than an
        // activity.
        sdk.openGameStore("google", "x");
        assertEquals(launches + 1, ReviewManager.launches);
        // Any other store name starts nothing and leaves the review count unchanged.
        sdk.startLinkStore("amazon", "x");
        sdk.openGameStore("amazon", "x");
        assertNull(started(a));
        assertEquals(launches + 1, ReviewManager.launches);
    }

    @Test
    public void shareTextOpensAChooserAndAMissingKeySharesNothing() throws Exception {
        // Registers an activity that takes a plain-text ACTION_SEND, so the package manager has a
        // target for the share.
        ComponentName target = new ComponentName("com.example.chat", "com.example.chat.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        Activity a = GameHost.launch().get();
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(target, filter);
        call(a, "sdkShareText", "{\"title\":\"Tell\",\"content\":\"Come play\"}");
        Intent chooser = started(a);
        // The chooser carries the actual send intent as its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " Tell " + Intent.ACTION_SEND + " text/plain Come play",
                chooser.getAction() + " " + chooser.getStringExtra(Intent.EXTRA_TITLE) + " " + share.getAction()
                        + " " + share.getType() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        // Without a content key, no chooser is started.
        call(a, "sdkShareText", "{\"title\":\"Tell\"}");
        assertNull(started(a));
    }

    @Test
    public void showStoreReviewOpensThisAppInThatStore() throws Exception {
        Activity a = GameHost.launch().get();
        // The argument names the store package, and the intent asks that package for the details
        // page of this app's own id.
        call(a, "ShowStoreReview", "com.example.store");
        Intent market = started(a);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.quatator.winter com.example.store",
                market.getAction() + " " + market.getDataString() + " " + market.getPackage());
    }
}
