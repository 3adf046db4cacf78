/*
 * Runs purchases for seven stores through YSSDK and checks what reaches the game's callbacks. Each
 * STORES row gives a pay type, the collection holding that store's unconsumed purchases, the
 * expected unpaid result, the Code expected for an unknown product, and the fields expected when
 * paid. launch registers every store before starting the activity and then sends initIAPInfo. buy
 * compares nativeCallbacks before and after a purchase to find the message that purchase caused.
 * StubInputs.paid switches purchases between paid and cancelled, and the owned collections show
 * whether a paid purchase was consumed.
 */
package com.quatator.winter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gaa.sdk.iap.PurchaseClient;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.quatator.yssdk.YSPaySDK;
import com.quatator.yssdk.YSSDK;
import com.quatator.yssdk.pay.IPay;
import com.quatator.yssdk.pay.PAYTYPE;
import com.quatator.yssdk.pay.impl.GetAppsPay;
import com.quatator.yssdk.pay.impl.GooglePay;
import com.quatator.yssdk.pay.impl.OneStorePay;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.xsolla.android.store.XStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import stub.StubInputs;

/** The other stores through YSSDK: configured before the game's activity starts, so its listener answers the game. */
public class StorePayTest extends AppTest {
    /**
     * payload equals the order id o1. One test removes urlNotify to make GetApps report Code 2.
     */
    static final String BUY =
            "{\"productId\":\"gem_100\",\"orderId\":\"o1\",\"playerId\":\"p1\",\"payload\":\"o1\",\"urlNotify\":\"u\"}";
    // pay type, its stand-in's owned purchases, unpaid result, Code for an unknown product (0: nothing), paid fields
    static final Object[][] STORES = {
            {"PT_Google", com.android.billingclient.api.BillingClient.owned, "1 Cancel", 0,
                    "Amount=0.99,OrderId=o1,PlayerId=p1,ProductId=gem_100"},
            {"PT_GetApps", com.xiaomi.billingclient.api.BillingClient.owned, "1 Cancel", 0, "Amount=0.99,OrderId=o1,PlayerId=p1"},
            {"PT_Honor", com.hihonor.iap.sdk.IapClient.owned.values(), "1 Cancel", 2,
                    "Amount=0.99,Payload=o1,Token=token-gem_100-o1"},
            {"PT_Huawei", com.huawei.hms.iap.IapClient.owned.values(), "1 Cancel", 2,
                    "Amount=99,OrderId=o1,Token=token-gem_100-o1"},
            {"PT_Samsung", IapHelper.owned, "2 Payment canceled by the user", 2, "Amount=0.99,OrderId=o1,ProductId=gem_100"},
            {"PT_OneStore", PurchaseClient.owned, "1 Cancel", 0, "Amount=0.99,OrderId=o1,PlayerId=p1,ProductId=gem_100"},
            {"PT_Xsolla", XStore.owned, "1 Cancel", 0, "Amount=0.99,OrderId=o1,PlayerId=p1,ProductId=gem_100"}};

    /**
     * Each call registers one pay type. launch calls this once per store, and the test expecting
     * seven PayInit messages requires the registrations to add up rather than replace one another.
     */
    static void configure(String... pays) {
        System.setProperty("stub.products", "gem_100:0.99:USD,gem_500:4.99:USD");
        YSSDK.getInstance().initSDKConfig(new ArrayList<>(), Arrays.asList(pays));
    }

    /** Every store registered, then the game asks for two products and one unknown id. */
    static ActivityController<UnityPlayerActivity> launch() throws Exception {
        for (Object[] store : STORES) {
            configure((String) store[0]);
        }
        ActivityController<UnityPlayerActivity> controller = GameHost.launch();
        GameHost.call(controller.get(), "initIAPInfo", "[\"gem_100\",\"gem_500\",\"gem_999\"]");
        GameHost.settle(controller.get());
        return controller;
    }

    /** The message the game got for this purchase, or null. */
    static JSONObject buy(Activity activity, Object payType, String json) throws Exception {
        // Counting before the purchase lets buy return null when the purchase sent no message. The
        // unknown-product test reads that null as Code 0.
        int before = nativeCallbacks().size();
        YSSDK.getInstance().startPurchase((String) payType, json);
        GameHost.settle(activity);
        List<JSONObject> all = nativeCallbacks();
        return all.size() > before ? all.get(all.size() - 1) : null;
    }

