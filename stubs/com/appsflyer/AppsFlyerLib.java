// Stand-in for the AppsFlyer SDK: keeps the dev key and started state; events wait for the customer user id when asked, then are logged.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    public static String devKey;
    public static boolean started;
    public static boolean waitForCustomerUserId;
    public static String customerUserId;
    // Events sent, and events held back until the customer user id is set.
    public static final List<Event> sent = new ArrayList<>();
    public static final List<Event> pending = new ArrayList<>();
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static class Event {
        public final String name;
        public final Map<String, Object> values;
        public String customerUserId;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() { return name + " " + values + " cuid=" + customerUserId; }
    }

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    public void init(String key, Object conversionListener, Context context) { devKey = key; }

    public void waitForCustomerUserId(boolean wait) { waitForCustomerUserId = wait; }

    public void start(Context context) {
        started = true;
        Log.i("AppsFlyer", "start, key " + devKey + (waitForCustomerUserId ? ", waiting for the customer user id" : ""));
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        Log.i("AppsFlyer", "session, customer user id " + id);
        List<Event> held = new ArrayList<>(pending);
        pending.clear();
        for (Event e : held) send(e);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Event e = new Event(eventName, eventValues);
        if (waitForCustomerUserId && customerUserId == null) pending.add(e);
        else send(e);
    }

    private static void send(Event e) {
        e.customerUserId = customerUserId;
        sent.add(e);
        Log.i("AppsFlyer", "event " + e);
    }
}
