/*
 * Level-gated wrapper around android.util.Log, with one global level shared by all callers. Each
 * method writes only when the global level's ordinal is at or below the ordinal of that method's
 * own level, so a lower global setting lets more messages through.
 */
package com.quatator.yssdk.util;

import android.util.Log;

public class SDKLog {
    public static String TAG="YSSDK";
    public static LOGLEVEL loglevel = LOGLEVEL.LT_Error;

    /**
     * Static, so the change affects every later log call in the process.
     */
    public static void setDebugLogLevel(LOGLEVEL _level) {
        loglevel = _level;
    }

    public static void   info(String tag,String msg){
        if(loglevel.ordinal() > LOGLEVEL.LL_Info.ordinal() )
            return;
        Log.i(tag,msg);
    }
    public static void   debug(String tag,String msg){
        if(loglevel.ordinal() > LOGLEVEL.LT_Debug.ordinal() )
            return;
        Log.d(tag,msg);
    }
    public static void   warning(String tag,String msg){
        if(loglevel.ordinal() > LOGLEVEL.LT_Warning.ordinal() )
            return;
        Log.w(tag,msg);
    }
    public static void   error(String tag,String msg){
        if(loglevel.ordinal() > LOGLEVEL.LT_Error.ordinal() )
            return;
        Log.e(tag,msg);
    }
    public static void   exception(String tag,String msg){
        if(loglevel.ordinal() > LOGLEVEL.LT_Exception.ordinal() )
            return;
        // Exception-level messages go to Log.wtf, not Log.e.
        Log.wtf(tag,msg);
    }

}
