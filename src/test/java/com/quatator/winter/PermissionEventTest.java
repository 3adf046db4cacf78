/*
 * Exercises the permission event that Unicorn's options hold. The factory must map code 5 to
 * QiyuRequestPermissionEvent. onEvent shows a prompt or a toast depending on the scenes type.
 * onDenyEvent counts denials in YSSDK preferences and later offers the app's settings page. Each
 * test gets its own activity from a field initializer, and done collects the entries passed to the
 * event's completion callback. Dialog buttons are clicked through Robolectric shadows, and the
 * main looper is idled so the listener effects land before the asserts.
 */
package com.quatator.winter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;
import com.quatator.yssdk.YSSDK;
import com.unity3d.player.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionEventTest extends AppTest {
    static final String CAMERA = "android.permission.CAMERA";
    /**
     * JUnit creates a new instance for each test, so every test starts with a fresh activity and
     * an empty done list.
     */
    final UnityPlayerActivity activity = GameHost.launch().get();
    final List<Object> done = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static UnicornEventBase<RequestPermissionEventEntry> event() {
        return Unicorn.options.sdkEvents.eventProcessFactory.eventOf(5);
    }

    static RequestPermissionEventEntry entry(int scenes, String... permissions) {
        RequestPermissionEventEntry entry = new RequestPermissionEventEntry();
        entry.setScenesType(scenes);
        entry.setPermissionList(Arrays.asList(permissions));
        return entry;
    }

    /**
     * Clicks a button of the most recent dialog, then idles the main looper so work posted by the
     * click listener runs before the caller asserts.
     */
    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void theFactoryGivesThePermissionEventForCode5Only() {
        EventProcessFactory factory = Unicorn.options.sdkEvents.eventProcessFactory;
        assertTrue(factory.eventOf(5) instanceof QiyuRequestPermissionEvent);
        assertNull(factory.eventOf(4));
    }

    @Test public void thePromptNamesThePermissionsOkSucceedsAndCancelIsRefused() {
        // Three permissions are requested, yet the expected message is storage_permission
        // formatted with a single argument.
        RequestPermissionEventEntry entry = entry(1, "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.NFC");
        event().onEvent(entry, activity, done::add);
        assertEquals(activity.getString(R.string.storage_permission, "存储"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        // OK passes the very same entry to done, once.
        assertEquals(Arrays.asList(entry), done);
        event().onEvent(entry, activity, done::add);
        // Cancel adds nothing to done and shows the reject_storage_permission toast instead.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, done.size());
        assertEquals(activity.getString(R.string.reject_storage_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test public void notificationScenesOnlyToastAndAFinishingActivityGetsNothing() {
        // Scenes type 10 with POST_NOTIFICATIONS shows only the notification_bar_permission toast,
        // with no dialog.
        event().onEvent(entry(10, "android.permission.POST_NOTIFICATIONS"), activity, done::add);
        assertEquals(activity.getString(R.string.notification_bar_permission), ShadowToast.getTextOfLatestToast());
        // After finish, neither the activity nor a ContextWrapper around it gets a dialog, a toast
        // or a done entry. The toast count stays at the single one from the notification scene.
        activity.finish();
        for (Context context : new Context[] {activity, new ContextWrapper(activity)}) {
            event().onEvent(entry(1, CAMERA), context, done::add);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(done.isEmpty());
    }

    @Test public void denialsAreCountedAndTheFourthOffersTheSettingsPage() {
        // With rationale enabled for CAMERA, each of the first three denials returns true, shows a
        // toast and no dialog, and raises the stored count to 3.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        for (int i = 0; i < 3; i++) {
            assertTrue(event().onDenyEvent(activity, entry(1, CAMERA)));
        }
        assertEquals("3", YSSDK.getInstance().getPreferences("storage_permission"));
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The fourth denial shows a dialog whose OK opens the app details settings with a package:
        // URI for this app.
        event().onDenyEvent(activity, entry(1, CAMERA));
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:" + activity.getPackageName(),
                settings.getAction() + " " + settings.getData());
    }

    @Test public void withoutRationaleTheSecondDenialOffersTheSettingsPage() {
        // Without rationale, the first denial shows no dialog and the second already shows the
        // no_storage_permission dialog.
        event().onDenyEvent(activity, entry(1, CAMERA));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        event().onDenyEvent(activity, entry(1, CAMERA));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_storage_permission), shadowOf(dialog).getMessage().toString());
    }
}
