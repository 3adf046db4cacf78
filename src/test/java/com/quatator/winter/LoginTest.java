/*
 * Drives the game's login and logout calls through a launched UnityPlayerActivity, then checks the
 * messages sent to Unity and what ends up in user.xml. Account and install-referrer values come
 * from system properties that each test sets before play. play then issues the calls in the given
 * order. The referrer from the first launch is stored, and later launches report the stored value.
 */
package com.quatator.winter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

    /**
     * Mode 0 is MODE_PRIVATE. user.xml is the file the login path stores InstallReferrer in, so
     * tests can seed it before a launch and read it afterwards.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user.xml", 0);
    }

    /**
     * Each invocation launches an activity and issues the calls strictly in order, each with an
     * empty JSON object, so a sequence such as logout before login is replayed exactly as listed.
     */
    static void play(String... calls) throws Exception {
        UnityPlayerActivity activity = GameHost.launch().get();
        for (String call : calls) {
            GameHost.call(activity, call, "{}");
            GameHost.settle(activity);
        }
    }

    @Test
    public void appLoginSendsTheAccountWithTheFirstLaunchReferrerItStored() throws Exception {
        System.setProperty("stub.account.id", "u1");
        System.setProperty("stub.account.name", "Ann");
        System.setProperty("stub.install.referrer", "utm_source=ads");
        play("sdkAppLogin");
        JSONObject login = lastCallback("Login");
        assertEquals("0,u1,Ann,success,utm_source=ads", fields(login, "Code", "Id", "Name", "Message", "InstallReferrer"));
        // AcessToken must hold JSON text carrying user_id u1, and ExtInfo must be present even
        // though its content is not checked.
        assertTrue(login.getString("AcessToken").contains("\"user_id\":\"u1\"") && login.has("ExtInfo"));
        assertEquals("utm_source=ads", prefs().getString("InstallReferrer", null));
    }

    @Test
    public void aLaterLaunchReportsTheStoredReferrerWithoutConnecting() throws Exception {
        // The referrer already stored as r0 must be reported instead of the r1 the property would
        // give.
        prefs().edit().putString("InstallReferrer", "r0").commit();
        System.setProperty("stub.install.referrer", "r1");
        System.setProperty("stub.account.id", "u1");
        play("sdkAppLogin");
        assertEquals("r0", lastCallback("Login").getString("InstallReferrer"));
    }

    @Test
    public void withoutAccountOrReferrerLoginFailsUnstoredAndUnregisteredProvidersSendNothing() throws Exception {
        // No account property is set, so app login fails with Code 2 and the FEATURE_NOT_SUPPORTED
        // referrer.
        play("sdkAppLogin", "sdkFacebookLogin", "sdkGoogleLogin");
        assertEquals("2,FEATURE_NOT_SUPPORTED", fields(lastCallback("Login"), "Code", "InstallReferrer"));
        // Exactly one Login message proves the Facebook and Google calls sent nothing at all.
        assertEquals(1, UnityPlayer.messages.stream().filter(m -> m[2].contains("\"Action\":\"Login\"")).count());
        assertNull(prefs().getString("InstallReferrer", null));
    }

    @Test
    public void logoutSignsOutOnceAndLogsOutTheCustomerService() throws Exception {
        System.setProperty("stub.account.id", "u1");
        // A non-null user info lets the final assertNull show that logout cleared the
        // customer-service user.
        Unicorn.userInfo = new YSFUserInfo();
        play("sdkLogout", "sdkAppLogin", "sdkLogout", "sdkLogout");
        assertNull(Unicorn.userInfo);
        // Logout before any login and the repeated logout after the first must add no Logout
        // message, so the count is one.
        assertEquals(1, UnityPlayer.messages.stream().filter(m -> m[2].equals("{\"Code\":0,\"Action\":\"Logout\"}")).count());
    }
}
