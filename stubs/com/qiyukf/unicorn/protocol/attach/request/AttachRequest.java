// Stand-in for the Qiyu customer-service SDK's request base: says whether it carries what it needs.
package com.qiyukf.unicorn.protocol.attach.request;

public abstract class AttachRequest {
    public abstract boolean isValid();
}
