package com.evlelor.mesharj.activity;

/**
 * Moves the focus to the price field.
 */
class PriceFocusRunnable implements Runnable {

    final AutoSharjActivity activity;

    PriceFocusRunnable(AutoSharjActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void run() {
        // Only moves the focus; nothing else about the field is changed.
        activity.priceText.requestFocus();
    }

}
