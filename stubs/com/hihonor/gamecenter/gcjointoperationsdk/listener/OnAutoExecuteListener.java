// Stand-in for the Honor game-centre SDK: outcome of autoExecute.
package com.hihonor.gamecenter.gcjointoperationsdk.listener;

public interface OnAutoExecuteListener {
    void onFail(int code, String message);
    void onCancel(int code, String message);
    void onFinish();
}
