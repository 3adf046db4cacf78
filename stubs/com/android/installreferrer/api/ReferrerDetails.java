// Stand-in for Play Install Referrer details: the stub.install.referrer value (no timestamps, not an instant app).
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String referrer;

    ReferrerDetails(String referrer) { this.referrer = referrer; }

    public String getInstallReferrer() { return referrer; }

    public long getReferrerClickTimestampSeconds() { return 0; }

    public long getInstallBeginTimestampSeconds() { return 0; }

    public boolean getGooglePlayInstantParam() { return false; }
}
