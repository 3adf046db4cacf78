// Stand-in for the QooApp open SDK's QooAppCallback: a JSON answer or an error message.
package com.qooapp.opensdk.common;

public interface QooAppCallback {
    void onSuccess(String response);

    void onError(String message);
}
