/*
 * Stand-in for Google Play Services' ads (no registry here serves them): an ad request that
 * carries nothing, built the way GameActivity builds one.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
