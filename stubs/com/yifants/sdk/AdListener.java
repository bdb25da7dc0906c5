/*
 * Stand-in for the ad SDK's ad listener: every callback does nothing until overridden.
 */
package com.yifants.sdk;

import com.yifants.ads.model.AdBase;

public abstract class AdListener {
    public void onAdLoadSucceeded(AdBase ad) {
    }

    public void onAdNoFound(AdBase ad) {
    }

    public void onAdError(AdBase ad, String pageName, Exception e) {
    }

    public void onAdShow(AdBase ad) {
    }

    public void onAdClosed(AdBase ad) {
    }

    public void onAdClicked(AdBase ad) {
    }

    public void onRewarded(AdBase ad) {
    }
}
