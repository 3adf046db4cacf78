/*
 * Reads key/value settings from the app asset config.properties once, in the constructor, and
 * stores and reads string values in the private SharedPreferences file "user.xml". Both preference
 * methods open the file by that name on each call.
 */
package com.quatator.yssdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class SDKUtil {
    private String saveFileName = "user.xml";
    private Context context;
    private Map<String, String> sdkParam;

    public SDKUtil(Context context) {
        this.context = context;
        sdkParam = getSDKPropperties(context, "config.properties");
    }

    private Map<String, String> getSDKPropperties(Context ctx, String _path)
    {
        try (InputStream inputStream = ctx.getAssets().open(_path)) {
            Properties p = new Properties();
            p.load(new InputStreamReader(inputStream, "UTF-8"));
            Map<String,String> map = new HashMap<String,String>();
            Iterator<Map.Entry<Object, Object>> it = p.entrySet().iterator();
            while(it.hasNext())
            {
                Map.Entry<Object, Object> entry = it.next();
                // Keys and values are trimmed, and when two keys collapse to the same text after
                // trimming, the first one met is kept.
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if(!map.containsKey(key))
                    map.put(key, value);
            }
            return map;
        }catch(Exception e)
        {
            // Any failure, such as a missing asset or a read error, is logged at debug level and
            // leaves the settings map null.
            SDKLog.debug( SDKLog.TAG,_path+" is not found");
            return null;
        }
    }

    public String getSdkPropperty(String _key) {
        // Returns "" when the config failed to load, but null for an absent key when it loaded.
        if(sdkParam == null) return "";
        else return sdkParam.get(_key);
    }

    public void setPreferences(String _key, String _value) {
        SharedPreferences prefs = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(_key, _value);
        // commit writes synchronously, so the value is stored before this method returns.
        ed.commit();
    }
    public String getPreferences(String _key) {
        SharedPreferences prefs = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
        // Returns null when the key was never saved.
        return prefs.getString(_key, null);
    }
}
