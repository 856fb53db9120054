// Stand-in for the ads SDK's interstitial ad. It has no ad to serve: every load fails with
// NO_FILL, reported to the listener on the main thread after the load call has returned.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {

    public static final int NO_FILL = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private a_2 listener;

    public h(Context context) {
    }

    /** Sets the ad unit; no unit is served here. */
    public void a(String adUnitId) {
    }

    /** Loads an ad for the request; the listener set by then hears that none came. */
    public void a(c_2 request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(NO_FILL);
                }
            }
        });
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Shows the loaded ad; none is ever loaded here. */
    public void b() {
    }
}
