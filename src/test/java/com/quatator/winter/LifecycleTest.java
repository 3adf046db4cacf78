/*
 * Checks that activity lifecycle steps, input events and new intents reach the Unity player,
 * IronSource and the registered pay and login providers. The record helper swaps a recording proxy
 * into a provider map of YSPaySDK or YSLoginSDK. Each method the activity then calls on that
 * provider is added, by name, to the provider list. The calls the player and IronSource receive
 * are read from their own call lists, which the tests clear before acting.
 */
package com.quatator.winter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ironsource.mediationsdk.IronSource;
import com.quatator.yssdk.YSLoginSDK;
import com.quatator.yssdk.YSPaySDK;
import com.quatator.yssdk.login.ILogin;
import com.quatator.yssdk.login.LOGINTYPE;
import com.quatator.yssdk.pay.IPay;
import com.quatator.yssdk.pay.PAYTYPE;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LifecycleTest extends AppTest {
    final ActivityController<UnityPlayerActivity> c = GameHost.launch();
    final UnityPlayerActivity a = c.get();
    /**
     * Collects the method names called on both proxies, in call order.
     */
    final List<String> provider = new ArrayList<>();

    @SuppressWarnings("unchecked")
    void record(Object sdk, String field, Object key, Class<?> type) throws Exception {
        Field f = sdk.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((Map<Object, Object>) f.get(sdk)).put(key, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, x) -> provider.add(m.getName()) ? null : null));
    }

    @Test
    public void lifecycleReachesPlayerIronSourceRestoreAndEveryProviderOnDestroy() throws Exception {
        // Registered under the Google keys, so calls the activity routes to those keys reach the
        // recording proxies.
        record(YSPaySDK.getInstance(), "payImpls", PAYTYPE.PT_Google, IPay.class);
        record(YSLoginSDK.getInstance(), "loginImpls", LOGINTYPE.LT_Google, ILogin.class);
        IronSource.lifecycle.clear();
        a.mUnityPlayer.calls.clear();
        // Pause, stop, restart and resume give the player two pauses and two resumes. IronSource
        // gets only one onPause and one onResume, and the pay provider one restorePurchase.
        c.pause().stop().restart().resume();
        assertEquals(asList("pause", "pause", "resume", "resume"), a.mUnityPlayer.calls);
        assertEquals(asList("onPause", "onResume"), IronSource.lifecycle);
        assertEquals(asList("restorePurchase"), provider);
        c.pause().stop().destroy();
        // The four calls above sit at indexes 0 to 3, and the second pause and stop add 4 and 5.
        // Destroy is therefore the seventh call, at index 6.
        assertEquals("destroy", a.mUnityPlayer.calls.get(6));
        // onDestroy reaches both the pay provider and the login provider.
        assertEquals(asList("restorePurchase", "onDestroy", "onDestroy"), provider);
    }

    @Test
    public void inputAndNewIntentReachThePlayerAndUnloadMovesTaskToBack() {
        a.mUnityPlayer.calls.clear();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // A multi-character key event built from the text "ab" is injected just like a plain key
        // press.
        a.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        a.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        // The new intent is passed to the player and also becomes the activity's intent.
        c.newIntent(new Intent("x"));
        assertEquals(asList("injectEvent", "injectEvent", "injectEvent", "injectEvent", "newIntent"), a.mUnityPlayer.calls);
        assertEquals("x", a.getIntent().getAction());
        // Unloading the player sends the activity's task to the back.
        a.onUnityPlayerUnloaded();
        assertTrue(shadowOf(a).isTaskMovedToBack());
    }
}