    /**
     * Column 1 of a STORES row. The Honor and Huawei rows hold map values() views, so clearing the
     * view also empties the map behind it.
     */
    static Collection<?> owned(Object[] store) {
        return (Collection<?>) store[1];
    }

    @Test
    public void queryFromTheGameSendsPayInitOfEveryStoreAndLoadsLocalPrices() throws Exception {
        UnityPlayerActivity activity = launch().get();
        int payInits = 0;
        // Each PayInit's Data must list only the two known products, with gem_999 dropped. gem_500
        // comes second, with FormattedPrice "4.99 USD", CurrencyCode USD and an AmountMicros key,
        // so the line joins to "gem_500 4.99 USD USD true".
        for (JSONObject message : nativeCallbacks()) {
            if (message.optString("Action").equals("PayInit")) {
                JSONArray data = message.getJSONArray("Data");
                JSONObject last = data.getJSONObject(1);
                assertEquals(2, data.length());
                assertEquals("gem_500 4.99 USD USD true", last.getString("ProductId") + " " + last.getString("FormattedPrice")
                        + " " + last.getString("CurrencyCode") + " " + last.has("AmountMicros"));
                payInits++;
            }
        }
        assertEquals(STORES.length, payInits);
        for (Object[] store : STORES) {
            PAYTYPE type = PAYTYPE.valueOf((String) store[0]);
            // For every store, a known id gives price and currency, and the unknown id gives an
            // empty string.
            assertEquals("4.99 USD", YSPaySDK.getInstance().getLocalPrice(type, "gem_500"));
            assertEquals("", YSPaySDK.getInstance().getLocalPrice(type, "gem_999"));
        }
        // The game's getLocalPrice answers here because Google Pay is registered, unlike in
        // PayTest.
        assertEquals("0.99 USD", GameHost.call(activity, "getLocalPrice", "gem_100"));

        int before = nativeCallbacks().size();
        // The JSON array lacks its closing bracket, so the query must add no message.
        GameHost.call(activity, "initIAPInfo", "[\"gem_100\"");
        GameHost.settle(activity);
        assertEquals(before, nativeCallbacks().size());
    }

    @Test
    public void unpaidPurchaseEndsInEachStoresCancel() throws Exception {
        UnityPlayerActivity activity = launch().get();
        for (Object[] store : STORES) {
            JSONObject result = buy(activity, store[0], BUY);
            // The cancel results differ by store: Samsung reports Code 2 with its own message, and
            // the rest report Code 1 Cancel.
            assertEquals((String) store[0], store[2], result.getInt("Code") + " " + result.getString("Message"));
        }
    }

    @Test
    public void unknownProductSendsNothingUnlessTheStoreRefusesItAndMissingKeysSendCode2() throws Exception {
        UnityPlayerActivity activity = launch().get();
        for (Object[] store : STORES) {
            JSONObject result = buy(activity, store[0], BUY.replace("gem_100", "gem_999"));
            // Honor, Huawei and Samsung refuse the unknown product with Code 2. The others send
            // nothing, which buy returns as null and this line counts as 0.
            assertEquals((String) store[0], store[3], result == null ? 0 : result.getInt("Code"));
        }
        // GetApps needs urlNotify, and without it the purchase reports Code 2.
        assertEquals(2, buy(activity, "PT_GetApps", BUY.replace(",\"urlNotify\":\"u\"", "")).getInt("Code"));
    }

    @Test
    public void paidPurchaseSendsCode0WithEachStoresFieldsAndIsConsumed() throws Exception {
        UnityPlayerActivity activity = launch().get();
        StubInputs.paid = true;
        for (Object[] store : STORES) {
            // Cleared before each purchase so the emptiness check afterwards shows this store
            // consumed its paid purchase.
            owned(store).clear();
            // The shared fields Code, PayType, PurchaseOrderId and Currency are joined with the
            // row's own fields into one pairs string.
            PayTest.assertFields(buy(activity, store[0], BUY),
                    "Code=0,PayType=" + store[0] + ",PurchaseOrderId=order-gem_100-o1,Currency=USD," + store[4]);
            assertTrue(store[0] + " consumed", owned(store).isEmpty());
        }
    }

