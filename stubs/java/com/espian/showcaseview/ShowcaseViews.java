// Stand-in for the ShowcaseView library: shows its showcases one after another, each when the previous one has hidden.
package com.espian.showcaseview;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.espian.showcaseview.targets.ViewTarget;

public class ShowcaseViews implements OnShowcaseEventListener {
    private final Activity activity;
    private final List<ItemViewProperties> items = new ArrayList<ItemViewProperties>();

    public static class ItemViewProperties {
        final int id, titleRes, messageRes;
        final ShowcaseView.ConfigOptions options;

        /**
         * The stub ignores scale, which the library uses to size the showcase drawn around the
         * target.
         */
        public ItemViewProperties(int id, int titleRes, int messageRes, float scale, ShowcaseView.ConfigOptions options) {
            this.id = id;
            this.titleRes = titleRes;
            this.messageRes = messageRes;
            this.options = options;
        }
    }

    public ShowcaseViews(Activity activity) {
        this.activity = activity;
    }

    public void addView(ItemViewProperties item) {
        items.add(item);
    }

    public void show() {
        if (items.isEmpty()) return;
        ItemViewProperties item = items.remove(0);
        ShowcaseView.insertShowcaseView(new ViewTarget(item.id, activity), activity, item.titleRes, item.messageRes, item.options).setOnShowcaseEventListener(this);
    }

    public void onShowcaseViewHide(ShowcaseView showcaseView) {
    }

    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
        show();
    }

    public void onShowcaseViewShow(ShowcaseView showcaseView) {
    }
}
