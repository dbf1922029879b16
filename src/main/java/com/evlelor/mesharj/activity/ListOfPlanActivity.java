/*
 * Shows the plan groups of one operator, whose key arrives in the "operator" intent extra.
 * onCreate sets the header label from that key, loads the groups through PlanDatabaseHelper, picks
 * a background drawable, and binds the groups to the list through PlanListAdapter with
 * PlanItemClickListener handling taps. onStart and onStop open and close a Flurry session and a
 * timed event named after this class.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.PlanDatabaseHelper;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ListOfPlanActivity extends Activity {
    String operator;
    SharedPreferences preferences;
    /**
     * Built during field initialisation with this activity as its context, so it exists before
     * onCreate runs.
     */
    PlanDatabaseHelper planLoader = new PlanDatabaseHelper(this);
    /**
     * Keeps 0 unless groups were found and the key matches one of the four operator families
     * below.
     */
    int backgroundResId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_of_plan);

        Intent in = this.getIntent();
        // The caller must supply this extra: a null value would make the first equalsIgnoreCase
        // call below throw a NullPointerException.
        operator = in.getStringExtra("operator");
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        this.preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

        // Keys are compared without regard to case, so "Rightel" and "rightel" both match; an
        // unknown key leaves the header text as the layout defines it.
        if (operator.equalsIgnoreCase("irancelldahemi")) {
            ((TextView) findViewById(R.id.tvtop2)).setText("ایرانسل دائمی");
        } else if (operator.equalsIgnoreCase("irancellehtebari")) {
            ((TextView) findViewById(R.id.tvtop2)).setText("ایرانسل اعتباری");
        } else if (operator.equalsIgnoreCase("hamrahavaldahemi")) {
            ((TextView) findViewById(R.id.tvtop2)).setText("همراه اول دائمی");
        } else if (operator.equalsIgnoreCase("hamrahavalehtebari")) {
            ((TextView) findViewById(R.id.tvtop2)).setText("همراه اول اعتباری");
        } else if (operator.equalsIgnoreCase("rightel")) {
            ((TextView) findViewById(R.id.tvtop2)).setText("رایتل");
        } else if (operator.equalsIgnoreCase("taliya")) {
            ((TextView) findViewById(R.id.tvtop2)).setText("تالیا");
        }

        ArrayList<HashMap<String, String>> planGroups = planLoader.getPlanGroups(operator);
        // With an empty result no adapter or click listener is attached, and the list stays empty.
        if (planGroups.size() != 0) {
            // The prepaid and postpaid keys of the same operator share one background drawable.
            if (operator.equalsIgnoreCase("irancelldahemi") || operator.equalsIgnoreCase("irancellehtebari")) {
                backgroundResId = R.drawable.bg_numberplanlist_irancell;
            } else if (operator.equalsIgnoreCase("hamrahavaldahemi") || operator.equalsIgnoreCase("hamrahavalehtebari")) {
                backgroundResId = R.drawable.bg_numberplanlist_hamrahaval;
            } else if (operator.equalsIgnoreCase("rightel")) {
                backgroundResId = R.drawable.bg_numberplanlist_rightel;
            } else if (operator.equalsIgnoreCase("taliya")) {
                backgroundResId = R.drawable.bg_numberplanlist_taliya;
            }
            // "plangroup" appears twice so the same group name fills both operatorgpname views,
            // while "id" goes to idpd.
            String[] from = {"id", "plangroup", "plangroup"};
            int[] to = {R.id.idpd, R.id.operatorgpname, R.id.operatorgpname2};

            PlanListAdapter adapter = new PlanListAdapter(this, this, planGroups, R.layout.planlist_layout, from, to);
            ListView listView = (ListView) findViewById(R.id.lvopeplan);
            listView.setAdapter(adapter);
            // The vibrator is handed over so the click listener can use it when an item is tapped.
            listView.setOnItemClickListener(new PlanItemClickListener(this, vibrator));
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onPageView();
        // Passing true starts a timed event that onStop ends through endTimedEvent with the same
        // class name.
        FlurryAgent.logEvent(getClass().getSimpleName(), true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        FlurryAgent.endTimedEvent(getClass().getSimpleName());
    }

    /**
     * The public View-parameter signature is the one Android needs for an android:onClick handler
     * in a layout.
     */
    public void goBack(View view) {
        finish();
    }
}