    /** Purchases paid in an earlier run that ended before handling them (no callback yet, so not consumed). */
    static void leaveOwnedPurchases(Activity activity) {
        for (Object[] store : STORES) {
            owned(store).clear();
        }
        StubInputs.paid = true;
        // Google, GetApps and OneStore get owned purchases by actually buying through fresh IPay
        // instances. None of those purchases is handled by the game's listener, so they stay
        // owned.
        IPay[] earlier = {new GooglePay(), new GetAppsPay(), new OneStorePay()};
        for (IPay pay : earlier) {
            pay.initPay(activity);
        }
        // Runs the connection setup that initPay posted to the main looper, so initIAP and
        // purchaseItem find a ready client.
        shadowOf(Looper.getMainLooper()).idle();
        for (IPay pay : earlier) {
            pay.initIAP(Arrays.asList("gem_100"), null);
            pay.purchaseItem(BUY);
        }
        // Honor and Huawei have their owned maps filled directly, keyed by token t. Xsolla has its
        // owned list filled directly. Samsung gets none, so it does not appear in the replay.
        com.hihonor.iap.sdk.IapClient.owned.put("t", new PurchaseProductInfo("gem_100", "o", "t", "0.99", "USD", "o1").toString());
        com.huawei.hms.iap.IapClient.owned.put("t", "{\"purchaseState\":0,\"purchaseToken\":\"t\"}");
        XStore.owned.add(new XStore.Purchase("gem_100", "p1", "o1"));
        // Reset so the replay that follows buys nothing new.
        StubInputs.paid = false;
    }

    @Test
    public void restoreFromTheGameAndEveryResumeReplaysOwnedPurchases() throws Exception {
        ActivityController<UnityPlayerActivity> controller = launch();
        // The same check runs twice, once through the game's sdkRestorePurchase call and once
        // through a pause and resume of the activity.
        for (boolean fromGame : new boolean[] {true, false}) {
            leaveOwnedPurchases(controller.get());
            int before = nativeCallbacks().size();
            if (fromGame) {
                GameHost.call(controller.get(), "sdkRestorePurchase", "");
            } else {
                controller.pause().resume();
            }
            GameHost.settle(controller.get());
            List<JSONObject> all = nativeCallbacks();
            TreeSet<String> replayed = new TreeSet<>();
            for (JSONObject message : all.subList(before, all.size())) {
                replayed.add(message.getInt("Code") + " " + message.getString("PayType"));
            }
            // The TreeSet sorts and removes duplicates, so the expected string does not depend on
            // the order or the number of messages. Every store that had an owned purchase must
            // replay it with Code 0.
            assertEquals("[0 PT_GetApps, 0 PT_Google, 0 PT_Honor, 0 PT_Huawei, 0 PT_OneStore, 0 PT_Xsolla]", replayed.toString());
            for (Object[] store : STORES) {
                assertTrue(store[0] + " consumed", owned(store).isEmpty());
            }
        }
    }

    @Test
    public void purchaseAskedBeforeTheConnectionIsReadyIsHeldAndReplayedOnce() throws Exception {
        configure("PT_Google", "PT_GetApps");
        // Only created, not resumed or settled, so each purchase request arrives before its
        // store's connection setup has run.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).create().get();
        YSSDK.getInstance().initIAPInfo("[\"gem_100\"]");
        YSSDK.getInstance().startPurchase("PT_Google", BUY);
        YSSDK.getInstance().startPurchase("PT_GetApps", BUY);
        // No Pay message may exist yet. After settle, each held purchase ends in Cancel exactly
        // once.
        assertNull(lastCallback("Pay"));
        GameHost.settle(activity);
        List<String> results = new ArrayList<>();
        for (JSONObject message : nativeCallbacks()) {
            if (message.optString("Action").equals("Pay")) {
                results.add(message.getString("Message"));
            }
        }
        assertEquals(Arrays.asList("Cancel", "Cancel"), results);
    }

    @Test
    public void sandboxReachesHonorSamsungAndXsolla() throws Exception {
        // Set before launch, sandbox mode reaches Samsung's operation mode, Honor's
        // needSandboxTest extra and Xsolla's sandbox extra on their purchase screens.
        YSSDK.getInstance().setSanBoxTest(true);
        UnityPlayerActivity activity = launch().get();
        assertEquals(HelperDefine.OperationMode.OPERATION_MODE_TEST, IapHelper.operationMode);
        YSSDK.getInstance().startPurchase("PT_Honor", BUY);
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("needSandboxTest", 0));
        YSSDK.getInstance().startPurchase("PT_Xsolla", BUY);
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("sandbox", false));
    }
}
