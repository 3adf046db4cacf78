// Stand-in for Samsung IAP's HelperDefine: the operation modes.
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
    public enum OperationMode { OPERATION_MODE_PRODUCTION, OPERATION_MODE_TEST }
}
