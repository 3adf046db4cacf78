// Stand-in for the Honor IAP SDK: the error handed to a failure listener.
package com.hihonor.iap.framework.data;

public class ApiException {
    public final int errorCode;
    public final String message;

    public ApiException(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
