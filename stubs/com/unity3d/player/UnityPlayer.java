// Stand-in for the Unity player view: records lifecycle calls and the messages sent to the game.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());
    public static UnityPlayer last;
    public final List<String> calls = new ArrayList<>();

    /**
     * Ignores the listener, so its quit and unload callbacks never fire, unlike Unity's player.
     */
    public UnityPlayer(Activity activity, IUnityPlayerLifecycleEvents events) {
        super(activity);
        last = this;
    }

    /**
     * No game object receives the message; it is only printed and recorded in messages.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + "." + method + " " + msg);
        messages.add(new String[] {obj, method, msg});
    }

    public void newIntent(Intent intent) { calls.add("newIntent"); }

    public void destroy() { calls.add("destroy"); }

    public void pause() { calls.add("pause"); }

    public void resume() { calls.add("resume"); }

    public void lowMemory() { calls.add("lowMemory"); }

    public void configurationChanged(Configuration config) { calls.add("configurationChanged"); }

    public void windowFocusChanged(boolean hasFocus) { calls.add("windowFocusChanged"); }

    public boolean injectEvent(InputEvent event) {
        calls.add("injectEvent");
        return true;
    }
}
