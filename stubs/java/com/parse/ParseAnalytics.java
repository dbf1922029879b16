// Stand-in for Parse analytics: logs the app opens with android.util.Log.
package com.parse;

import android.content.Intent;
import android.util.Log;

public final class ParseAnalytics {
    /**
     * Only logs; Parse records the open on its servers.
     */
    public static void trackAppOpened(Intent intent) {
        Log.i("ParseAnalytics", "app opened " + intent);
    }
}
