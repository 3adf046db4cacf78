// Stand-in for the Honor game-centre joint-operation SDK: init and autoExecute are recorded; autoExecute finishes (no update).
package com.hihonor.gamecenter.gcjointoperationsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnAutoExecuteListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;

public class GCJointOperation {
    public static boolean initialized;
    public static boolean autoExecuted;
    private static final GCJointOperation INSTANCE = new GCJointOperation();

    public static final class Companion {
        public static Builder builder() { return new Builder(); }
        public static GCJointOperation get() { return INSTANCE; }
    }

    public static final class Builder {
        /**
         * Each setter ignores its argument, so no option reaches init or autoExecute in this stub.
         */
        public Builder enableLog(boolean on) { return this; }
        public Builder retry(int times, long intervalMs) { return this; }
        public Builder supportCPUpdate(boolean on) { return this; }
        public Builder showLoading(boolean on) { return this; }
        public Builder channel(String channel) { return this; }
        public Builder appId(String appId) { return this; }
        public Builder cpCloudUrl(String url) { return this; }
        public Builder countryCode(String code) { return this; }
        public GCJointOperation build() { return INSTANCE; }
    }

    public void init(Application app) { initialized = true; }

    public void setApkInstallNotify(OnHonorServiceInstallListener listener) {}

    public void autoExecute(Activity activity, OnAutoExecuteListener listener) {
        autoExecuted = true;
        // Finishes at once; onFail and onCancel are never reached in this stub.
        listener.onFinish();
    }

    public void release() {}

    public void dealInstallResult(int requestCode, int resultCode, Intent data) {}
}
