package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK (see README): no ad network can be reached here, so
 * every load reports a failure ("no fill") to its listener and ad views show a plain "Ad" box.
 * Only the members that the app calls are here.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
