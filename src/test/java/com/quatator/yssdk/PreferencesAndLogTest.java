/*
 * Checks YSSDK's preference store and SDKLog's filtering. After initSDK, set and get go through
 * user.xml. With debug info off, only the error and exception lines reach the log.
 */
package com.quatator.yssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.quatator.winter.AppTest;
import com.quatator.yssdk.util.SDKLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;

public class PreferencesAndLogTest extends AppTest {

    @Test
    public void preferencesRoundTripThroughUserXmlAndUnknownKeyIsNull() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A dynamic proxy implements ISDKListener and returns null for every method, because the
        // test needs no callbacks.
        YSSDK.getInstance().initSDK(a, (ISDKListener) Proxy.newProxyInstance(ISDKListener.class.getClassLoader(),
                new Class<?>[] {ISDKListener.class}, (p, m, x) -> null));
        YSSDK.getInstance().setPreferences("k", "v");
        assertEquals("v", YSSDK.getInstance().getPreferences("k"));
        assertEquals("v", a.getSharedPreferences("user.xml", 0).getString("k", null));
        assertNull(YSSDK.getInstance().getPreferences("none"));
    }

    @Test
    public void debugInfoLetsDebugThroughAndOffKeepsOnlyErrorsAndExceptions() {
        YSSDK.getInstance().setDebugInfo(true);
        SDKLog.debug("T", "d");
        YSSDK.getInstance().setDebugInfo(false);
        SDKLog.info("T", "i");
        SDKLog.debug("T", "d");
        SDKLog.warning("T", "w");
        SDKLog.error("T", "e");
        SDKLog.exception("T", "x");
        // Messages are joined in log order: d from the debug line logged while on, then e and x,
        // giving dex. Info, debug and warning logged while off are dropped.
        String got = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) {
            got += item.msg;
        }
        assertEquals("dex", got);
    }
}
