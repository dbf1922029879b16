/*
 * Support-ticket form: the user picks one of four divisions and enters a title and a body, and
 * AddTicketSubmitListener sends them when the send button is clicked. The SharjTaskLauncher is
 * given this activity as its callback, so the server's reply comes back to onServerResponse. That
 * reply then ends in an alert on error, or a toast and finish for a successful "addticket". A
 * general-error alert is shown when the reply cannot be parsed. An intent carrying a ticket title
 * also presets the division, title and body.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to allow users to send support requests
 */
public class AddTicket extends Activity implements ServerCallback {

    Vibrator vibrator;
    Spinner divisionSpinner;
    /**
     * Sends the request; its reply is delivered to onServerResponse.
     */
    SharjTaskLauncher presenter;
    PrefsHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        helper = new PrefsHelper(this);
        presenter = new SharjTaskLauncher(this);
        // This activity receives the server replies through onServerResponse.
        presenter.setCallback(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        divisionSpinner = (Spinner) findViewById(R.id.spSelectDivition);
        // The adapter must be set before the intent's division index is applied below.
        populateDivisions();
        TextView sendButton = (TextView) findViewById(R.id.btnSendTicket);
        EditText title = (EditText) findViewById(R.id.etTitle);
        EditText body = (EditText) findViewById(R.id.etMsgTicket);
        sendButton.setOnClickListener(new AddTicketSubmitListener(this, title, body));
        Intent intent = getIntent();
        if (intent.hasExtra("com.evlelor.mesharj.ticket.title")) {
            // Only applied when a title extra is present; a missing "ticket.to" gives 0, the first
            // division in populateDivisions.
            divisionSpinner.setSelection(intent.getIntExtra("com.evlelor.mesharj.ticket.to", 0)
                    , true);
            title.setText(intent.getStringExtra("com.evlelor.mesharj.ticket.title"));
            body.setText(intent.getStringExtra("com.evlelor.mesharj.ticket.message"));
            // Posted to the body view so it runs on the UI thread after the text set above.
            body.post(new MoveCursorToEndTask(this, body));
        }
        helper.applyFont(findViewById(android.R.id.content));
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onPageView();
        FlurryAgent.logEvent(this.getClass().getSimpleName(), true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        FlurryAgent.endTimedEvent(this.getClass().getSimpleName());
    }

    public void populateDivisions() {
        // List order fixes the indexes that the "ticket.to" extra refers to: 0 to 3.
        List<String> list = new ArrayList<String>();
        list.add("پشتیبانی اتوشارژ");
        list.add("پشتیبانی نرم افزار");
        list.add("پشتیبانی پین");
        list.add("مدیریت");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        divisionSpinner.setAdapter(dataAdapter);

    }

    public void goBack(View v) {
        // A 20 ms vibration as tap feedback before closing.
        vibrator.vibrate(20);

        finish();

    }

    @Override
    public void onServerResponse(JSONObject response) {
        try {
            // parseResponse can throw JSONException, which is handled by the catch below.
            ServerResponse serverResponse = helper.parseResponse(response);
            if (serverResponse.isError()) {
                Log.i("", "OnServer has error");
                // getMessage turns a numeric code such as "-3" into its mapped text; anything else
                // is shown as is, for 5000 ms.
                AppMsg am = AppMsg.makeText(this, serverResponse.getMessage(), AppMsg.STYLE_ALERT);
                am.setDuration(5000);
                am.show();
            } else if (serverResponse.getAction().equalsIgnoreCase("addticket")) {

                // On success the form closes after the toast.
                Toast.makeText(this, "تیکت با موفقیت ارسال شد", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (JSONException e) {
            // Shown when the reply cannot be parsed into a ServerResponse.
            AppMsg am = AppMsg.makeText(this, getString(R.string.general_error), AppMsg.STYLE_ALERT);
            am.setDuration(5000);
            am.show();
        }

    }
}
