package com.quatator.yssdk.util;

/**
 * Log levels from the most to the least verbose; SDKLog compares their ordinals.
 */
public enum LOGLEVEL {
    LL_Info,
    LT_Debug,
    LT_Warning,
    LT_Error,
    LT_Exception,
}
