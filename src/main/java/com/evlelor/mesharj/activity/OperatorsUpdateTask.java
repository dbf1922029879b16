/*
 * Fetches the operator XML, clears the stored plans and re-parses them step by step while
 * reporting percent progress, then refreshes the activity's list. The standard callbacks only
 * forward their calls: doInBackground to runUpdate, onProgressUpdate to showProgress and
 * onPostExecute to onUpdateComplete. The activity's progress field drives the parse loop. The xml
 * field here tells onUpdateComplete whether the download succeeded.
 */
package com.evlelor.mesharj.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.evlelor.mesharj.R;
import com.devspark.appmsg.AppMsg;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class OperatorsUpdateTask extends AsyncTask<String, Integer, Void> {
    final OperatorsActivity activity;
    /**
     * Written by runUpdate on the worker thread and read by onUpdateComplete on the UI thread.
     */
    String xml;

    OperatorsUpdateTask(OperatorsActivity operatorsActivity) {
        this.activity = operatorsActivity;
    }

    /**
     * Runs on a background thread. A failed request or a reply that does not parse leaves xml
     * null, and onUpdateComplete then shows the no-network message.
     */
    protected Void runUpdate(String... params) {
        String urlStr = params[0];
        try {
            this.xml = this.activity.postRequest(urlStr);
        } catch (Exception e) {
            Log.d("tagggg", "No network available!");
        }
        if (this.xml != null) {
            Document xmldoc = this.activity.parseXmlString(this.xml);
            if (xmldoc == null) {
                this.xml = null;
                return null;
            }
            Element element = (Element) xmldoc.getElementsByTagName("operator").item(0);
            // Before parsing, 5 percent is published as a first step and the stored plans are
            // cleared.
            if (element.getAttribute("id") != null) {
                publishProgress(new Integer[]{5});
                this.activity.progressBar.setProgress(5);
                this.activity.planDatabase.clearPlans();
                int id = 0;
                // The loop calls parseOperatorXml with ids 0, 1, 2 and so on, and stores each
                // returned percent. It ends only once that value reaches 100 or more. For example,
                // returns of 25, 50, 75 and 100 give four passes of about 100 ms each.
                while (this.activity.progress < 100) {
                    this.activity.progress = this.activity.parseOperatorXml(this.xml, id);
                    id++;
                    try {
                        publishProgress(new Integer[]{Integer.valueOf(this.activity.progress)});
                        this.activity.progressBar.setProgress(this.activity.progress);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    protected void onUpdateComplete(Void result) {
        try {
            // The result is held back two seconds before the bar is hidden and a message shown.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (this.xml != null) {
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.idText.setVisibility(View.GONE);
            AppMsg endAppMsg = AppMsg.makeText(this.activity, this.activity.getResources().getString(R.string.endupdate), AppMsg.STYLE_INFO);
            endAppMsg.setDuration(5000);
            endAppMsg.show();
            SharedPreferences.Editor editor = this.activity.preferences.edit();
            // firstupdate records that a network update has completed at least once, and it is
            // written only on the success path.
            editor.putBoolean("firstupdate", true);
            editor.commit();
            this.activity.populateList(this.activity.listKeys, this.activity.viewIds);
            return;
        }
        AppMsg netAppMsg = AppMsg.makeText(this.activity, R.string.no_internet_connection_error, AppMsg.STYLE_ALERT);
        netAppMsg.setDuration(5000);
        netAppMsg.show();
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.idText.setVisibility(View.GONE);
    }

    /**
     * values[0] is the percent, shown both on the bar and as text such as "45 %".
     */
    protected void showProgress(Integer... values) {
        super.onProgressUpdate(values);
        this.activity.progressBar.setProgress(values[0].intValue());
        this.activity.idText.setText(Integer.toString(values[0].intValue()) + " %");
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Progress is reset to 0 on the UI thread before the worker starts, so the parse loop in
        // runUpdate begins from zero on every run.
        this.activity.progress = 0;
        this.activity.idText.setText(this.activity.getResources().getString(R.string.updating));
        this.activity.progressBar.setMax(100);
        this.activity.progressBar.setProgress(this.activity.progress);
    }

    protected Void doInBackground(String... params) {
        return runUpdate(params);
    }

    protected void onPostExecute(Void result) {
        onUpdateComplete(result);
    }

    protected void onProgressUpdate(Integer... values) {
        showProgress(values);
    }
}
