/*
 * Drives the top-up, payment-result and credit-purchase screens under Robolectric against
 * StandInServer, asserting what each shows and which intents it starts. Each test signs up a fresh
 * phone and stores its user id and phone in prefs, so screens start prefilled and no server
 * account is shared. Helpers find views on activities or the latest dialog and wait on the main
 * looper while background requests finish.
 */
package com.evlelor.mesharj.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evlelor.mesharj.AppTestSupport;
import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.model.PurchaseRecord;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Top-up (J1), its result (J2) and buying account credit (J3), driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class AutoJobsTest {

    /**
     * Compared with equals against the dialog title, so the trailing space is part of the match.
     */
    private static final String NO_NET = "خطای اتصال به اینترنت ";
    private Context app;
    private PrefsHelper prefs;
    private String phone, id;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefsHelper(app);
        // A phone unused by other tests in this run, so each test gets its own server account.
        phone = AppTestSupport.newPhone();
        // The server must already be up when signUp posts to it, and the user id it returns
        // becomes the username the screens send.
        id = AppTestSupport.signUp(phone);
        prefs.setUsername(id);
        prefs.setPhoneNumber(phone);
    }

    private <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i == null ? new Intent(app, c) : i).setup().get();
    }

    /**
     * Depth-first search for a TextView whose whole text equals s; the instanceof test in the loop
     * condition makes non-groups skip the loop.
     */
    private static boolean shows(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString()))
            return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), s))
                return true;
        return false;
    }

    /** The AppMsg with this text is on screen; then lets it go. */
    private static void msg(Activity a, String s) {
        // Idles once first, so a message posted by the click is attached before the search.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s, shows(a.getWindow().getDecorView(), s));
        // Then runs ten seconds of looper time, so this message is gone before a later check for
        // the same text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Any object that is not a Dialog is cast to Activity, so passing anything else throws
     * ClassCastException.
     */
    private static View v(Object o, int vid) {
        return o instanceof Dialog ? ((Dialog) o).findViewById(vid) : ((Activity) o).findViewById(vid);
    }

    private static TextView t(Object o, int vid) {
        return (TextView) v(o, vid);
    }

    private static void click(Object o, int vid) {
        v(o, vid).performClick();
    }

    private static String text(Object o, int vid) {
        return t(o, vid).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Pops the next started intent and throws if nothing was started, so it also asserts that a
     * start happened.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Waits because the start follows a background server reply; peek leaves the intent in place,
     * and get then removes it.
     */
    private static Intent next(Activity a) throws Exception {
        AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    /**
     * Amount buttons are found by tag under relativeLayout3; tag "2" leads to the 20000 seen later
     * in the USSD code and SMS.
     */
    private static void amount(Activity a, String tag) {
        a.findViewById(R.id.relativeLayout3).findViewWithTag(tag).performClick();
    }

    private static void bank(Activity a, int vid) {
        click(a, R.id.btnSelectBank);
        click(dialog(), vid);
    }

    private static void pay(Activity a, String pass) {
        click(a, R.id.btnLetsGo);
        t(dialog(), R.id.etPasswordCredit).setText(pass);
        click(dialog(), R.id.btnCredit);
    }

    @Test
    public void topUpByBankThenResult() throws Exception {
        // With no extras, the screen prefills the phone from prefs, picks operator 2 for the 0912
        // number and defaults the amount to 2000.
        AutoSharjActivity a = start(AutoSharjActivity.class, null);
        EditText et = (EditText) a.findViewById(R.id.et_phone);
        assertEquals(phone, et.getText().toString());
        assertEquals(2, a.operator);
        assertEquals("2000", text(a, R.id.textView6));
        bank(a, R.id.bank_melat);
        assertEquals(PersianText.reshape("ملت"), text(a, R.id.btnSelectBank));
        click(a, R.id.btnLetsGo);
        // Bank payment, once the order request returns, starts a VIEW of a data:text/html page
        // that refers to gateway.php.
        Intent pay = next(a);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString().startsWith("data:text/html,"));
        assertTrue(pay.getDataString().contains("gateway.php"));

        ((ViewGroup) et.getParent()).getChildAt(1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = Uri.parse("content://com.android.contacts/data/1");
        // The cursor answers every column with one formatted number; the screen turns "+98 935-123
        // 4567" into "09351234567" and switches to operator 1.
        shadowOf(a.getContentResolver()).setCursor(contact, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String c) { return 0; }
            public String getString(int i) { return "+98 935-123 4567"; }
            public void close() {}
        });
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("09351234567", et.getText().toString());
        assertEquals(1, a.operator);
        // The operator dialog rewrites the field to a bare prefix: tvDialogCount1 gives "091" and
        // operator 2, tvDialogCount3 gives "093" and operator 1.
        click(a, R.id.imageView2);
        click(dialog(), R.id.tvDialogCount1);
        assertEquals("091", et.getText().toString());
        assertEquals(2, a.operator);
        click(a, R.id.imageView2);
        click(dialog(), R.id.tvDialogCount3);
        assertEquals("093", et.getText().toString());
        assertEquals(1, a.operator);
        // Typing a number sets the operator from its prefix again, so the field and the operator
        // stay in step.
        et.setText(phone);
        assertEquals(2, a.operator);

        OrderDao dao = new OrderDao(app);
        dao.open();
        // get(0) is the order the bank payment above saved locally, with product 52.
        PurchaseRecord order = (PurchaseRecord) dao.getTransactions().get(0);
        assertEquals(52, order.getProductId());
        // Type 515 with tid and UUID is the data the result screen reads after a bank return.
        Intent result = new Intent(app, AutosharjResultActivity.class).putExtra("com.evlelor.mesharj.type", 515)
                .putExtra("com.evlelor.mesharj.data", new JSONObject().put("tid", order.getTid()).put("UUID", order.getUuid()).toString());
        // The order is not yet paid at the server, so the result screen starts ErrorPage with the
        // tid and finishes.
        AutosharjResultActivity r = start(AutosharjResultActivity.class, result);
        Intent error = shadowOf(r).getNextStartedActivity();
        assertEquals(ErrorPage.class.getName(), error.getComponent().getClassName());
        assertEquals("" + order.getTid(), error.getStringExtra("error_tid"));
        assertTrue(r.isFinishing());
        // Pass 0 goes offline and pass 1 stops the server; either way the screen finishes and
        // starts nothing. Both are restored after each start, so later steps run normally.
        for (int down = 0; down < 2; down++) {
            if (down == 0) offline(); else StandInServer.start().stop();
            r = start(AutosharjResultActivity.class, result);
            StandInServer.start();
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(true);
            assertTrue(r.isFinishing());
            assertNull(shadowOf(r).getNextStartedActivity());
        }

        // Once the order is paid, the screen shows the amount and the local order's state becomes
        // 1.
        StandInServer.markPaid(order.getTid());
        r = start(AutosharjResultActivity.class, result);
        assertEquals("2000 تومان ", text(r, R.id.textView61));
        assertEquals(1, ((PurchaseRecord) dao.getTransactions().get(0)).getState());
        // With the purchase count raised, back shows a dialog, and btnNoSend just closes the
        // screen.
        prefs.incrementPurchaseCount();
        prefs.incrementPurchaseCount();
        r.onBackPressed();
        click(dialog(), R.id.btnNoSend);
        assertTrue(r.isFinishing());
        // Type 516 with a tid unknown locally still shows the first sharj entry's msg.
        Intent unknown = new Intent(result).putExtra("com.evlelor.mesharj.type", 516).putExtra("com.evlelor.mesharj.data", "{\"tid\":999999,\"sharj\":[{\"msg\":\"m\"}]}");
        assertEquals("m", text(start(AutosharjResultActivity.class, unknown), R.id.tvMessage));
    }

    @Test
    public void topUpFromCreditByUssdAndBySms() throws Exception {
        // Server credit 50000 is shown as formatPrice(5000); after a 20000 top-up the app holds
        // 3000, matching 30000 / 10.
        StandInServer.giveCredit(id, 50000);
        AutoSharjActivity a = start(AutoSharjActivity.class, new Intent(app, AutoSharjActivity.class).putExtra("bank", 0));
        AppTestSupport.waitFor(() -> prefs.formatPrice(5000).equals(text(a, R.id.tvTotalCredit)));
        // Tag "5" is refused for lack of credit, while tag "2" (20000) is accepted below.
        amount(a, "5");
        click(a, R.id.btnLetsGo);
        msg(a, a.getString(R.string.unsofficient_credit));
        amount(a, "2");
        click(a, R.id.btnLetsGo);
        // The keyboard's GO action submits like the button; the wrong password shows the text for
        // payment error -4.
        t(dialog(), R.id.etPasswordCredit).setText("wrong");
        t(dialog(), R.id.etPasswordCredit).onEditorAction(EditorInfo.IME_ACTION_GO);
        AppTestSupport.waitFor(() -> shows(a.getWindow().getDecorView(), PrefsHelper.getPaymentErrorMessage(-4)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        pay(a, "secret1");
        // A credit payment goes straight to the result screen with type 516 and the server's sharj
        // messages.
        Intent done = next(a);
        assertEquals(516, done.getIntExtra("com.evlelor.mesharj.type", 0));
        AutosharjResultActivity r = start(AutosharjResultActivity.class, done);
        assertEquals(phone, text(r, R.id.textView41));
        assertEquals(new JSONObject(done.getStringExtra("com.evlelor.mesharj.data")).getJSONArray("sharj").getJSONObject(0).getString("msg"), text(r, R.id.tvMessage));
        assertEquals(3000, prefs.getCreditRemain());
        prefs.incrementPurchaseCount();
        prefs.incrementPurchaseCount();
        r.onBackPressed();
        // btnYesSend opens the app's market page, shows a toast and records the comment before the
        // screen finishes.
        click(dialog(), R.id.btnYesSend);
        assertEquals("market://details?id=com.evlelor.mesharj", shadowOf(r).getNextStartedActivity().getDataString());
        assertEquals(r.getString(R.string.bazar_comment_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.isBazarCommented() && r.isFinishing());

        // With the USSD bank, the first press starts ChangeLanguageActivity and the second dials
        // the code with amount 20000, the user id, the 52 seen as the order's product id, and the
        // phone.
        bank(a, R.id.bank_ussd);
        click(a, R.id.btnLetsGo);
        assertEquals(ChangeLanguageActivity.class.getName(), started(a));
        click(a, R.id.btnLetsGo);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("*724*10176061*20000*" + id + "*52*1*" + phone + "*" + prefs.getMarketId() + "#", call.getData().getSchemeSpecificPart());
        // When the call returns OK, the screen opens USSDResultActivity with phone, price 20000,
        // chtype 2 and operator 2.
        shadowOf(a).receiveResult(call, Activity.RESULT_OK, null);
        Intent ussd = shadowOf(a).getNextStartedActivity();
        assertEquals(USSDResultActivity.class.getName(), ussd.getComponent().getClassName());
        assertEquals(phone, ussd.getStringExtra("com.evlelor.mesharj.phonenumber"));
        assertEquals(20000, ussd.getIntExtra("com.evlelor.mesharj.price", 0));
        assertEquals(2, ussd.getIntExtra("com.evlelor.mesharj.chtype", 0));
        assertEquals(2, ussd.getIntExtra("operator", 0));

        // Offline, the credit payment goes by SMS with fields in SharjSmsHandler's order: phone,
        // password, price 20000, product 52, count 1, chtype 2, bank 0, then the order id.
        offline();
        bank(a, R.id.bank_ehtebar);
        pay(a, "secret1");
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith(phone + "*secret1*20000*52*1*2*0*"));
        msg(a, a.getString(R.string.request_sent_by_sms));
        click(a, R.id.btnLetsGo);
        // In the forgotten-password dialog, a four-digit number gets a field error; a valid one
        // sends pass*phone by SMS and shows wrapRelLayout1.
        click(dialog(), R.id.btn_forget_pass);
        t(dialog(), R.id.etPhoneNumberCredit).setText("0912");
        click(dialog(), R.id.btnRequestpass);
        assertNotNull(t(dialog(), R.id.etPhoneNumberCredit).getError());
        t(dialog(), R.id.etPhoneNumberCredit).setText(phone);
        click(dialog(), R.id.btnRequestpass);
        assertEquals("pass*" + phone, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.wrapRelLayout1).getVisibility());
    }

    @Test
    public void topUpRefusals() throws Exception {
        AutoSharjActivity a = start(AutoSharjActivity.class, null);
        EditText et = (EditText) a.findViewById(R.id.et_phone);
        // A four-digit number is refused with a field error before any request.
        et.setText("0912");
        click(a, R.id.btnLetsGo);
        assertEquals(a.getString(R.string.not_corect_phonenum), et.getError().toString());
        // The operators behind tvDialogCount2 and tvDialogCount4 close the dialog and report the
        // service unavailable.
        for (int d : new int[] { R.id.tvDialogCount2, R.id.tvDialogCount4 }) {
            click(a, R.id.imageView2);
            click(dialog(), d);
            assertFalse(dialog().isShowing());
            msg(a, a.getString(R.string.this_service_is_not_available));
        }
        et.setText("0935" + phone.substring(4));
        // 2500 and an empty amount both fail the multiple-of-1000 rule.
        t(a, R.id.textView6).setText("2500");
        bank(a, R.id.bank_melat);
        click(a, R.id.btnLetsGo);
        msg(a, a.getString(R.string.price_must_be_of_1000));
        t(a, R.id.textView6).setText("");
        click(a, R.id.btnLetsGo);
        msg(a, a.getString(R.string.price_must_be_of_1000));
        t(a, R.id.textView6).setText("2000");
        // A 0921 prefix is refused as unavailable even with a valid amount and bank.
        et.setText("0921" + phone.substring(4));
        click(a, R.id.btnLetsGo);
        msg(a, a.getString(R.string.this_service_is_not_available));
        et.setText(phone);
        offline();
        click(a, R.id.btnLetsGo);
        assertEquals(NO_NET, text(dialog(), R.id.tvtitle));
    }

    @Test
    public void buyCredit() throws Exception {
        // Credit 30000 is shown as formatPrice(3000) followed by the unit text.
        StandInServer.giveCredit(id, 30000);
        CreditActivity c = start(CreditActivity.class, null);
        AppTestSupport.waitFor(() -> (prefs.formatPrice(3000) + " تومان ").equals(text(c, R.id.textView5)));
        // img2 fills in 5000; the USSD code below then carries 50000 and product 999.
        click(c, R.id.img2);
        assertEquals("5000", text(c, R.id.etBillprice));
        bank(c, R.id.bank_melat);
        click(c, R.id.btnLetsGo);
        assertTrue(next(c).getDataString().contains("gateway.php"));
        bank(c, R.id.bank_ussd);
        click(c, R.id.btnLetsGo);
        assertEquals(ChangeLanguageActivity.class.getName(), started(c));
        click(c, R.id.btnLetsGo);
        assertEquals("*724*10176061*50000*" + id + "*999*1*" + phone + "*" + prefs.getMarketId() + "#",
                shadowOf(c).getNextStartedActivity().getData().getSchemeSpecificPart());
        // textView7 opens the credit log; textView8 opens a dialog whose buttons dismiss it, open
        // PinActivity with bank 0, or open the top-up screen paying from credit.
        click(c, R.id.textView7);
        assertEquals(CreditLogActivity.class.getName(), started(c));
        click(c, R.id.textView8);
        click(dialog(), R.id.btnDismiss);
        assertFalse(dialog().isShowing());
        click(c, R.id.textView8);
        click(dialog(), R.id.btnNoSend);
        Intent pin = shadowOf(c).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(0, pin.getIntExtra("bank", 4));
        click(c, R.id.textView8);
        click(dialog(), R.id.btnYesSend);
        // Zeroing the cached credit shows that the top-up screen fetches 3000 again rather than
        // showing the old value.
        prefs.setCreditRemain(0);
        AutoSharjActivity a = start(AutoSharjActivity.class, shadowOf(c).getNextStartedActivity());
        assertEquals(PersianText.reshape("اعتبار"), text(a, R.id.btnSelectBank));
        AppTestSupport.waitFor(() -> prefs.formatPrice(3000).equals(text(a, R.id.tvTotalCredit)));
    }

    @Test
    public void creditRefusals() throws Exception {
        // With username "6", the screen refuses both payment and the credit log with login
        // messages.
        prefs.setUsername("6");
        CreditActivity c = start(CreditActivity.class, null);
        click(c, R.id.btnLetsGo);
        msg(c, c.getString(R.string.please_login_or_signup));
        click(c, R.id.textView7);
        msg(c, c.getString(R.string.signup_to_use_this_service));
        prefs.setUsername(id);
        // A screen started with the real id checks the amount before the network: 1500 and empty
        // fail, then going offline shows the dialog.
        CreditActivity s = start(CreditActivity.class, null);
        t(s, R.id.etBillprice).setText("1500");
        click(s, R.id.btnLetsGo);
        msg(s, s.getString(R.string.price_must_be_of_1000));
        t(s, R.id.etBillprice).setText("");
        click(s, R.id.btnLetsGo);
        msg(s, s.getString(R.string.price_must_be_of_1000));
        t(s, R.id.etBillprice).setText("5000");
        offline();
        click(s, R.id.btnLetsGo);
        assertEquals(NO_NET, text(dialog(), R.id.tvtitle));
    }
}
