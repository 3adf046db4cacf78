// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers at once with the token's user id and the stub.account name and email.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.StubInputs;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    public AccessToken getAccessToken() { return accessToken; }

    public void executeAsync() {
        JSONObject me = null;
        if (accessToken != null) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("id", accessToken.userId);
            if (StubInputs.accountName() != null) fields.put("name", StubInputs.accountName());
            if (StubInputs.accountEmail() != null) fields.put("email", StubInputs.accountEmail());
            me = new JSONObject(fields);
        }
        callback.onCompleted(me, new GraphResponse(this, me));
    }
}
