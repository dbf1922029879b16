// Stand-in for the Parse installation: one in-memory record of this device's fields, logged with android.util.Log when saved.
package com.parse;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

public class ParseInstallation {
    private static final ParseInstallation current = new ParseInstallation();
    private final Map<String, Object> fields = new HashMap<String, Object>();

    public static ParseInstallation getCurrentInstallation() {
        return current;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    /**
     * Only logs; Parse saves to its server later.
     */
    public void saveEventually() {
        Log.i("ParseInstallation", "saved " + fields);
    }
}
