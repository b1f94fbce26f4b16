// Stand-in for Snowplow analytics: trackers by namespace that reach nothing outside.
package com.snowplowanalytics.snowplow;

import com.snowplowanalytics.snowplow.controller.TrackerController;

import java.util.HashMap;
import java.util.Map;

public class Snowplow {
    private static final Map<String, TrackerController> TRACKERS = new HashMap<>();

    public static synchronized TrackerController createTracker(String namespace) {
        TrackerController tracker = new TrackerController();
        TRACKERS.put(namespace, tracker);
        return tracker;
    }

    /** null until a tracker of that namespace is created. */
    public static synchronized TrackerController getTracker(String namespace) {
        return TRACKERS.get(namespace);
    }
}
