/*
 * Rebuilds the operator plan data from the XML bundled in the app's assets while a non-cancelable
 * progress dialog covers the screen. onPreExecute shows the dialog on the UI thread, and
 * doInBackground delegates to refreshOffline on a worker thread. onPostExecute delegates to
 * onOfflineUpdateDone, which dismisses the dialog, repopulates the list and stores
 * firstTimeOfflineUpdate as false in the activity's preferences.
 */
package com.evlelor.mesharj.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.evlelor.mesharj.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class OfflineUpdateTask extends AsyncTask<Void, Void, Void> {
    final OperatorsActivity activity;
    private ProgressDialog progressDialog;

    OfflineUpdateTask(OperatorsActivity operatorsActivity) {
        this.activity = operatorsActivity;
    }

    protected Void refreshOffline(Void... params) {
        Document xml = this.activity.loadXmlFromAssets();
        // Reads the first operator element. If the asset has none, item(0) returns null and the
        // getAttribute call throws.
        Element operatorNode = (Element) xml.getElementsByTagName("operator").item(0);
        if (operatorNode.getAttribute("id") != null) {
            // Stored plans are cleared before reloading, so the asset data replaces them rather
            // than adding to them.
            this.activity.planDatabase.clearPlans();
            this.activity.loadOperatorsFromAssets();
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onOfflineUpdateDone(Void result) {
        this.progressDialog.dismiss();
        this.activity.populateList(this.activity.listKeys, this.activity.viewIds);
        SharedPreferences.Editor editor = this.activity.preferences.edit();
        editor.putBoolean("firstTimeOfflineUpdate", false);
        // commit writes the flag synchronously, before the method returns.
        editor.commit();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The custom loader layout is tried first. If showing or styling it throws, a plain
            // spinner dialog with a text message is built instead, and it too cannot be cancelled
            // mid-update.
            this.progressDialog = ProgressDialog.show(this.activity, null, null);
            this.progressDialog.setContentView(R.layout.loader2);
            this.progressDialog.setCancelable(false);
        } catch (Exception e) {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setMessage("بروزرسانی اطلاعات ...");
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    protected Void doInBackground(Void... params) {
        return refreshOffline(params);
    }

    protected void onPostExecute(Void result) {
        onOfflineUpdateDone(result);
    }
}
