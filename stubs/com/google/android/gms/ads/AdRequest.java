/*
 * Stand-in for AdMob's AdRequest: a request for an ad, which the AdView stand-in never fills.
 */
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
