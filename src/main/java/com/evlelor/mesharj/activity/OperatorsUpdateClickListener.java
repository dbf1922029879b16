/*
 * When the network is available, shows the activity's progress bar and percent text and starts a
 * download of the operator XML. Otherwise it shows a five-second alert and hides both views. A new
 * OperatorsUpdateTask is created and stored on the activity for each click, since an AsyncTask
 * instance can run only once.
 */
package com.evlelor.mesharj.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.evlelor.mesharj.R;
import com.devspark.appmsg.AppMsg;

import java.util.Random;

class OperatorsUpdateClickListener implements View.OnClickListener {
    final OperatorsActivity activity;

    OperatorsUpdateClickListener(OperatorsActivity operatorsActivity) {
        this.activity = operatorsActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.vibrator.vibrate(20);
        if (this.activity.isNetworkAvailable()) {
            this.activity.progressBar.setVisibility(View.VISIBLE);
            this.activity.idText.setVisibility(View.VISIBLE);
            this.activity.updateTask = new OperatorsUpdateTask(this.activity);
            Random random = new Random();
            // A random number from 0 to 999999 is appended as the query string, for example
            // ?482913, so that successive requests use different URLs.
            int noCache = random.nextInt(1000000);
            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
            // executor lets this task run alongside others; older versions use execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.activity.updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"http://api.example/app/operator.xml?" + Integer.toString(noCache)});
            } else {
                this.activity.updateTask.execute(new String[]{"http://api.example/app/operator.xml?" + Integer.toString(noCache)});
            }
        } else {
            AppMsg internetAppMsg = AppMsg.makeText(this.activity, R.string.no_internet_connection_error, AppMsg.STYLE_ALERT);
            internetAppMsg.setDuration(5000);
            internetAppMsg.show();
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.idText.setVisibility(View.GONE);
        }
        // This runs in both branches, right after the task starts, so it redraws from the data as
        // it stands before any download finishes.
        this.activity.adapter.notifyDataSetChanged();
    }
}
