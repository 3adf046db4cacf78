// Stand-in for the Qiyu customer-service SDK's session token request.
package com.qiyukf.unicorn.protocol.attach.request;

public class SessionTokenRequest extends AttachRequest {
    public String accountId;

    public void setAccountId(String accountId) { this.accountId = accountId; }

    @Override public boolean isValid() { return accountId != null && !accountId.isEmpty(); }
}
