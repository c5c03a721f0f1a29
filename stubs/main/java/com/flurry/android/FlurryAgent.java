// Stand-in for the Flurry analytics agent: sends nothing; it keeps the names of the events logged in loggedEvents so a run or test can see them.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /** Names of the events logged, oldest first. */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void setUserId(String userId) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventName) {
        loggedEvents.add(eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        // Parameters are dropped and only the name is kept; Flurry's agent sends both with the
        // event.
        loggedEvents.add(eventName);
    }
}
