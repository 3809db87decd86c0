package zw.zw;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.smartapp.zwajkw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kw";
  public static final int VERSION_CODE = 81;
  public static final String VERSION_NAME = "v 1.1.31";
  public static final String APP_SUPPORT_EMAIL = "support@app.example";
  public static final String AD_MOB_ID = "YOUR_AD_MOB_APP_ID";
  public static final String AD_MOB_LARG_UNITID = "YOUR_AD_MOB_INTERSTITIAL_UNIT_ID";
  public static final String AD_MOB_UNITID = "YOUR_AD_MOB_BANNER_UNIT_ID";
  public static final String AD_MOB_NATIVE_UNITID = "YOUR_AD_MOB_NATIVE_UNIT_ID";
  public static final String BASE_URL = "https://app.example/kwxcpcsstapi01/v01/";
  public static final String WEB_BASE_URL = "https://app.example/";
}
