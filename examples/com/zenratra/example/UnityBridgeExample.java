/*
 * Plays a game session against SDKManager in a Robolectric test and prints what Unity would
 * receive, reading UnitySendMessage output back from the log under UnityPlayer.TAG. After each SDK
 * call, call prints the call's label and any returned value, then the messages logged since the
 * previous print. SDKAgent's user* methods act as the player on a shown ad.
 */
package com.zenratra.example;

import android.app.Activity;

import com.unity3d.player.SDKManager;
import com.unity3d.player.UnityPlayer;
import com.yifants.sdk.SDKAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Unity's part, under Robolectric: an activity stands for Unity's, and the game calls SDKManager as
 * it would. Every message that reaches UnitySendMessage is printed, and so is each returned value.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {

    /**
     * Count of Unity messages already printed; it carries over from one call to the next.
     */
    private int printed;

    /** Prints the messages sent to Unity since the last call. */
    private void printMessages() {
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        // Walks only the entries logged since the last print, so a call that sent nothing to Unity
        // prints nothing under its label.
        for (; printed < messages.size(); printed++) {
            System.out.println("  -> Unity " + messages.get(printed).msg);
        }
    }

    /**
     * A null returned value marks a void call and prints only the label.
     */
    private void call(String what, Object returned) {
        System.out.println(what + (returned == null ? "" : " = " + returned));
        printMessages();
    }

    @Test
    public void run() {
        Activity unityActivity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager sdk = SDKManager.GetInstance();

        sdk.SDKInit(unityActivity);
        call("SDKInit", null);
        sdk.QueryInventoryInApp();
        call("QueryInventoryInApp", null);
        sdk.Pay("g7_tfaa012107002.coins.0499");
        call("Pay(g7_tfaa012107002.coins.0499)", null);

        call("HasInterstitialAD(level_end)", sdk.HasInterstitialAD("level_end"));
        sdk.ShowInterstitial("level_end");
        call("ShowInterstitial(level_end)", null);
        SDKAgent.userCloses();
        call("the player closes the ad", null);

        call("HasRewardedInterstitial(double_coins)", sdk.HasRewardedInterstitial("double_coins"));
        sdk.ShowRewardAD("double_coins");
        call("ShowRewardAD(double_coins)", null);
        SDKAgent.userWatchesToEnd();
        SDKAgent.userCloses();
        call("the player watches to the end and closes the ad", null);

        sdk.TrackEvent("u_event#level_start|level#3");
        call("TrackEvent(u_event#level_start|level#3)", null);
        sdk.TrackUserEvent("type#add|coins#50");
        call("TrackUserEvent(type#add|coins#50)", null);
        sdk.AdjustDot("abc123");
        call("AdjustDot(abc123)", null);
        call("GetGeo", sdk.GetGeo());
    }
}
