/*
 * Walks the PIN purchase screens under Robolectric: choosing count, bank, price and amount on
 * PinActivity, then paying as a guest by bank, by credit or by USSD, and the first-visit tour.
 * Small helpers find, click and type into views in an activity, dialog or view alike. next() waits
 * for and consumes each started intent, which start() turns into the following screen. Between
 * steps the tests change StandInServer state (credit, paid orders) to push a flow forward. They
 * read the outcome through PrefsHelper, OrderDao and the started intents.
 */
package com.evlelor.mesharj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.espian.showcaseview.ShowcaseView;
import com.evlelor.mesharj.AppTestSupport;
import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.model.PurchaseRecord;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PinJobsTest {

    /**
     * Recreated in setUp for each test; used to store the username and to read credit, price
     * formatting and the comment flag.
     */
    private PrefsHelper prefs;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next(Activity a) throws Exception {
        // Polls because some screens start their next activity only after background work. It then
        // removes the intent, so a later call waits for a new start.
        AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static View v(Object o, int id) {
        // Chooses findViewById by runtime type, treating anything that is neither an Activity nor
        // a Dialog as a View; other objects throw ClassCastException.
        return o instanceof Activity ? ((Activity) o).findViewById(id) : o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((View) o).findViewById(id);
    }

    static void click(Object o, int id) {
        v(o, id).performClick();
    }

    static TextView type(Object o, int id, String s) {
        TextView t = (TextView) v(o, id);
        t.setText(s);
        return t;
    }

    /**
     * Depth-first search for any TextView whose text exactly equals text, used to find messages
     * and tour titles anywhere in a view tree.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text))
                return true;
        return false;
    }

    /**
     * Idles first so a message posted to the main thread is on screen before the decor view is
     * searched for the string resource.
     */
    static boolean msg(Activity a, int res) {
        shadowOf(Looper.getMainLooper()).idle();
        return shows(a.getWindow().getDecorView(), a.getString(res));
    }

    /**
     * Registers a fresh phone and stores the returned id as the username, so later credit requests
     * are made for that account.
     */
    String signUp() throws Exception {
        String id = AppTestSupport.signUp(AppTestSupport.newPhone());
        prefs.setUsername(id);
        return id;
    }

    /**
     * Opens the count dialog through imageView2 and the bank dialog through btnSelectBank, clicks
     * the given item id in each, then sets the price and count rating bars.
     */
    static PinActivity choose(int countItem, int bankItem, int price, int count) {
        PinActivity a = start(PinActivity.class, new Intent());
        click(a, R.id.imageView2);
        click(ShadowDialog.getLatestDialog(), countItem);
        click(a, R.id.btnSelectBank);
        click(ShadowDialog.getLatestDialog(), bankItem);
        ((RatingBar) a.findViewById(R.id.ratingBar1)).setRating(price);
        ((RatingBar) a.findViewById(R.id.RatingBar2)).setRating(count);
        return a;
    }

    static void payAsGuest(PinActivity a, String phone) {
        click(a, R.id.btnLetsGo);
        Dialog d = ShadowDialog.getLatestDialog();
        // "0912" is too short, so the first submit must set an error and keep the dialog open; the
        // full phone then closes it.
        TextView et = type(d, R.id.etPhoneNumberpayment, "0912");
        click(d, R.id.btnpayment);
        assertNotNull(et.getError());
        assertTrue(d.isShowing());
        type(d, R.id.etPhoneNumberpayment, phone);
        click(d, R.id.btnpayment);
        assertFalse(d.isShowing());
    }

    @Test
    public void guestPaysByBankThenTheLogShowsFailureAndLaterThePins() throws Exception {
        PinActivity a = choose(R.id.tvDialogCount3, R.id.bank_melat, 3, 2);
        assertEquals(1, a.operator);
        // Two pins are chosen here, and the result screen later shows 5000 per pin, so the
        // expected total is 2 × 5000 = 10000.
        String total = prefs.formatPrice(10000) + PersianText.reshape(" تومان");
        assertEquals(total, ((TextView) a.findViewById(R.id.tvSumFactor)).getText().toString());
        assertEquals("2" + PersianText.reshape(" عدد "), ((TextView) a.findViewById(R.id.tvTransaction)).getText().toString());
        String phone = AppTestSupport.newPhone();
        payAsGuest(a, phone);
        Intent gateway = next(a);
        // The bank gateway opens in the browser package with an inline data:text/html page.
        assertEquals("com.android.browser", gateway.getComponent().getPackageName());
        assertTrue(gateway.getDataString().startsWith("data:text/html,"));
        OrderDao dao = new OrderDao(a);
        dao.open();
        // The order is stored before payment with state 0 and a positive tid, which the later
        // steps use to mark it paid.
        PurchaseRecord order = (PurchaseRecord) dao.getTransactions().get(0);
        assertEquals(phone, order.getPhone());
        assertEquals(0, order.getState());
        assertTrue(order.getTid() > 0);

        click(a, R.id.btnGoPinResult);
        PurchaseLogActivity log = start(PurchaseLogActivity.class, next(a));
        ListView list = (ListView) log.findViewById(R.id.listView_log);
        // The row is built straight from the adapter so the click has a view to pass even if the
        // list has not been laid out.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        PinResultActivity failed = start(PinResultActivity.class, next(log));
        // For an unpaid order the result screen finishes itself and starts ErrorPage.
        assertTrue(failed.isFinishing());
        ErrorPage error = start(ErrorPage.class, next(failed));
        click(error, R.id.btnSendTicket);
        Intent ticket = next(error);
        assertEquals(AddTicket.class.getName(), ticket.getComponent().getClassName());
        // The ticket message ends with ": " followed by the order's tid.
        assertTrue(ticket.getStringExtra("com.evlelor.mesharj.ticket.message").endsWith(": " + order.getTid()));
        // With the server down, the result screen still finishes but starts nothing.
        StandInServer.start().stop();
        PinResultActivity down = start(PinResultActivity.class, failed.getIntent());
        StandInServer.start();
        assertTrue(down.isFinishing());
        assertNull(shadowOf(down).getNextStartedActivity());

        // Once the server marks the order paid, reopening it lists both pins at 5000 each and
        // updates the stored state to 1.
        StandInServer.markPaid(order.getTid());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        PinResultActivity result = start(PinResultActivity.class, next(log));
        assertFalse(result.isFinishing());
        assertEquals(2, ((ListView) result.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(prefs.formatPrice(5000) + " تومانی", ((TextView) result.findViewById(R.id.textView1)).getText().toString());
        assertEquals(1, ((PurchaseRecord) dao.getTransactions().get(0)).getState());
    }

    @Test
    public void creditPurchaseListsThePinsWithTheirActions() throws Exception {
        String id = signUp();
        PinActivity a = choose(R.id.tvDialogCount3, R.id.bank_ehtebar, 1, 2);
        // Waits until the credit fetch shows 0; paying then only shows the insufficient-credit
        // message.
        AppTestSupport.waitFor(() -> prefs.formatPrice(0).equals(((TextView) a.findViewById(R.id.tvTotalCredit)).getText().toString()));
        click(a, R.id.btnLetsGo);
        assertTrue(msg(a, R.string.unsofficient_credit));

        StandInServer.giveCredit(id, 100000);
        // Picking the credit bank again fetches the credit anew, which now shows 10000.
        click(a, R.id.btnSelectBank);
        click(ShadowDialog.getLatestDialog(), R.id.bank_ehtebar);
        AppTestSupport.waitFor(() -> prefs.formatPrice(10000).equals(((TextView) a.findViewById(R.id.tvTotalCredit)).getText().toString()));
        click(a, R.id.btnLetsGo);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.etPasswordCredit, "secret1");
        click(d, R.id.btnCredit);
        Intent i = next(a);
        assertEquals(517, i.getIntExtra("com.evlelor.mesharj.type", 0));
        // After two pins at 1000 each, 10000 − 2 × 1000 leaves 8000 in the stored credit.
        assertEquals(8000, prefs.getCreditRemain());

        PinResultActivity r = start(PinResultActivity.class, i);
        assertEquals(prefs.formatPrice(1000) + " تومانی", ((TextView) r.findViewById(R.id.textView1)).getText().toString());
        ListView list = (ListView) r.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The expected pin is the first entry of the "sharj" array in the JSON data extra that the
        // result screen receives.
        String pin = new JSONObject(i.getStringExtra("com.evlelor.mesharj.data")).getJSONArray("sharj").getJSONObject(0).getString("pin");
        View row = list.getAdapter().getView(0, null, list);
        click(row, R.id.expandable_toggle_button);
        assertEquals(View.VISIBLE, row.findViewById(R.id.expandable).getVisibility());
        int[] ids = { R.id.tvDoSharj, R.id.ivAmazing, R.id.ivSpecial };
        String[] codes = { "*141*", "*144*", "*145*" };
        // Each of the three actions dials its prefix plus the pin plus "#", encoded with
        // Uri.encode so that # becomes %23.
        for (int k = 0; k < 3; k++) {
            row.findViewById(ids[k]).performClick();
            Intent call = next(r);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:" + Uri.encode(codes[k] + pin + "#"), call.getDataString());
        }
        row.findViewById(R.id.ivBankSharj).performClick();
        assertEquals(1, r.pinManager.getCards().size());
        assertTrue(msg(r, R.string.sharj_saved_in_bank));
        row.findViewById(R.id.ivSendCharge).performClick();
        // Sharing starts a chooser; the share text sits in the intent wrapped under EXTRA_INTENT.
        Intent share = next(r).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(r.operatorName + "   PIN: " + pin, share.getStringExtra(Intent.EXTRA_TEXT));

        // The first two back presses on fresh result screens finish them. The third shows the
        // rating dialog and keeps the activity open. Accepting it opens the market page, shows a
        // toast, finishes the activity and records the comment flag.
        r.goBack(null);
        assertTrue(r.isFinishing());
        start(PinResultActivity.class, i).goBack(null);
        PinResultActivity third = start(PinResultActivity.class, i);
        third.goBack(null);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing() && !third.isFinishing());
        click(rate, R.id.btnYesSend);
        assertEquals("market://details?id=com.evlelor.mesharj", next(third).getDataString());
        assertEquals(third.getString(R.string.bazar_comment_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(third.isFinishing() && prefs.isBazarCommented());
    }

    @Test
    public void creditDialogRefusesShortInputAndSendsThePasswordReset() throws Exception {
        String id = signUp();
        StandInServer.giveCredit(id, 100000);
        PinActivity a = choose(R.id.tvDialogCount1, R.id.bank_ehtebar, 1, 1);
        // Waits for the stored credit to reach 10000 so the credit dialog opens instead of the
        // insufficient-credit message.
        AppTestSupport.waitFor(() -> prefs.getCreditRemain() == 10000);
        click(a, R.id.btnLetsGo);
        Dialog d = ShadowDialog.getLatestDialog();
        // The forget-password button swaps in wrapRelLayout2. There a four-digit phone gets an
        // error, while a full phone sends "pass*" plus the phone by SMS and hides the section.
        click(d, R.id.btn_forget_pass);
        assertEquals(View.VISIBLE, v(d, R.id.wrapRelLayout2).getVisibility());
        click(d, R.id.btnRequestpass);
        assertNotNull(type(d, R.id.etPhoneNumberCredit, "1234").getError());
        String phone = AppTestSupport.newPhone();
        type(d, R.id.etPhoneNumberCredit, phone);
        click(d, R.id.btnRequestpass);
        assertEquals("pass*" + phone, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(View.GONE, v(d, R.id.wrapRelLayout2).getVisibility());
        click(d, R.id.btn_forget_pass);
        // Dismiss inside the reset section returns to the password section, wrapRelLayout1,
        // without closing the dialog; only a second dismiss closes it.
        click(d, R.id.btnDismiss);
        assertEquals(View.VISIBLE, v(d, R.id.wrapRelLayout1).getVisibility());
        assertTrue(d.isShowing());
        // A four-character password is refused with the length error and keeps the dialog open.
        TextView pass = type(d, R.id.etPasswordCredit, "1234");
        click(d, R.id.btnCredit);
        assertEquals(a.getString(R.string.not_corect_lengthpass), pass.getError().toString());
        assertTrue(d.isShowing());
        click(d, R.id.btnDismiss);
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void offlineByUssdShowsTheGuideFirstThenDials() throws Exception {
        // PinActivity opens with no choices made. The first guest payment shows
        // ChangeLanguageActivity as a guide, and the second one dials.
        PinActivity a = start(PinActivity.class, new Intent());
        String phone = AppTestSupport.newPhone();
        payAsGuest(a, phone);
        assertEquals(ChangeLanguageActivity.class.getName(), next(a).getComponent().getClassName());
        payAsGuest(a, phone);
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        String code = Uri.decode(call.getData().getSchemeSpecificPart());
        // The dialed code must contain the guest phone between fixed parts and variable numbers,
        // ending in #.
        assertTrue(code, code.matches("\\*724\\*10176061\\*\\d+\\*6\\*\\d+\\*1\\*" + phone + "\\*\\d+#"));
        // Returning from the call starts USSDResultActivity with the same code and phone as
        // extras.
        shadowOf(a).receiveResult(call, Activity.RESULT_OK, null);
        Intent result = next(a);
        assertEquals(USSDResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(code, result.getStringExtra("code"));
        assertEquals(phone, result.getStringExtra("com.evlelor.mesharj.phonenumber"));
        start(USSDResultActivity.class, result);
    }

    @Test
    public void firstVisitTourStepsThroughItsTargets() {
        // The four tour titles in the order their showcases are expected to appear on top of the
        // content view.
        int[] steps = { R.string.sv_title_pin_operator, R.string.sv_title_pin_price, R.string.sv_title_pin_count, R.string.sv_title_pin_bank };
        for (int bank : new int[] { 0, 4 }) {
            // Clearing the general preferences makes each run a first visit, so the tour starts
            // again.
            RuntimeEnvironment.getApplication().getSharedPreferences("com.evlelor.mesharj.preferences.general", 0).edit().clear().commit();
            PinActivity a = start(PinActivity.class, new Intent().putExtra("bank", bank));
            ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
            for (int t : steps) {
                View top = content.getChildAt(content.getChildCount() - 1);
                // With bank 4 the count step is skipped: no showcase is checked or clicked for it,
                // and the bank title is expected next.
                if (bank == 4 && t == R.string.sv_title_pin_count)
                    continue;
                assertTrue(top instanceof ShowcaseView && shows(top, a.getString(t)));
                top.performClick();
            }
            // After the last step no ShowcaseView remains as the topmost child.
            assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ShowcaseView);
        }
    }
}
