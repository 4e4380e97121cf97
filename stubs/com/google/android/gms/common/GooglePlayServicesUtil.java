/*
 * Stand-in for Google Play Services: the services always answer that they are there, so that
 * GameActivity's own ad code runs against the ad stand-ins.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
