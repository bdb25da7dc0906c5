/*
 * Stand-in for Google Mobile Ads: no ad is requested here, so the configuration has no effect.
 */
package com.google.android.gms.ads;

public class MobileAds {

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
