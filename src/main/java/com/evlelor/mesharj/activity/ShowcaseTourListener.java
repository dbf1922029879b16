/*
 * Chains the pin screen's guided tour: each time a showcase hides, the shared showcaseId in the
 * activity's options selects the next step and is advanced. Id 1 leads to the price highlight, id
 * 2 to the pin count highlight and id 3 to the bank button highlight. Each new showcase registers
 * this same listener, so its own hiding moves the tour on.
 */
package com.evlelor.mesharj.activity;

import com.evlelor.mesharj.R;
import com.espian.showcaseview.OnShowcaseEventListener;
import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.targets.ViewTarget;

class ShowcaseTourListener implements OnShowcaseEventListener {
    final PinActivity activity;

    ShowcaseTourListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

        switch (activity.showcaseOptions.showcaseId) {
            case 1:
                // The id is raised before the next showcase is built, so the next hide lands on
                // the following case; any id above 3 ends the tour.
                activity.showcaseOptions.showcaseId += 1;
                ViewTarget target0 = new ViewTarget(R.id.relativeLayout3, activity);
                activity.showcaseView = ShowcaseView.insertShowcaseView(target0, activity, R.string.sv_title_pin_price, R.string.sv_msg_pin_price, activity.showcaseOptions);
                activity.showcaseView.setOnShowcaseEventListener(this);
                activity.showcaseView.setHardwareAccelerated(false);
                // Gesture points are dp converted to pixels: a horizontal swipe from (90, 250) to
                // (400, 250) dp across the price area.
                activity.showcaseView.animateGesture(activity.prefs.dpToPx(90), activity.prefs.dpToPx(250), activity.prefs.dpToPx(400), activity.prefs.dpToPx(250));
                break;
            case 2:
                activity.showcaseOptions.showcaseId += 1;
                // The count step is shown only while the count container is visible; otherwise the
                // tour goes on to the bank step.
                if (activity.countContainer.isShown()) {
                    ViewTarget target1 = new ViewTarget(R.id.wrapcountrating, activity);
                    activity.showcaseView = ShowcaseView.insertShowcaseView(target1, activity, R.string.sv_title_pin_count, R.string.sv_msg_pin_count, activity.showcaseOptions);
                    activity.showcaseView.setOnShowcaseEventListener(this);
                    activity.showcaseView.setHardwareAccelerated(false);
                    activity.showcaseView.animateGesture(activity.prefs.dpToPx(90), activity.prefs.dpToPx(340), activity.prefs.dpToPx(400), activity.prefs.dpToPx(340));
                    break;
                }
            // Reached by fall-through from case 2 when the count container is hidden, so the id is
            // raised twice and ends at 4, as it does after the normal bank step.
            case 3:
                activity.showcaseOptions.showcaseId += 1;
                ViewTarget target2 = new ViewTarget(R.id.btnSelectBank, activity);
                activity.showcaseView = ShowcaseView.insertShowcaseView(target2, activity, R.string.sv_title_pin_bank, R.string.sv_msg_pin_bank, activity.showcaseOptions);
                activity.showcaseView.setOnShowcaseEventListener(this);
                activity.showcaseView.setHardwareAccelerated(false);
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
