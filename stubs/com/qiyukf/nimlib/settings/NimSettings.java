// Stand-in for the Qiyu (NIM) SDK's settings: IP request mode 0 (off).
package com.qiyukf.nimlib.settings;

public final class NimSettings {
    private NimSettings() {}

    public static int getIpRequestMode() { return 0; }
}
