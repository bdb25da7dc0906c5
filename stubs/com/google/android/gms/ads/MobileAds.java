/*
 * Stand-in for Google Mobile Ads: it keeps the request configuration it is given.
 */
package com.google.android.gms.ads;

public class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
