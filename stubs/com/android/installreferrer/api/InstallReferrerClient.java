// Stand-in for the Play Install Referrer client: connects at once, OK with stub.install.referrer, else FEATURE_NOT_SUPPORTED.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

import stub.StubInputs;

public class InstallReferrerClient {
    private String referrer;

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
        public static final int PERMISSION_ERROR = 4;
    }

    private InstallReferrerClient() {}

    public static InstallReferrerClient newBuilder(Context context) { return new InstallReferrerClient(); }

    public InstallReferrerClient build() { return this; }

    public void startConnection(InstallReferrerStateListener listener) {
        referrer = StubInputs.installReferrer();
        listener.onInstallReferrerSetupFinished(referrer != null ? InstallReferrerResponse.OK : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (referrer == null) throw new RemoteException("Install referrer service not connected");
        return new ReferrerDetails(referrer);
    }

    public void endConnection() { referrer = null; }
}
