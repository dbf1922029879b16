/*
 * Opens the gift web page with an ACTION_VIEW intent started from the details activity, letting
 * the system choose a handler such as a browser.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenGiftPageListener implements View.OnClickListener {
    final PointDetailsActivity activity;

    OpenGiftPageListener(PointDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://charge-app.example/gift.php"));
        activity.startActivity(i);
    }
}
