package com.quatator.winter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;

/**
 * The start: Robolectric plays Android and this host plays the game. It launches the app, then reads the calls file
 * (-Dcalls=FILE) line by line: "method argument" calls that public method of UnityPlayerActivity as the game's scripts
 * do; "pause", "resume" and "destroy" drive the lifecycle; "#" starts a comment; "{files}" in an argument stands for
 * the app's files directory. Before launch the device gets what a phone has (see {@link #phone}). Not named like a
 * test: run it with
 * mvn -q test -Dtest=GameHost -Dsurefire.failIfNoSpecifiedTests=false -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    /** Launches the activity as Android does (create, start, resume, window focus) and runs the main looper. */
    static ActivityController<UnityPlayerActivity> launch() {
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup().windowFocusChanged(true);
        settle(controller.get());
        return controller;
    }

    /**
     * Gives the device what every phone has: the package signed with a debug key (made with the JDK's keytool under
     * target/ when none is there), the data partition's stats from this machine's disk, a bitmap decoder that refuses
     * what is not an image, and an app that takes a text share.
     */
    static void phone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Path store = Paths.get("target", "debug.keystore");
        if (!Files.exists(store)) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storepass", "android", "-alias", "androiddebugkey",
                    "-keypass", "android", "-keyalg", "RSA", "-validity", "10000", "-dname", "CN=Android Debug,O=Android,C=US")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, "android".toCharArray());
        }
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(keys.getCertificate("androiddebugkey").getEncoded())};

        File disk = app.getFilesDir();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));

        ShadowBitmapFactory.setAllowInvalidImageData(false);

        ComponentName share = new ComponentName("com.example.share", "com.example.share.ShareActivity");
        packages.addActivityIfNotPresent(share);
        IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
        text.addCategory(Intent.CATEGORY_DEFAULT);
        text.addDataType("text/plain");
        packages.addIntentFilterForActivity(share, text);
    }

    /** The intent's action, data, package and extras; an intent among the extras (a chooser's) shown the same way. */
    static String describe(Intent intent) {
        String text = intent.getAction() + " data=" + intent.getData() + " package=" + intent.getPackage();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text += " " + key + "=" + (value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return text;
    }

    /**
     * Runs the main looper, prints each activity started, and answers each one started for a result with RESULT_OK
     * and the started intent as its data, as a user who goes through the screen.
     */
    static void settle(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadow.getNextStartedActivity()) != null) {
                System.out.println("started " + describe(started));
            }
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            if (forResult == null) {
                return;
            }
            if (forResult.requestCode < 0) {
                continue; // started with startActivity, not for a result
            }
            System.out.println("answered RESULT_OK to request " + forResult.requestCode);
            if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(forResult.intent.getAction())) {
                // going through this settings screen means allowing installs from this app
                shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
            }
            ((UnityPlayerActivity) activity).onActivityResult(forResult.requestCode, Activity.RESULT_OK, forResult.intent);
        }
    }

    /** Calls the activity's public method as the game's scripts do; the argument is passed unless it takes none. */
    static Object call(Activity activity, String name, String argument) throws Exception {
        for (Method method : activity.getClass().getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 0) {
                return method.invoke(activity);
            }
            // byte[] (SharePicture): the argument names a file whose bytes the game passes
            return method.invoke(activity, types[0] == byte[].class
                    ? Files.readAllBytes(Paths.get(argument)) : argument);
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void play() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            throw new IllegalArgumentException("give the calls file: -Dcalls=FILE");
        }
        phone();
        ActivityController<UnityPlayerActivity> controller = launch();
        String files = controller.get().getFilesDir().getPath();
        List<String> lines = Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split(" ", 2);
            String argument = parts.length > 1 ? parts[1].replace("{files}", files) : "";
            switch (parts[0]) {
                case "pause":
                    controller.pause();
                    break;
                case "resume":
                    controller.resume();
                    break;
                case "destroy":
                    controller.pause().stop().destroy();
                    settle(controller.get());
                    return;
                default:
                    try {
                        Object result = call(controller.get(), parts[0], argument);
                        if (result != null) {
                            System.out.println("returned " + result);
                        }
                    } catch (InvocationTargetException e) {
                        System.out.println("threw " + e.getCause());
                    }
            }
            settle(controller.get());
        }
    }
}
