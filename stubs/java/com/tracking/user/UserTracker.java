// Stand-in for the user tracking service: logs the user's name and email with android.util.Log.
package com.tracking.user;

import android.util.Log;

public final class UserTracker {
    public static void setUserName(String name) {
        Log.i("UserTracker", "name " + name);
    }

    public static void setUserEmail(String email) {
        Log.i("UserTracker", "email " + email);
    }
}
