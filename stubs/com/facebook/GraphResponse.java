// Stand-in for the Facebook SDK's GraphResponse: the answer of a GraphRequest.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {
    private final GraphRequest request;
    private final JSONObject json;

    GraphResponse(GraphRequest request, JSONObject json) {
        this.request = request;
        this.json = json;
    }

    public String getRawResponse() { return json == null ? null : json.toString(); }

    public JSONObject getJSONObject() { return json; }

    public JSONArray getJSONArray() { return null; }

    public GraphRequest getRequest() { return request; }
}
