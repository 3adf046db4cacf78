package com.quatator.winter;

import com.quatator.yssdk.YSLoginSDK;
import com.quatator.yssdk.YSPaySDK;
import com.quatator.yssdk.YSSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.StubInputs;

/**
 * Base of the tests: Robolectric makes a new WinterApplication for each test, and this drops what a test leaves in the
 * process-wide singletons, the messages to the game and the stand-in inputs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String[] INPUTS = {"stub.account.id", "stub.account.name", "stub.account.email", "stub.products",
            "stub.install.referrer", "stub.consent"};

    @After
    public void resetProcessState() throws Exception {
        for (Class<?> singleton : new Class<?>[] {YSSDK.class, YSLoginSDK.class, YSPaySDK.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        UnityPlayer.messages.clear();
        StubInputs.paid = false;
        for (String input : INPUTS) {
            System.clearProperty(input);
        }
    }

    /** The JSON messages that GameMain.NativeCallBack has received, oldest first. */
    static List<JSONObject> nativeCallbacks() throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            if (message[0].equals("GameMain") && message[1].equals("NativeCallBack")) {
                found.add(new JSONObject(message[2]));
            }
        }
        return found;
    }

    /** The values of the given keys of a JSON message, joined by commas. */
    protected static String fields(JSONObject message, String... keys) {
        StringBuilder s = new StringBuilder();
        for (String key : keys) s.append(s.length() > 0 ? "," : "").append(message.optString(key));
        return s.toString();
    }

    /** The last NativeCallBack message whose Action (or action) is the one given, or null. */
    static JSONObject lastCallback(String action) throws Exception {
        JSONObject last = null;
        for (JSONObject message : nativeCallbacks()) {
            if (action.equals(message.optString("Action", message.optString("action")))) {
                last = message;
            }
        }
        return last;
    }
}
