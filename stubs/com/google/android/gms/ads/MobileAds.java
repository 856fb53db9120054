// Stand-in for the ads SDK's start-up entry point: there is no ad service here to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Starts the ads SDK for the app id; the stand-in has nothing to start. */
    public static void initialize(Context context, String appId) {
    }
}
