package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK (see README): no ad network can be reached here, so
 * every load reports a failure ("no fill") to its listener and ad views show a plain "Ad" box.
 * Only the members that the app calls are here.
 */
public class AdError {
    /** The SDK's code for a request that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
