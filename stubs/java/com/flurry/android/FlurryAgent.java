// Stand-in for the Flurry analytics SDK: logs sessions, page views and events with android.util.Log.
package com.flurry.android;

import java.util.Map;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /**
     * Only logs locally here; apiKey is ignored, unlike the SDK, which uses it to report the
     * session to Flurry.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session start " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end " + context.getClass().getSimpleName());
    }

    public static void onPageView() {
        Log.i(TAG, "page view");
    }

    public static void logEvent(String event, boolean timed) {
        logEvent(event, null, timed);
    }

    public static void logEvent(String event, Map<String, String> params) {
        logEvent(event, params, false);
    }

    public static void logEvent(String event, Map<String, String> params, boolean timed) {
        Log.i(TAG, (timed ? "timed event " : "event ") + event + (params == null ? "" : " " + params));
    }

    public static void endTimedEvent(String event) {
        Log.i(TAG, "timed event end " + event);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }
}
