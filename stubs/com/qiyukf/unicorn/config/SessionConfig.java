// Stand-in for the Qiyu customer-service SDK's session config: account id and reported flag.
package com.qiyukf.unicorn.config;

public final class SessionConfig {
    public static String accountId;
    public static boolean accountReported;

    private SessionConfig() {}

    public static String getAccountId() { return accountId; }

    public static boolean isAccountReported() { return accountReported; }

    public static void setAccountReported(boolean reported) { accountReported = reported; }
}
