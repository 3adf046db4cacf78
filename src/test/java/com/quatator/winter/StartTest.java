/*
 * Checks that launching UnityPlayerActivity puts its UnityPlayer view first in the content view,
 * and that the first message to Unity starts ads with consent true.
 */
package com.quatator.winter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launchSetsTheUnityPlayerAsContentAndStartsAdsWithConsent() {
        UnityPlayerActivity activity = GameHost.launch().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        // Entries are object, method and argument. Index 0 shows that StartInitAds precedes every
        // other message.
        assertArrayEquals(new String[] {"GameMain", "StartInitAds", "true"}, UnityPlayer.messages.get(0));
    }
}
