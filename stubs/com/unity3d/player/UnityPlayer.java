/*
 * Stand-in for the Unity engine's player: only UnitySendMessage, the way back to the game.
 * The engine is not rebuilt; each message is logged under the tag "UnitySendMessage" as
 * "object.method(message)", so a run shows what the game would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "UnitySendMessage";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + "(" + message + ")");
    }
}
