// Stand-in for the Honor game-centre SDK: install notification listener.
package com.hihonor.gamecenter.gcjointoperationsdk.listener;

public interface OnHonorServiceInstallListener {
    void onSuccess();
    void onCancel();
    void onError();
}
