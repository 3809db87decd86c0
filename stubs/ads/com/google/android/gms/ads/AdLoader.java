package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;

/*
 * Stand-in for the Google Mobile Ads SDK (see README): no ad network can be reached here, so
 * every load reports a failure ("no fill") to its listener and ad views show a plain "Ad" box.
 * Only the members that the app calls are here.
 */
public class AdLoader {

    public void loadAd(AdRequest adRequest) {
        // No ad listener is given by the app: the failed load is only logged.
        LoadAdError.postNoFill(error -> Log.i("AdLoader", "native ad: " + error.getMessage()));
    }

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        /**
         * Drops the listener; the SDK calls it per ad.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
