/*
 * Lists the plans of one operator and plan group, both taken from the launching intent, and turns
 * a tapped plan code into a call on its USSD code. onCreate reads the rows from
 * PlanDatabaseHelper, shows each plan as a group with exactly one child, and chooses the layouts
 * by operator. activeUSSD parses the tapped code. If the code holds placeholder parts, it fills
 * fieldValues and telFlags and opens a dialog with up to three inputs, and ActiveUssdClickListener
 * later dials the completed code from those shared fields; otherwise it dials at once. addedphone
 * and onActivityResult pick a contact and write its number into the dialog input that buttonStates
 * selects.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.PlanDatabaseHelper;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields without a modifier are read and written by listener classes in the same package, such as
 * ActiveUssdClickListener.
 */
public class listOfEntryPlanActivity extends Activity {

    /**
     * Created when the activity object is constructed, with this activity as its context, before
     * onCreate runs; onCreate queries it once.
     */
    PlanDatabaseHelper planLogic = new PlanDatabaseHelper(this);
    ExpandableListView planListView;
    /**
     * Plan code text from the row last tapped in activeUSSD, with its first and last characters
     * kept; ActiveUssdClickListener substitutes the user's inputs into it.
     */
    String ussdCode;
    /**
     * Assigned only when activeUSSD builds the dialog, so they refer to that dialog's inputs.
     */
    EditText phoneInput1, phoneInput2, phoneInput3;
    /**
     * Keys field1 to field3 map to the placeholder texts in the order they appear in the code. Its
     * size, 0 to 3, decides how many dialog rows are shown and must be filled.
     */
    HashMap fieldValues;
    /**
     * Keys tel1 to tel3 hold "ok" when the matching placeholder mentions a phone, which keeps that
     * row's contact button visible.
     */
    HashMap telFlags;
    /**
     * Read in onActivityResult: the first of btn1, btn2 and btn3 whose value is "select" picks the
     * input that receives the contact's number.
     */
    HashMap buttonStates;
    /**
     * Stays true until a placeholder is found; false means the dialog is needed before dialing.
     */
    boolean dialRightAway;
    Dialog dialog;
    /**
     * Raw number of the last contact picked, before normalisation.
     */
    String selectedPhone;
    String operator;
    String planGroup;

