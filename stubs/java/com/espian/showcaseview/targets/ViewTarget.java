// Stand-in for the ShowcaseView library: the activity's view a showcase points at.
package com.espian.showcaseview.targets;

import android.app.Activity;
import android.view.View;

public class ViewTarget {
    public final View view;

    public ViewTarget(int viewId, Activity activity) {
        view = activity.findViewById(viewId);
    }
}
