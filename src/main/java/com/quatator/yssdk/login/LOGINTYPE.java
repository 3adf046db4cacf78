/*
 * Lists login provider kinds, one constant per provider.
 */
package com.quatator.yssdk.login;

public enum LOGINTYPE {
    LT_Facebook,
    LT_Twitter,
    LT_Google,
    LT_QooApp,
    LT_Honor,
    LT_Huawei,
    LT_Xsolla,
}
