/*
 * Robolectric tests that drive the charge-card bank, the add-card form, and the ticket and chat
 * reply screens through their views. They assert on started intents, dialogs, field errors and
 * list contents. Each test begins from AppTestSupport.setUp. The static helpers idle the main
 * looper before reading views, so posted UI work has run first. The bank test saves cards through
 * separate AddNewSharj activities, then pauses and resumes the bank before reading its list.
 */
package com.evlelor.mesharj.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlelor.mesharj.AppTestSupport;
import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.HistoryEntry;
import com.evlelor.mesharj.network.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BankJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /**
     * Runs every task queued on the main looper, so clicks and posted updates have taken effect
     * before any view is read.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals s exactly. Hidden views
     * are searched too, unlike MainJobsTest.find, which stops at views that are not shown.
     */
    static boolean shows(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString()))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), s))
                    return true;
        return false;
    }

    /**
     * Resolves the string through the activity, idles, then searches the whole decor view, so a
     * message added by a posted runnable is found.
     */
    static boolean shows(Activity a, int res) {
        idle();
        return shows(a.getWindow().getDecorView(), a.getString(res));
    }

    /**
     * Registers a fresh phone through AppTestSupport and stores the returned id as the username,
     * so screens that check sign-in see a signed-in user.
     */
    static String signUp() throws Exception {
        String id = AppTestSupport.signUp(AppTestSupport.newPhone());
        new PrefsHelper(RuntimeEnvironment.getApplication()).setUsername(id);
        return id;
    }

    /**
     * Pops the next started intent. Each call takes one start, so calls must follow the order in
     * which the activity started screens; null means nothing was started.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Clicks the view with this id inside a list row. Returns the scheme-specific part of the
     * started intent's data, which the bank test compares with a USSD code.
     */
    static String dialed(Activity a, View row, int id) {
        row.findViewById(id).performClick();
        return next(a).getData().getSchemeSpecificPart();
    }

    @Test
    public void bankListsDialsSharesAndDeletesAnAddedCard() throws Exception {
        // setup runs create, start and resume, so the bank has already shown its empty state with
        // the add-first button visible.
        ActivityController<SharjBankActivity> c = Robolectric.buildActivity(SharjBankActivity.class).setup();
        SharjBankActivity bank = c.get();
        View first = bank.findViewById(R.id.btn_addsharjfirst);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.performClick();
        // The add screen is built from the intent the bank started, so any extras the bank put on
        // it reach the form.
        AddNewSharj add = Robolectric.buildActivity(AddNewSharj.class, next(bank)).setup().get();
        ((Spinner) add.findViewById(R.id.spOperator)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spPrice)).setSelection(3);
        ((EditText) add.findViewById(R.id.etPin)).setText("1234567890123");
        // With an operator, a price and a 13-digit pin selected, send saves the card and finishes
        // the form.
        add.findViewById(R.id.btnsend).performClick();
        assertTrue(add.isFinishing());
        // Pause and resume come before the list is read, so the card saved by the other activity
        // is shown.
        c.pause().resume();
        idle();
        ListView list = bank.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, first.getVisibility());
        View row = list.getChildAt(0);
        assertEquals("کارت شارژ ۵۰۰۰ تومانی ایرانسل", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // The pin is shown in groups of four: 13 digits give 1234 5678 9012 3, with the last group
        // holding the single leftover digit.
        assertEquals("1234 5678 9012 3", ((TextView) row.findViewById(R.id.tvPinDisplay)).getText().toString());
        // The three row icons each dial a code wrapping the same pin. The expected codes differ
        // only in the prefix: 141, 144 and 145.
        assertEquals("*141*1234567890123#", dialed(bank, row, R.id.tvDoSharj));
        assertEquals("*144*1234567890123#", dialed(bank, row, R.id.ivAmazing));
        assertEquals("*145*1234567890123#", dialed(bank, row, R.id.ivSpecial));
        row.findViewById(R.id.ivSendCharge).performClick();
        // Sharing starts a chooser, so the text is read from the intent wrapped in EXTRA_INTENT.
        // It joins the card name and the pin.
        Intent send = next(bank).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("کارت شارژ ۵۰۰۰ تومانی ایرانسل   PIN: 1234567890123", send.getStringExtra(Intent.EXTRA_TEXT));
        row.findViewById(R.id.ivDelete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The first delete is refused with the no button: the dialog closes and the card stays in
        // the list.
        d.findViewById(R.id.btnNoSend).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, list.getCount());
        row.findViewById(R.id.ivDelete).performClick();
        // Confirming with yes removes the only card, and the empty list brings the add-first
        // button back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesSend).performClick();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, first.getVisibility());
        bank.findViewById(R.id.btnadd).performClick();
        assertEquals(AddNewSharj.class.getName(), next(bank).getComponent().getClassName());

        // Saves two more cards, at operator positions 3 and 1, each from a fresh AddNewSharj
        // started without an intent.
        for (int op : new int[] {3, 1}) {
            add = Robolectric.buildActivity(AddNewSharj.class).setup().get();
            ((Spinner) add.findViewById(R.id.spOperator)).setSelection(op);
            ((Spinner) add.findViewById(R.id.spPrice)).setSelection(3);
            ((EditText) add.findViewById(R.id.etPin)).setText("1234567890123");
            add.findViewById(R.id.btnsend).performClick();
        }
        c.pause().resume();
        // The test does not fix the adapter order, so r is the index of the item whose operator is
        // 3, and 1 - r is the other row.
        int r = ((HistoryEntry) list.getAdapter().getItem(0)).getOperator() == 3 ? 0 : 1;
        View rightel = list.getAdapter().getView(r, null, list);
        assertFalse(rightel.findViewById(R.id.ivAmazing).isEnabled());
        // Rebuilding the other row with the disabled view as convertView checks that a recycled
        // row gets ivAmazing enabled again instead of keeping the old state.
        assertTrue(list.getAdapter().getView(1 - r, rightel, list).findViewById(R.id.ivAmazing).isEnabled());
    }

    @Test
    public void addCardNeedsOperatorAmountAndPin() {
        AddNewSharj add = Robolectric.buildActivity(AddNewSharj.class).setup().get();
        View send = add.findViewById(R.id.btnsend);
        ((Spinner) add.findViewById(R.id.spOperator)).setSelection(2);
        // With an operator chosen but no price, send shows the check-input message.
        send.performClick();
        assertTrue(shows(add, R.string.error_check_input));
        ((Spinner) add.findViewById(R.id.spPrice)).setSelection(1);
        // Once a price is set, the empty pin is what send refuses: the pin field gets an error and
        // the form stays open.
        send.performClick();
        assertNotNull(((EditText) add.findViewById(R.id.etPin)).getError());
        assertFalse(add.isFinishing());
        // The sharjapp_bank_code extra prefills the pin field.
        Intent code = new Intent(add, AddNewSharj.class).putExtra("sharjapp_bank_code", "1234567890123");
        add = Robolectric.buildActivity(AddNewSharj.class, code).setup().get();
        assertEquals("1234567890123", ((EditText) add.findViewById(R.id.etPin)).getText().toString());
        // No log line may contain the pin.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("1234567890123")));
    }

    @Test
    public void ticketAndReplyAreRefusedWithoutUserTextOrNetwork() throws Exception {
        // Username 6 is treated as not signed up, so the first send shows the sign-up message
        // instead of checking the fields.
        new PrefsHelper(RuntimeEnvironment.getApplication()).setUsername("6");
        AddTicket t = Robolectric.buildActivity(AddTicket.class).setup().get();
        EditText title = t.findViewById(R.id.etTitle), body = t.findViewById(R.id.etMsgTicket);
        View send = t.findViewById(R.id.btnSendTicket);
        send.performClick();
        assertTrue(shows(t, R.string.signup_to_use_this_service));
        signUp();
        // After sign-up the title is checked before the body, and each blank field gets its own
        // error.
        send.performClick();
        assertNotNull(title.getError());
        title.setText("title");
        send.performClick();
        assertNotNull(body.getError());
        Intent i = new Intent(t, ChatSupportActivity.class).putExtra("com.evlelor.mesharj.pid", "1");
        ChatSupportActivity chat = Robolectric.buildActivity(ChatSupportActivity.class, i).setup().get();
        // A reply of only a space is refused with an error on the reply field.
        chat.replyInput.setText(" ");
        chat.sendButton.performClick();
        assertNotNull(chat.replyInput.getError());
        // With the default network inactive, both sends show a dialog instead of sending. The chat
        // button stays enabled and the ticket screen stays open.
        shadowOf((ConnectivityManager) t.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        body.setText("text");
        send.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Reset clears the latest dialog, so the next assertion sees the dialog from the chat
        // screen and not the one from the ticket screen.
        ShadowDialog.reset();
        chat.replyInput.setText("answer");
        chat.sendButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(chat.sendButton.isEnabled());
        assertFalse(t.isFinishing());
    }
}