    private ExpandableListAdapter planAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listof_entry_plan);

        Typeface.createFromAsset(getAssets(), "fonts/adob2.otf");

        Intent i = getIntent();
        // operator must be present. A missing extra leaves it null, and the layout choice below
        // then throws on equalsIgnoreCase.
        operator = i.getStringExtra("operator");
        planGroup = i.getStringExtra("plangroup");

        planListView = (ExpandableListView) findViewById(R.id.explist);
        TextView tvHeader = (TextView) findViewById(R.id.tvtop3);
        tvHeader.setText(planGroup);

        // Each element is a HashMap row whose String values are read below by key.
        ArrayList planLst = planLogic.getPlans(operator, planGroup);

        List<Map<String, String>> groupInfo = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> childInfo = new ArrayList<List<Map<String, String>>>();

        // Every plan becomes one group plus a child list holding a single map, so an expanded plan
        // shows one detail row. Group maps keep the summary keys, and child maps add id,
        // description and link. Group i always owns child list i.
        for (HashMap plan : (ArrayList<HashMap>) planLst) {

            List<Map<String, String>> childrenList = new ArrayList<Map<String, String>>();
            Map<String, String> gl = new HashMap<String, String>();
            Map<String, String> cl = new HashMap<String, String>();

            gl.put("name", (String)plan.get("name"));
            gl.put("plangroup", (String)plan.get("plangroup"));
            gl.put("code", (String)plan.get("code"));
            gl.put("gheymat", (String)plan.get("gheymat"));
            gl.put("day", (String)plan.get("day"));
            gl.put("operator", (String)plan.get("operator"));

            cl.put("name", (String)plan.get("name"));
            cl.put("plangroup", (String)plan.get("plangroup"));
            cl.put("code", (String)plan.get("code"));
            cl.put("gheymat", (String)plan.get("gheymat"));
            cl.put("day", (String)plan.get("day"));
            cl.put("operator", (String)plan.get("operator"));
            cl.put("id", (String)plan.get("id"));
            cl.put("description", (String)plan.get("description"));
            cl.put("link", (String)plan.get("link"));

            groupInfo.add(gl);
            childrenList.add(cl);
            childInfo.add(childrenList);

        }

        // The from and to arrays pair by index: "name" goes to plan_name, "code" to plan_code and
        // "gheymat" to plan_gheymat. Child rows likewise map description, link, code and day.
        String[] groupFrom = new String[] { "name", "code", "gheymat" };
        String[] childFrom = new String[] { "description", "link", "code", "day" };

        int[] groupTo = new int[] { R.id.plan_name, R.id.plan_code, R.id.plan_gheymat };
        int[] childTo = new int[] { R.id.plan_description, R.id.plan_link, R.id.plan_code,
                R.id.plan_day };

        int groupLayout;
        int childLayout;

        // Matching ignores case. An operator string that matches none of the listed names falls
        // back to the hagroup_heading and hachail_layout pair.
        if (operator.equalsIgnoreCase("irancelldahemi")
                || operator.equalsIgnoreCase("irancellehtebari")) {

            groupLayout = R.layout.irgroup_heading;
            childLayout = R.layout.irchail_layout;

        } else if (operator.equalsIgnoreCase("hamrahavaldahemi")
                || operator.equalsIgnoreCase("hamrahavalehtebari")) {

            groupLayout = R.layout.hagroup_heading;
            childLayout = R.layout.hachail_layout;

        } else if (operator.equalsIgnoreCase("rightel")) {

            groupLayout = R.layout.rigroup_heading;
            childLayout = R.layout.richail_layout;

        } else if (operator.equalsIgnoreCase("taliya")) {

            groupLayout = R.layout.tagroup_heading;
            childLayout = R.layout.tachail_layout;

        } else {

            groupLayout = R.layout.hagroup_heading;
            childLayout = R.layout.hachail_layout;

        }

        planAdapter = new EntryPlanExpandableAdapter(this, this, groupInfo, groupLayout, groupFrom, groupTo,
                childInfo, childLayout, childFrom, childTo);

        planListView.setAdapter(planAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A Flurry session is opened on every start and closed in onStop. The timed event, named
        // after this class's simple name, measures how long the screen stays started.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onPageView();
        FlurryAgent.logEvent(this.getClass().getSimpleName(), true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        // Ending the timed event under the same name used in onStart closes that measurement.
        FlurryAgent.endTimedEvent(this.getClass().getSimpleName());
    }

    /**
     * Called with a view whose parent LinearLayout also holds the plan_code TextView; that text
     * must be a String because of the cast. Each call rebuilds fieldValues and telFlags, and also
     * the dialog when one is needed.
     */
    public void activeUSSD(View v) {

        LinearLayout rl = (LinearLayout) v.getParent();
        TextView t = (TextView) rl.findViewById(R.id.plan_code);
        ussdCode = (String) t.getText();

        int totalLength = ussdCode.length();
        dialRightAway = true;
        // Drops the first and last characters: "*100*PHONE#" gives "100*PHONE". ussdCode needs at
        // least two characters, or substring throws.
        String onlyCode = ussdCode.substring(1, totalLength - 1);
        String[] codeParts = null;
        // Without a '*', codeParts stays null and the code is dialed unchanged.
        if (onlyCode.contains("*")) {

            // Splitting "100*PHONE" gives {"100", "PHONE"}: "100" has digits and is skipped, and
            // "PHONE" becomes field1. Adjacent stars produce empty parts, which the test below
            // ignores.
            codeParts = onlyCode.split("\\*");

        }
        fieldValues = new HashMap();
        telFlags = new HashMap();
        if (codeParts != null) {
            int len = codeParts.length;
            int indexCounter = 0;
            for (int j = 0; j < len; j++) {

                String part = codeParts[j];

                // a part without digits is a placeholder the user has to fill in
                if (!part.equalsIgnoreCase("") && !part.contains("1") && !part.contains("2")
                        && !part.contains("3") && !part.contains("4") && !part.contains("5")
                        && !part.contains("6") && !part.contains("7") && !part.contains("8")
                        && !part.contains("9") && !part.contains("0")) {

                    // indexCounter counts only placeholder parts, so the first placeholder found,
                    // wherever it sits, clears dialRightAway. A fourth or later placeholder is
                    // counted but not stored.
                    if (indexCounter == 0) {

                        fieldValues.put("field1", part);
                        // The flag is set when the part contains either of the two listed words.
                        if (part.contains("تلفن") || part.contains("شماره")) {
                            telFlags.put("tel1", "ok");
                        }
                        dialRightAway = false;

                    } else if (indexCounter == 1) {

                        fieldValues.put("field2", part);
                        if (part.contains("تلفن") || part.contains("شماره")) {
                            telFlags.put("tel2", "ok");
                        }

                    } else if (indexCounter == 2) {

                        fieldValues.put("field3", part);
                        if (part.contains("تلفن") || part.contains("شماره")) {
                            telFlags.put("tel3", "ok");
                        }

                    }

                    indexCounter++;

                }

            }

            // A new Dialog is built on each call, and the input fields then point at its views.
            if (!dialRightAway) {

                dialog = new Dialog(this);
                dialog.setTitle("توضیحات ...");
                dialog.setContentView(R.layout.customdialog_plan);

                TextView tvplan1 = (TextView) dialog.findViewById(R.id.textViewplan1);
                TextView tvplan2 = (TextView) dialog.findViewById(R.id.textViewplan2);
                TextView tvplan3 = (TextView) dialog.findViewById(R.id.textViewplan3);

                phoneInput1 = (EditText) dialog.findViewById(R.id.editTextplan1);
                phoneInput2 = (EditText) dialog.findViewById(R.id.editTextplan2);
                phoneInput3 = (EditText) dialog.findViewById(R.id.editTextplan3);

                Button btnplan1 = (Button) dialog.findViewById(R.id.btnplan1);
                Button btnplan2 = (Button) dialog.findViewById(R.id.btnplan2);
                Button btnplan3 = (Button) dialog.findViewById(R.id.btnplan3);

                dialog.findViewById(R.id.rlplan1);
                RelativeLayout rlplan2 = (RelativeLayout) dialog.findViewById(R.id.rlplan2);
                RelativeLayout rlplan3 = (RelativeLayout) dialog.findViewById(R.id.rlplan3);

                // The placeholder count decides which rows stay. Unused label and input rows are
                // hidden, and a row's contact button is hidden unless its tel flag is "ok". For
                // example, two placeholders show rows 1 and 2 and hide row 3.
                if (fieldValues.size() == 1) {

                    tvplan1.setText((String) fieldValues.get("field1"));
                    if (telFlags.get("tel1") != "ok") {
                        btnplan1.setVisibility(View.GONE);
                    }

                    tvplan2.setVisibility(View.GONE);
                    tvplan3.setVisibility(View.GONE);
                    rlplan2.setVisibility(View.GONE);
                    rlplan3.setVisibility(View.GONE);

                } else if (fieldValues.size() == 2) {

                    tvplan1.setText((String) fieldValues.get("field1"));
                    tvplan2.setText((String) fieldValues.get("field2"));

                    if (telFlags.get("tel1") != "ok") {
                        btnplan1.setVisibility(View.GONE);
                    }
                    if (telFlags.get("tel2") != "ok") {
                        btnplan2.setVisibility(View.GONE);
                    }

                    tvplan3.setVisibility(View.GONE);
                    rlplan3.setVisibility(View.GONE);

                } else if (fieldValues.size() == 3) {

                    tvplan1.setText((String) fieldValues.get("field1"));
                    tvplan2.setText((String) fieldValues.get("field2"));
                    tvplan3.setText((String) fieldValues.get("field3"));

                    if (telFlags.get("tel1") != "ok") {
                        btnplan1.setVisibility(View.GONE);
                    }

                    if (telFlags.get("tel2") != "ok") {
                        btnplan2.setVisibility(View.GONE);
                    }

                    if (telFlags.get("tel3") != "ok") {
                        btnplan3.setVisibility(View.GONE);
                    }

                }

                btnplan1.setOnClickListener(new Btn1ClickListener(this));

                btnplan2.setOnClickListener(new Btn2ClickListener(this));

                btnplan3.setOnClickListener(new Btn3ClickListener(this));

                Button dialogDismiss = (Button) dialog.findViewById(R.id.dialogbtndismic);
                dialogDismiss.setOnClickListener(new DismissPlanClickListener(this));

                Button dialogActive = (Button) dialog.findViewById(R.id.dialogbtnactive);
                // The activate button runs ActiveUssdClickListener, which reads ussdCode,
                // fieldValues and phoneInput1 to 3 from this activity.
                dialogActive.setOnClickListener(new ActiveUssdClickListener(this));

                dialog.show();

            } else if (dialRightAway) {
                // Reached when the code has '*' parts but none of them is a placeholder, as in
                // "*100*2#". The code is dialed as it is, with '#' encoded as %23.
                Intent iUssd = new Intent("android.intent.action.VIEW", Uri.parse("tel:"
                        + ussdCode.replaceAll("#", "%23")));
                startActivity(iUssd);
            }

        } else {
            // The trimmed code holds no '*', so there is nothing to fill in.
            Intent iUssd = new Intent("android.intent.action.VIEW", Uri.parse("tel:"
                    + ussdCode.replaceAll("#", "%23")));
            startActivity(iUssd);
        }

    }

    /**
     * Opens the contact picker with request code 0, the value that onActivityResult switches on.
     */
    public void addedphone() {
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(i, 0);
    }

    public void goBack(View v) {
        finish();
    }

    /**
     * Reads the plan_link text from the same row as the tapped view and opens it as a URI with
     * ACTION_VIEW.
     */
    public void link(View v) {
        final LinearLayout rl = (LinearLayout) v.getParent();
        TextView t = (TextView) rl.findViewById(R.id.plan_link);
        String url = (String) t.getText();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        // Only request code 0, from addedphone, is handled; a pick that does not return RESULT_OK
        // changes nothing.
        switch (reqCode) {
            case (0):
                if (resCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {

                        // The contact id is used below to query the phone table for that contact's
                        // numbers.
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        // HAS_PHONE_NUMBER holds "1" when the contact has at least one number;
                        // otherwise no input is filled.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[] { id }, null);
                            // Only the first phone row is used. "data1" is the column name behind
                            // ContactsContract.CommonDataKinds.Phone.NUMBER.
                            phones.moveToFirst();
                            selectedPhone = phones.getString(phones.getColumnIndex("data1"));
                            phones.close();

                            // The number is normalised before it is written: "+98" becomes "0",
                            // and dashes and spaces are removed, so "+98 912-000-0000" becomes
                            // "09120000000". btn1 is tested first, then btn2, then btn3, and only
                            // the first one set to "select" receives the number.
                            if (buttonStates.get("btn1") == "select") {
                                EditText edt1 = (EditText) dialog.findViewById(R.id.editTextplan1);
                                edt1.setText(selectedPhone.replace("+98", "0").replace("-", "")
                                        .replace(" ", ""));

                            } else if (buttonStates.get("btn2") == "select") {
                                EditText edt2 = (EditText) dialog.findViewById(R.id.editTextplan2);
                                edt2.setText(selectedPhone.replace("+98", "0").replace("-", "")
                                        .replace(" ", ""));

                            } else if (buttonStates.get("btn3") == "select") {
                                EditText edt3 = (EditText) dialog.findViewById(R.id.editTextplan3);
                                edt3.setText(selectedPhone.replace("+98", "0").replace("-", "")
                                        .replace(" ", ""));

                            }

                        }

                    }

                }
        }
    }

}
