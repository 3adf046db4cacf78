// Stand-in for the QooApp open SDK: login signs in the stub.account user, billing per stub.products and StubInputs.paid.
package com.qooapp.opensdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qooapp.opensdk.common.PaymentCallback;
import com.qooapp.opensdk.common.QooAppCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.StubInputs;

public class QooAppOpenSDK {
    // Paid purchases not consumed yet: purchase_id, token, product_id, amount, currency, ...
    public static final List<Map<String, Object>> owned = new ArrayList<>();
    private static final QooAppOpenSDK INSTANCE = new QooAppOpenSDK();

    /**
     * Always succeeds at once here.
     */
    public static void initialize(QooAppCallback callback, Activity activity) {
        callback.onSuccess(reply(null));
    }

    public static QooAppOpenSDK getInstance() { return INSTANCE; }

    public void login(QooAppCallback callback, Activity activity) {
        String id = StubInputs.accountId();
        if (id == null) {
            callback.onError("login cancelled by the user");
            return;
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", id);
        user.put("name", StubInputs.accountName() == null ? "" : StubInputs.accountName());
        callback.onSuccess(reply(user));
    }

    public void logout(QooAppCallback callback, Activity activity) { callback.onSuccess(reply(null)); }

    public void queryProducts(QooAppCallback callback) {
        List<Object> products = new ArrayList<>();
        for (StubInputs.Product p : StubInputs.catalogue()) {
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("product_id", p.id);
            product.put("price", p.price);
            product.put("currency", p.currency);
            products.add(product);
        }
        callback.onSuccess(reply(products));
    }

    /**
     * Settles at once from StubInputs; the real SDK first shows QooApp's payment screen.
     */
    public void purchase(PaymentCallback callback, Activity activity, String productId, String orderId, String payload) {
        StubInputs.Product p = StubInputs.product(productId);
        if (p == null) {
            callback.onError("unknown product: " + productId);
        } else if (!StubInputs.paid) {
            callback.onCancel();
        } else {
            Map<String, Object> purchase = new LinkedHashMap<>();
            purchase.put("purchase_id", StubInputs.orderId(productId, orderId));
            purchase.put("token", StubInputs.token(productId, orderId));
            purchase.put("product_id", productId);
            purchase.put("amount", p.price);
            purchase.put("currency", p.currency);
            if (payload != null) purchase.put("developer_payload", payload);
            owned.add(purchase);
            callback.onComplete(reply(purchase));
        }
    }

    public void consume(QooAppCallback callback, String purchaseId, String token) {
        for (Iterator<Map<String, Object>> it = owned.iterator(); it.hasNext(); ) {
            Map<String, Object> purchase = it.next();
            if (purchase.get("purchase_id").equals(purchaseId) && purchase.get("token").equals(token)) {
                it.remove();
                callback.onSuccess(reply(null));
                return;
            }
        }
        callback.onError("purchase not owned: " + purchaseId);
    }

    public void restorePurchases(QooAppCallback callback) { callback.onSuccess(reply(new ArrayList<Object>(owned))); }

    public void openGameDetail(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.qoo-app.com/app/" + activity.getPackageName())));
    }

    // {"code":200,"message":"success","data":data}
    private static String reply(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("message", "success");
        if (data != null) reply.put("data", data);
        return new JSONObject(reply).toString();
    }
}
