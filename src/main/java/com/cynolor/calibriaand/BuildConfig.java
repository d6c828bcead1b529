package com.cynolor.calibriaand;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cynolor.calibriaand";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 149;
  public static final String VERSION_NAME = "2.2.3";
  public static final String GSS_URL = "https://gss.game.example:8443/gss";
  public static final boolean PAYMENT_DEBUG_MODE = false;
}
