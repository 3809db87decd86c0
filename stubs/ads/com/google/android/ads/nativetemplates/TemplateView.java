package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/*
 * Stand-in for the native ad template view that goes with the Google Mobile Ads SDK (see
 * README): a plain box with the word "Ad"; no native ad ever loads here.
 */
public class TemplateView extends TextView {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Ignores the ad, unlike the real template.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
