/*
 * Checks the game's purchase calls on the QooApp path. launch sets the product catalogue through a
 * system property, starts the activity and sends initIAPInfo, which installs QooApp's callback, so
 * every test must launch before it buys. StubInputs.paid decides whether a purchase gets paid, and
 * QooAppOpenSDK.owned holds the purchases not yet consumed.
 */
package com.quatator.winter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qooapp.opensdk.QooAppOpenSDK;

import org.json.JSONObject;
import org.junit.Test;

import stub.StubInputs;

/** The game's pay calls with QooApp, as UnityPlayerActivity configures it. */
public class PayTest extends AppTest {
    /**
     * A complete purchase request. Tests remove keys from it with replace to reach the error path.
     */
    static final String BUY = "{\"productId\":\"gem_100\",\"orderId\":\"o1\",\"playerId\":\"p1\",\"payload\":\"x\"}";

    /** The game starts and asks for two products and one unknown id (QooApp's callback is set by this query). */
    static UnityPlayerActivity launch() throws Exception {
        // Entries are id:price:currency, so only gem_100 and gem_500 are known and gem_999 stays
        // unknown.
        System.setProperty("stub.products", "gem_100:0.99:USD,gem_500:4.99:USD");
        UnityPlayerActivity activity = GameHost.launch().get();
        GameHost.call(activity, "initIAPInfo", "[\"gem_100\",\"gem_500\",\"gem_999\"]");
        GameHost.settle(activity);
        return activity;
    }

    /**
     * pairs has the form key=value,key=value, split on both signs, so no value may contain a comma
     * or an equals sign. optString gives an empty string for an absent key, so a missing field
     * fails against any non-empty expected value.
     */
    static void assertFields(JSONObject message, String pairs) {
        for (String pair : pairs.split(",")) {
            String[] kv = pair.split("=");
            assertEquals(kv[0], kv[1], message.optString(kv[0]));
        }
    }

    @Test
    public void purchaseCancelsUnpaidAndReportsAndConsumesPaid() throws Exception {
        UnityPlayerActivity activity = launch();
        // Cleared first so the final isEmpty check shows that the paid purchase was consumed, not
        // merely that nothing was bought.
        QooAppOpenSDK.owned.clear();
        GameHost.call(activity, "sdkPurchase", BUY);
        GameHost.settle(activity);
        assertFields(lastCallback("Pay"), "Code=1,Message=Cancel");

        StubInputs.paid = true;
        GameHost.call(activity, "sdkPurchase", BUY);
        GameHost.settle(activity);
        JSONObject paid = lastCallback("Pay");
        // Order id and token are built from product and order id: gem_100 and o1 give
        // order-gem_100-o1 and token-gem_100-o1.
        assertFields(paid, "Code=0,PayType=PT_QooApp,Amount=0.99,Currency=USD,PurchaseOrderId=order-gem_100-o1,"
                + "PlayerId=p1,OrderId=o1,Token=token-gem_100-o1");
        assertEquals("x", new JSONObject(paid.getString("ExtInfo")).getJSONObject("data").getString("developer_payload"));
        assertTrue(QooAppOpenSDK.owned.isEmpty());
    }

    @Test
    public void purchaseWithAMissingKeySendsCode2() throws Exception {
        UnityPlayerActivity activity = launch();
        GameHost.call(activity, "sdkPurchase", BUY.replace(",\"payload\":\"x\"", ""));
        GameHost.settle(activity);
        // Message carries the JSONException text, which names the missing payload key.
        assertFields(lastCallback("Pay"), "Code=2,Message=org.json.JSONException: No value for payload");
    }

    @Test
    public void localPriceIsEmptyWithoutGooglePayRegistered() throws Exception {
        UnityPlayerActivity activity = launch();
        // With Google Pay not registered in this setup, the game gets an empty string even for a
        // known product.
        assertEquals("", GameHost.call(activity, "getLocalPrice", "gem_100"));
    }
}
