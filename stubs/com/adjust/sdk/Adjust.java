/*
 * Stand-in for the Adjust attribution SDK. Nothing is sent: it keeps each tracked event, and
 * answers one attribution whose fields stay unset until a caller sets them.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {

    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    private static final AdjustAttribution attribution = new AdjustAttribution();

    public static synchronized void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static synchronized List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }
}
