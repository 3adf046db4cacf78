package com.quatator.winter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.coregames.duskofdragons.qooapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qooapp";
  public static final int VERSION_CODE = 1020000;
  public static final String VERSION_NAME = "1.2.0";
  public static final String MainURL = "https://api.example";
  public static final String ClientID = "qooapp";
  public static final String VersionType = "release";
  public static final String RunMode = "DISTRIBUTION";
  public static final String Media = "30000";
}
