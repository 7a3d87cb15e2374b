package com.valvador.masterpactmtz.china;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.valvador.masterpactmtz.china";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chinese";
  public static final int VERSION_CODE = 4010135;
  public static final String VERSION_NAME = "4.1.0.135";
  public static final boolean DEBUG = false;
  public static final boolean SHOW_DEV_OPTIONS = false;
}
