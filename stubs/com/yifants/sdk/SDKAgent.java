/*
 * Stand-in for the ad SDK's agent. No ad network is reached: onLoadAds loads one ad of each type,
 * a show hands the loaded ad to the listener with the page, and the ad is loaded again once
 * closed. What the user does with the ad on screen (close, click, watch to the end) is driven by
 * the caller through userCloses, userClicks and userWatchesToEnd.
 */
package com.yifants.sdk;

import android.app.Activity;

import com.yifants.ads.model.AdBase;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SDKAgent {

    public static final String INTERSTITIAL = "interstitial";
    public static final String VIDEO = "video";
    public static final String REWARDED = "rewardedinterstitial";
    private static final String NETWORK = "standin";

    private static final Map<String, AdBase> loaded = new LinkedHashMap<>();
    private static AdListener adListener;
    private static AdBase showing;
    private static int nextAdId = 1;
    private static int level;
    private static int delayLoadAdsTime;

    public static void setDebug(boolean on) {
    }

    public static void setGameAnalytics(boolean on) {
    }

    public static void autoShowPolicy(boolean on) {
    }

    public static void setSendAdRevenceSwitch(boolean on) {
    }

    public static void setGDPRListener(GDPRListener listener) {
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void onCreate(Activity activity) {
    }

    public static synchronized void onLoadAds(Activity activity) {
        for (String type : new String[]{INTERSTITIAL, VIDEO, REWARDED}) {
            load(type);
        }
    }

    private static void load(String type) {
        if (loaded.containsKey(type)) {
            return;
        }
        AdBase ad = new AdBase(NETWORK, type, type + "_" + nextAdId++);
        loaded.put(type, ad);
        if (adListener != null) {
            adListener.onAdLoadSucceeded(ad);
        }
    }

    private static synchronized boolean show(String type, String page) {
        AdBase ad = loaded.remove(type);
        if (ad == null) {
            if (adListener != null) {
                adListener.onAdNoFound(new AdBase(NETWORK, type, null));
            }
            return false;
        }
        ad.page = page;
        showing = ad;
        if (adListener != null) {
            adListener.onAdShow(ad);
        }
        return true;
    }

    public static synchronized boolean hasInterstitial(String page) {
        return loaded.containsKey(INTERSTITIAL);
    }

    public static void showInterstitial(String page) {
        show(INTERSTITIAL, page);
    }

    public static synchronized boolean hasVideo(String page) {
        return loaded.containsKey(VIDEO);
    }

    public static void showVideo(String page) {
        show(VIDEO, page);
    }

    public static synchronized boolean hasRewardedInterstitial(String page) {
        return loaded.containsKey(REWARDED);
    }

    public static boolean showRewardedInterstitial(String page) {
        return show(REWARDED, page);
    }

    /** The user closes the ad on screen; its type is loaded again. */
    public static synchronized void userCloses() {
        AdBase ad = showing;
        showing = null;
        if (ad != null && adListener != null) {
            adListener.onAdClosed(ad);
        }
        if (ad != null) {
            load(ad.type);
        }
    }

    public static synchronized void userClicks() {
        if (showing != null && adListener != null) {
            adListener.onAdClicked(showing);
        }
    }

    /** Watching a video or rewarded ad to its end earns the reward. */
    public static synchronized void userWatchesToEnd() {
        if (showing != null && !INTERSTITIAL.equals(showing.type) && adListener != null) {
            adListener.onRewarded(showing);
        }
    }

    public static void hideNative(Activity activity) {
    }

    public static void setLevel(int lv) {
        level = lv;
    }

    public static int getLevel() {
        return level;
    }

    public static void setDelayLoadAdsTime(int seconds) {
        delayLoadAdsTime = seconds;
    }

    public static int getDelayLoadAdsTime() {
        return delayLoadAdsTime;
    }

    /** The country of the device's locale. */
    public static String getGeo() {
        return Locale.getDefault().getCountry();
    }
}
