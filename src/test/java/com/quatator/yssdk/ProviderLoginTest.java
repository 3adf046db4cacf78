/*
 * Exercises each login provider through YSSDK on a plain Activity. init registers the given login
 * types, clears the remembered Google account and Facebook token, and records every login result
 * and each logout, as "out", in got. login starts a provider's login and answers the screen that
 * login opened for a result, if any, with the given result code. It then reads fields from the
 * last recorded result. Account id, name and email come from system properties that init sets.
 */
package com.quatator.yssdk;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_FIRST_USER;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.quatator.winter.AppTest;
import com.quatator.yssdk.login.LOGINTYPE;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProviderLoginTest extends AppTest {
    final List<String> got = new ArrayList<>();
    Activity activity;
    /**
     * The screen started by the last login call, or null when the provider started none, so tests
     * can check its request code.
     */
    ShadowActivity.IntentForResult screen;

    void init(String... types) {
        System.setProperty("stub.account.id", "u2");
        System.setProperty("stub.account.name", "Bob");
        System.setProperty("stub.account.email", "b@x");
        GoogleSignIn.account = null;
        AccessToken.setCurrentAccessToken(null);
        YSSDK.getInstance().initSDKConfig(Arrays.asList(types), new ArrayList<>());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSSDK.getInstance().initSDK(activity, new ISDKListener() {
            public void onPayInitResult(String r) {}
            public void onPayResult(String r) {}
            public void onLoginResult(String r) { got.add(r); }
            public void onLogout() { got.add("out"); }
            public void onAdsResult(String r) {}
            public void onInstallReferrer(String r) {}
        });
    }

    /** Starts the login, answers its screen (if any) with the result code, and returns the last login result. */
    String login(String type, int result, String... keys) throws Exception {
        YSSDK.getInstance().startLogin(type, "");
        screen = shadowOf(activity).getNextStartedActivityForResult();
        // Passing the screen's own request code to YSSDK.onActivityResult routes the answer to the
        // provider that asked for it.
        if (screen != null) YSSDK.getInstance().onActivityResult(screen.requestCode, result, screen.intent);
        // got must not be empty here: if the provider sent nothing, get(-1) throws
        // IndexOutOfBoundsException.
        return fields(new JSONObject(got.get(got.size() - 1)), keys);
    }

    @Test
    public void googleSignsInThroughItsScreenThenByTheRememberedAccount() throws Exception {
        init("LT_Google");
        assertEquals("0,u2,google-id-token-u2", login("LT_Google", RESULT_OK, "Code", "Id", "AcessToken"));
        // The first Google login opens screen 9901.
        assertEquals(9901, screen.requestCode);
        // The second login uses the remembered account. It opens no screen and adds exactly one
        // more result, two in all.
        assertEquals("0,u2", login("LT_Google", RESULT_OK, "Code", "Id"));
        assertNull(screen);
        assertEquals(2, got.size());
    }

    @Test
    public void facebookLoginScreenThenGraphRequestGiveTheProfile() throws Exception {
        init("LT_Facebook");
        assertEquals("0,u2,Bob,b@x,fb-token-u2", login("LT_Facebook", RESULT_OK, "Code", "Id", "Name", "Email", "AcessToken"));
    }

    @Test
    public void honorSignsInThroughItsScreenAndRunsItsGameCentre() throws Exception {
        // These flags are static, so they are reset before the login that must set both.
        GCJointOperation.initialized = GCJointOperation.autoExecuted = false;
        init("LT_Honor");
        assertEquals("0,u2,Bob,id-token-u2", login("LT_Honor", RESULT_OK, "Code", "Id", "Name", "AcessToken"));
        assertEquals(1001, screen.requestCode);
        assertTrue(GCJointOperation.initialized && GCJointOperation.autoExecuted);
    }

    @Test
    public void huaweiAndXsollaSignInThroughTheirScreens() throws Exception {
        init("LT_Huawei", "LT_Xsolla");
        String[] keys = {"Code", "Id", "Name", "Email", "AcessToken"};
        assertEquals("0,u2,Bob,b@x,id-token-u2", login("LT_Huawei", RESULT_OK, keys));
        assertEquals("0,u2,Bob,b@x,xsolla-token-u2", login("LT_Xsolla", RESULT_OK, keys));
    }

    @Test
    public void logoutSignsOutEachSignedInProviderOnce() throws Exception {
        // Six types are registered but only four log in. Two logout calls must give four "out"
        // entries, one per signed-in provider, with nothing for Honor, Twitter or the repeated
        // call.
        init("LT_Google", "LT_Facebook", "LT_Huawei", "LT_Xsolla", "LT_Honor", "LT_Twitter");
        for (String type : new String[] {"LT_Google", "LT_Facebook", "LT_Huawei", "LT_Xsolla"}) login(type, RESULT_OK);
        YSSDK.getInstance().logout("");
        YSSDK.getInstance().logout("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, Collections.frequency(got, "out"));
    }

    @Test
    public void googleSwitchBeforeAnyLoginSignsOutWithoutTellingAnyone() {
        init("LT_Google");
        // Switching before any login must record nothing in got.
        YSLoginSDK.getInstance().getLoginImpl(LOGINTYPE.LT_Google).switchLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
    }

    @Test
    public void cancelledOrFailedSignInsGiveEachProvidersFailure() throws Exception {
        init("LT_Google", "LT_Facebook", "LT_Honor", "LT_Huawei", "LT_Xsolla");
        // With no account id and cancelled screens, each provider fails in its own way: Google
        // gives 10, Facebook 1, Honor and Huawei 10 with Status 2012, and Xsolla 10 with Status 1.
        System.clearProperty("stub.account.id");
        assertEquals("10", login("LT_Google", RESULT_CANCELED, "Code"));
        assertEquals("1", login("LT_Facebook", RESULT_CANCELED, "Code"));
        assertEquals("10,2012", login("LT_Honor", RESULT_CANCELED, "Code", "Status"));
        assertEquals("10,2012", login("LT_Huawei", RESULT_CANCELED, "Code", "Status"));
        assertEquals("10,1", login("LT_Xsolla", RESULT_CANCELED, "Code", "Status"));
        got.clear();
        // A Facebook screen answering RESULT_FIRST_USER gives Code 2, and a logout is recorded
        // before that result.
        assertEquals("2", login("LT_Facebook", RESULT_FIRST_USER, "Code"));
        assertEquals("out", got.get(0));
    }

    @Test
    public void twitterNeverAnswersAndAMisspelledTypeThrows() {
        init("LT_Twitter");
        // Twitter records nothing. Type names must match exactly, so LT_google and Google throw
        // IllegalArgumentException in both startLogin and initSDKConfig.
        YSSDK.getInstance().startLogin("LT_Twitter", "");
        assertTrue(got.isEmpty());
        assertThrows(IllegalArgumentException.class, () -> YSSDK.getInstance().startLogin("LT_google", ""));
        assertThrows(IllegalArgumentException.class, () -> YSSDK.getInstance().initSDKConfig(Arrays.asList("Google"), new ArrayList<>()));
    }
}
