package zw.zw.utils;

import zw.zw.BuildConfig;

/**
 * The vendor's settings of this build of the app.
 */
public class VendorsManager {
    /** false: Utilities.checkAds4Screen answers true and the screens run their ad code. */
    public static final boolean GOOGLE_AD_ENABLE = false;
    /** 1: the visitors' tabs include the females who accept a multiple marriage. */
    public static final int SHOW_FEMALES_ACCEPT_MULTI = 1;
    /**
     * Both values come from BuildConfig and are fixed at build time; the latest version code is
     * this build's own.
     */
    public static final String APP_SUPPORT_EMAIL = BuildConfig.APP_SUPPORT_EMAIL;
    public static final int APP_LATEST_VERSION_CODE = BuildConfig.VERSION_CODE;
    /** The OAuth web client id that Google Sign-In asks the ID token and server auth code for. */
    public static final String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
}
