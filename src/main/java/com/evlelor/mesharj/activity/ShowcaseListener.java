/*
 * Chains the top-up screen's guided tour. When one showcase hides, it reads the step number in the
 * shared config and inserts the next showcase, first over the price area and then over the bank
 * button. It registers itself on each new view so the chain continues.
 */
package com.evlelor.mesharj.activity;

import com.evlelor.mesharj.R;
import com.espian.showcaseview.OnShowcaseEventListener;
import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.targets.ViewTarget;

class ShowcaseListener implements OnShowcaseEventListener {
    final AutoSharjActivity activity;
    final ShowcaseView.ConfigOptions co;

    ShowcaseListener(AutoSharjActivity activity, ShowcaseView.ConfigOptions co) {
        this.activity = activity;
        this.co = co;
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
        // The step counter lives in the shared ConfigOptions; the first showcase is expected to be
        // shown with id 1.
        switch (co.showcaseId) {
            case 1:
                // The counter is advanced before the next view is inserted, so the next hide moves
                // to the following case.
                co.showcaseId += 1;
                activity.showcaseView = ShowcaseView.insertShowcaseView(new ViewTarget(R.id.relativeLayout3, activity), activity, R.string.sv_title_pin_price, R.string.sv_msg_pin_price, co);
                activity.showcaseView.setHardwareAccelerated(false);
                // Each new showcase needs this listener again, or its hide would not continue the
                // tour.
                activity.showcaseView.setOnShowcaseEventListener(this);
                break;
            // After step 2 the id becomes 3, which no case matches, so hiding the bank showcase
            // ends the tour.
            case 2:
                co.showcaseId += 1;
                activity.showcaseView = ShowcaseView.insertShowcaseView(new ViewTarget(R.id.btnSelectBank, activity), activity, R.string.sv_title_pin_bank, R.string.sv_msg_pin_bank, co);
                activity.showcaseView.setHardwareAccelerated(false);
                activity.showcaseView.setOnShowcaseEventListener(this);
                break;
        }
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }
}
