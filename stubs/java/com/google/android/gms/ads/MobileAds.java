// Plain stand-in for Google Mobile Ads' MobileAds (ad service, not served): nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Starts the ad service; here there is none. */
    public static void initialize(Context context, String applicationCode) {
    }
}
