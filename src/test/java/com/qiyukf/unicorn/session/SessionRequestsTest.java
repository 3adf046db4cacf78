/*
 * Tests SessionRequests under Robolectric by inspecting the requests collected in
 * RequestSender.sent. reset clears that list and the account state so each test starts with no
 * account and nothing reported. The tests check three things. A player id set through the
 * activity's sdkSetUserInfo is reported once across two sends. With no account nothing is sent,
 * and an attempt made while Unicorn is not ready is sent but not marked as reported, then retried.
 * Status requests encode the background flag as 1 or 0.
 */
package com.qiyukf.unicorn.session;

import static org.junit.Assert.*;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.config.SessionConfig;
import com.qiyukf.unicorn.protocol.attach.request.SessionTokenRequest;
import com.qiyukf.unicorn.protocol.attach.request.StatusRequest;
import com.qiyukf.unicorn.request.RequestSender;
import com.quatator.winter.AppTest;
import com.quatator.winter.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SessionRequestsTest extends AppTest {

    /**
     * These are static fields shared by every test, so they are cleared first; Unicorn.ready is
     * not touched here.
     */
    @Before public void reset() {
        RequestSender.sent.clear();
        SessionConfig.accountId = null;
        SessionConfig.accountReported = false;
    }

    @Test public void thePlayerSetByTheGameIsReportedOnce() {
        // setup() takes the activity through its full start-up so that sdkSetUserInfo can run on
        // it.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        activity.sdkSetUserInfo("{\"PlayerId\":\"p7\",\"ExtInfo\":\"\"}");
        SessionRequests.sendSessionRequest();
        // The second call sends nothing because the account is already marked as reported.
        SessionRequests.sendSessionRequest();
        assertEquals(1, RequestSender.sent.size());
        assertEquals("p7", ((SessionTokenRequest) RequestSender.sent.get(0)).accountId);
        assertTrue(SessionConfig.isAccountReported());
    }

    @Test public void noAccountSendsNothingAndAFailedReportIsRetried() {
        // Set here because reset leaves Unicorn.ready at whatever the last test set.
        Unicorn.ready = false;
        SessionRequests.sendSessionRequest();
        assertTrue(RequestSender.sent.isEmpty());
        SessionConfig.accountId = "p7";
        SessionRequests.sendSessionRequest();
        assertFalse(SessionConfig.isAccountReported());
        Unicorn.ready = true;
        SessionRequests.sendSessionRequest();
        // Two requests: the attempt made while not ready, and the retry made once ready.
        assertEquals(2, RequestSender.sent.size());
        assertTrue(SessionConfig.isAccountReported());
    }

    @Test public void statusSendsOneForBackgroundAndZeroForForeground() {
        SessionRequests.sendStatusRequest(true);
        SessionRequests.sendStatusRequest(false);
        // true (background) is sent as 1 and false (foreground) as 0.
        assertEquals(1, ((StatusRequest) RequestSender.sent.get(0)).status);
        assertEquals(0, ((StatusRequest) RequestSender.sent.get(1)).status);
    }
}
