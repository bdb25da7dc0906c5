/*
 * Stand-in for Facebook Audience Network's settings: no ad is requested here, so test devices
 * have no effect.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
