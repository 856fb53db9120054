// Stand-in for the ads SDK's ad request and its builder; a request carries nothing here.
package com.google.android.gms.ads;

public class c_2 {

    public static class a {

        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
