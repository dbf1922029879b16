/*
 * Opens the score web page with an ACTION_VIEW intent started from the details activity, letting
 * the system choose a handler such as a browser.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenScorePageListener implements View.OnClickListener {
    final PointDetailsActivity activity;

    OpenScorePageListener(PointDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://charge-app.example/score.html"));
        activity.startActivity(i);
    }
}
