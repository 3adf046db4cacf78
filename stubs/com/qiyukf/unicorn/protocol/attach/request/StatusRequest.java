// Stand-in for the Qiyu customer-service SDK's status request (0 foreground, 1 background).
package com.qiyukf.unicorn.protocol.attach.request;

public class StatusRequest extends AttachRequest {
    public int status = -1;

    public void setStatus(int status) { this.status = status; }

    @Override public boolean isValid() { return status == 0 || status == 1; }
}
