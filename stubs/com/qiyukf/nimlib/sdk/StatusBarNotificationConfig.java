// Stand-in for the Qiyu (NIM) SDK's notification settings: holds nothing.
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
