// Stand-in for the HMS ApiException: a failed task's exception, carrying a Status.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusMessage());
        this.status = status;
    }

    public Status getStatus() { return status; }
    public int getStatusCode() { return status.getStatusCode(); }
    public String getStatusMessage() { return status.getStatusMessage(); }
}
