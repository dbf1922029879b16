/*
 * Form for submitting a charge PIN: the user picks an operator and an amount from two spinners and
 * types the PIN, and SendSharjListener, given both spinners, handles the send button. An intent
 * carrying "sharjapp_bank_code" fills the PIN field and sets fromBank. With fromBank set, back and
 * goBack open SharjBankActivity before closing this screen. The OrderDao is opened in onCreate and
 * in each onResume, and closed in each onPause. The slide menu, sign-out visibility and Flurry
 * session work as on the other screens.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharj request entry submission form
 */
public class AddNewSharj extends Activity {
    private Vibrator vibrator;
    /**
     * Only ever set to true, so once a bank code has arrived it stays true for this activity's
     * lifetime.
     */
    boolean fromBank;
    /**
     * Shared by onCreate and onResume, which both write the bank code into it.
     */
    EditText pinField;
    BillMenu menu;
    /**
     * Opened in onCreate and in onResume, closed in onPause; onResume also runs right after
     * onCreate on the first start.
     */
    OrderDao orderDao;
    PrefsHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_sharj2);
        helper = new PrefsHelper(this);
        menu = new BillMenu(this, helper.getUsername());
        findViewById(R.id.wrapmenu).setOnClickListener(new AddNewSharjClickListener(this));
        updateSignOutVisibility(helper.getUsername());
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        orderDao = new OrderDao(this);
        orderDao.open();
        Spinner spOperator = (Spinner) findViewById(R.id.spOperator);
        Spinner spPrice = (Spinner) findViewById(R.id.spPrice);
        pinField = (EditText) findViewById(R.id.etPin);
        Button sendButton = (Button) findViewById(R.id.btnsend);
        // The spinners get their adapters before SendSharjListener is built around them.
        populateSpinners(spOperator, spPrice);
        sendButton.setOnClickListener(new SendSharjListener(this, spOperator, spPrice));
        helper.applyFont(findViewById(android.R.id.content));
        Intent i = getIntent();
        // Only an intent with this extra fills the PIN; otherwise the field starts empty and
        // fromBank stays false.
        if (i.hasExtra("sharjapp_bank_code")) {
            fromBank = true;
            String s = i.getStringExtra("sharjapp_bank_code");
            // Logs that a bank code arrived; the code, which also serves as the pin, stays out of the log.
            Log.d("sharjbank", "bank code received");
            pinField.setText(s);
        }
    }

    /**
     * Initialize the spinners programatically
     *
     * @param spOperator The operator spinner
     * @param spPrice    The amount spinner
     */
    private void populateSpinners(Spinner spOperator, Spinner spPrice) {
        // Position 0 is blank, so no operator is chosen at first; positions 1 to 4 hold the four
        // operators in this order.
        List<String> list = new ArrayList<String>();
        list.add("");
        list.add(PersianText.reshape("ایرانسل"));
        list.add(PersianText.reshape("همراه اول"));
        list.add(PersianText.reshape("رایتل"));
        list.add(PersianText.reshape("تالیا"));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOperator.setAdapter(dataAdapter);
        // A new list is needed because the first one still backs the operator adapter.
        list = new ArrayList<String>();
        // Again position 0 is blank, followed by six amounts at positions 1 to 6, from smallest to
        // largest.
        list.add("");
        list.add(PersianText.reshape("۱۰۰۰ تومانی"));
        list.add(PersianText.reshape("۲۰۰۰ تومانی"));
        list.add(PersianText.reshape("۵۰۰۰ تومانی"));
        list.add(PersianText.reshape("۱۰۰۰۰ تومانی"));
        list.add(PersianText.reshape("۲۰۰۰۰ تومانی"));
        list.add(PersianText.reshape("۵۰۰۰۰ تومانی"));
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPrice.setAdapter(dataAdapter);
    }


    @Override
    protected void onPause() {
        // Pairs with the open in onResume, so the DAO is closed whenever the screen leaves the
        // foreground.
        orderDao.close();
        super.onPause();
    }

    @Override
    protected void onResume() {
        updateSignOutVisibility(helper.getUsername());
        orderDao.open();
        // getIntent still returns the launching intent, so each resume writes the bank code back
        // into the PIN field.
        Intent i = getIntent();
        if (i.hasExtra("sharjapp_bank_code")) {
            fromBank = true;
            String s = i.getStringExtra("sharjapp_bank_code");
            Log.d("sharjbank", "bank code received");
            pinField.setText(s);
        }
        super.onResume();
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

    public void goBack(View v) {
        // A 20 ms vibration as tap feedback before leaving.
        vibrator.vibrate(20);
        // When the PIN came from the bank screen, that screen is started again before this one
        // finishes.
        if (fromBank) {
            Intent mainIntent = new Intent(this, SharjBankActivity.class);
            startActivity(mainIntent);
            finish();

        } else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true, so back is always consumed, whichever branch runs.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns to SharjBankActivity only while the menu wrapper is hidden and the PIN
            // came from the bank; in every other case BillMenu handles it.
            if (!findViewById(R.id.wrapmenu).isShown() && fromBank) {
                Intent i = new Intent(this, SharjBankActivity.class);
                startActivity(i);
                finish();
            } else
                menu.handleBackPress();
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Toggles the menu
     *
     * @param view The clicked view
     */
    public void showMenu(View view) {
        menu.toggleMenu(view);
    }

    /**
     * Shows the sign out button only for user ids of 201 and above
     *
     * @param username The user id
     */
    private void updateSignOutVisibility(String username) {
        // Same rule as elsewhere: the username must parse as an int, below 201 hides sign-out and
        // 201 or more shows it.
        int i = Integer.parseInt(username);
        if (i < 201)
            findViewById(R.id.signout).setVisibility(View.GONE);
        else
            findViewById(R.id.signout).setVisibility(View.VISIBLE);
    }

}
