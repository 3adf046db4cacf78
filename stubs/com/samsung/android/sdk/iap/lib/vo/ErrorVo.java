// Stand-in for Samsung IAP's ErrorVo: an error code (IapHelper.IAP_ERROR_NONE on success) and message.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int errorCode;
    private final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorString() { return errorString; }
}
