/*
 * Stand-in for the analytics SDK. Nothing is uploaded: it keeps what it would upload, each event
 * with its map and the user's properties (set overwrites, add adds a number, set-once keeps the
 * first value).
 */
package com.zenratra.sdk.dataacqu;

import android.app.Application;

import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YFDataAgent {

    private static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    private static final Map<String, Object> userProperties = new HashMap<>();
    private static boolean logSwitch;

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static void init(Application application, AcquInitCallBack callBack) {
        if (application == null) {
            callBack.onInitFailed("no application");
        } else {
            callBack.onInitSuccess();
        }
    }

    public static synchronized void trackEvents(String eventName, Map<String, Object> properties) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, new HashMap<>(properties)));
    }

    public static synchronized void trackUserSet(Map<String, Object> properties) {
        userProperties.putAll(properties);
    }

    /** Values that are not numbers are left out, as a number can only be added to a number. */
    public static synchronized void trackUserAdd(Map<String, Object> properties) {
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            try {
                double value = Double.parseDouble(String.valueOf(entry.getValue()));
                Object old = userProperties.get(entry.getKey());
                double sum = old instanceof Number ? ((Number) old).doubleValue() + value : value;
                userProperties.put(entry.getKey(), sum);
            } catch (NumberFormatException e) {
                if (logSwitch) {
                    android.util.Log.w("YFDataAgent", "not a number: " + entry);
                }
            }
        }
    }

    public static synchronized void trackUserSetOnce(Map<String, Object> properties) {
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            userProperties.putIfAbsent(entry.getKey(), entry.getValue());
        }
    }

    public static synchronized List<Map.Entry<String, Map<String, Object>>> getEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized Map<String, Object> getUserProperties() {
        return new HashMap<>(userProperties);
    }
}
