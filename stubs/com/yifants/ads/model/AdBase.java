/*
 * Stand-in for the ad SDK's ad description: network name, ad type, page and ad id.
 */
package com.yifants.ads.model;

public class AdBase {
    public String name;
    public String type;
    public String page;
    public String adId;

    public AdBase(String name, String type, String adId) {
        this.name = name;
        this.type = type;
        this.adId = adId;
    }
}
