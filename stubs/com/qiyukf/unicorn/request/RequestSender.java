// Stand-in for the Qiyu customer-service SDK's request sender: answers at once, 200 when ready and the request is complete.
package com.qiyukf.unicorn.request;

import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.protocol.attach.request.AttachRequest;

import java.util.ArrayList;
import java.util.List;

public final class RequestSender {
    public static final List<AttachRequest> sent = new ArrayList<>();

    public interface Reply {
        void setCallback(RequestCallbackWrapper<Void> callback);
    }

    private RequestSender() {}

    public static String getDefaultTarget() { return Unicorn.appKey; }

    public static Reply send(AttachRequest request, String target) {
        sent.add(request);
        int code = !Unicorn.ready ? 503 : request == null || !request.isValid() ? 414 : 200;
        return callback -> callback.onResult(code, null, null);
    }
}
