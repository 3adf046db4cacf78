package com.qiyukf.unicorn.session;

import android.text.TextUtils;

import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.unicorn.config.SessionConfig;
import com.qiyukf.unicorn.protocol.attach.request.StatusRequest;
import com.qiyukf.unicorn.protocol.attach.request.SessionTokenRequest;
import com.qiyukf.unicorn.request.RequestSender;

public class SessionRequests {

  /**
   * 发送状态请求
   *
   * @param isBackground 为 true 时发送 1，否则发送 0
   */
  public static void sendStatusRequest(boolean isBackground) {
    StatusRequest request = new StatusRequest();
    request.setStatus(isBackground ? 1 : 0);
    RequestSender.send(request, RequestSender.getDefaultTarget()).setCallback(new RequestCallbackWrapper<Void>() {
      @Override
      public void onResult(int resultCode, Void result, Throwable exception) {
        handleStatusResult(resultCode, result, exception);
      }
    });
  }

  /**
   * 尚未上报时发送账号请求，成功后记录为已上报
   */
  public static void sendSessionRequest() {
    // Once the account is marked as reported, it is never sent again.
    if (SessionConfig.isAccountReported()) {
      return;
    }
    String accountId = SessionConfig.getAccountId();
    // With no account ID nothing is sent and the flag stays false, so a later call can still
    // report.
    if (TextUtils.isEmpty(accountId)) {
      return;
    }
    SessionTokenRequest request = new SessionTokenRequest();
    request.setAccountId(accountId);
    RequestSender.send(request, RequestSender.getDefaultTarget()).setCallback(new RequestCallbackWrapper<Void>() {
      @Override
      public void onResult(int resultCode, Void result, Throwable exception) {
        handleSessionResult(resultCode, result, exception);
      }
    });
  }

  private static void handleStatusResult(int resultCode, Void result, Throwable exception) {
    //do nothing
  }

  private static void handleSessionResult(int resultCode, Void result, Throwable exception) {
    // Only code 200 sets the flag; any other result leaves it false, so the next call retries.
    if (resultCode == 200) {
      SessionConfig.setAccountReported(true);
    }
  }
}
