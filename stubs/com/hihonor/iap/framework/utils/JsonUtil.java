// Stand-in for the Honor IAP SDK JSON helper: hands on to Gson.
package com.hihonor.iap.framework.utils;

import com.google.gson.Gson;

public final class JsonUtil {
    private JsonUtil() {}

    public static <T> T parse(String json, Class<T> type) { return new Gson().fromJson(json, type); }
}
