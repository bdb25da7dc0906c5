/*
 * Looks up one manifest meta-data value by key and returns it as a string.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the host application's manifest meta-data, where an app puts its SDK app ids.
 */
public class MetaData {

    /**
     * A number in the manifest comes back as its text. Returns null when the key is absent.
     */
    public static String get(Context context, String key) {
        try {
            // metaData is null when the application declares no meta-data at all, hence the check
            // below.
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            // String.valueOf turns a numeric value such as 12345 into "12345".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e(e);
            return null;
        }
    }
}
