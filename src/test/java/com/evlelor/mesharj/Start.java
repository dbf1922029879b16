package com.evlelor.mesharj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app on this host: the stand-in server, the manifest's permissions, the launcher
 * activity from the manifest's MAIN/LAUNCHER intent; prints the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The launcher activity, started as a device's home screen starts it. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws Exception {
        AppTestSupport.setUp();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must declare a MAIN/LAUNCHER activity in this package, or resolveActivity
        // yields null and this line throws.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup();
    }

    /** The views under v that show on the screen, in tree order. */
    public static List<View> shown(View v) {
        List<View> out = new ArrayList<View>();
        // A view that is hidden or clipped off screen drops its whole subtree.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return out;
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shown(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch().get();
        // This lets work posted with delays of up to 3 s run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (View v : shown(activity.getWindow().getDecorView()))
            if (v instanceof TextView && ((TextView) v).length() > 0) System.out.println(((TextView) v).getText());
    }
}
