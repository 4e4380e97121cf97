/*
 * Stand-in for Google Play Services' ads: the banner size, its height in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width and 50dp high. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
