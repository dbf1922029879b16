// Stand-in for the Parse push service: keeps the subscribed channels, each with the activity a push opens, in memory.
package com.parse;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public final class PushService {
    private static final Map<String, Class<?>> channels = new HashMap<String, Class<?>>();

    /**
     * Only kept in memory; Parse registers the channel for pushes.
     */
    public static void subscribe(Context context, String channel, Class<?> activity) {
        channels.put(channel, activity);
    }

    public static void unsubscribe(Context context, String channel) {
        channels.remove(channel);
    }
}
