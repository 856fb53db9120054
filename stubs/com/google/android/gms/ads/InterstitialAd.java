// Stand-in for the ads SDK's interstitial ad. It has no ad to serve: every load fails with
// NO_FILL, reported to the listener on the main thread after the load call has returned.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit; no unit is served here. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Loads an ad for the request; the listener set by then hears that none came. */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Sets the listener. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Shows the loaded ad; none is ever loaded here. */
    public void show() {
    }
}
