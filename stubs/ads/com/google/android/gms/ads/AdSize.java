package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK (see README): no ad network can be reached here, so
 * every load reports a failure ("no fill") to its listener and ad views show a plain "Ad" box.
 * Only the members that the app calls are here.
 */
public class AdSize {
    public static final int FULL_WIDTH = -1, AUTO_HEIGHT = -2;
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
