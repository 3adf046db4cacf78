// Stand-in for IronSource's AdInfo: names the network instance that serves an ad.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String instanceName;

    public AdInfo(String instanceName) { this.instanceName = instanceName; }

    public String getInstanceName() { return instanceName; }

    @Override
    public String toString() { return "AdInfo{instanceName=" + instanceName + "}"; }
}
