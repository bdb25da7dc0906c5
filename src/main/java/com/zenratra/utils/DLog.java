/*
 * Writes every library message under one tag; d and e log regardless of isDebug, which callers
 * check to skip building debug text.
 */
package com.zenratra.utils;

import android.util.Log;

/**
 * The library's log, over android.util.Log under one tag.
 */
public class DLog {

    private static final String TAG = "YiFans";

    /**
     * Debug output is on when the platform lets this tag log at DEBUG level.
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Exception e) {
        // getMessage may be null, and String.valueOf turns that into the text "null" while the
        // stack trace is still logged.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
