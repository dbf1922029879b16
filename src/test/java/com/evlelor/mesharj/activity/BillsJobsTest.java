/*
 * Robolectric tests for paying, saving, sharing and scanning bills, the saved and paid bill
 * reports, the purchase log, support tickets and the USSD result screen, run against the server
 * that StandInServer starts. Screens are started and filled through helpers imported from
 * PinJobsTest, and asynchronous results are polled for with AppTestSupport.waitFor. The
 * SharjTaskLauncher built in setUp sends requests directly. Its callback stores each reply in a
 * field that await polls, parses and clears, so each await takes one reply.
 * StandInServer.markPaid, along with stopping and restarting the server, switches a test between
 * paid, unpaid and unreachable cases.
 */
package com.evlelor.mesharj.activity;

import static com.evlelor.mesharj.AppTestSupport.waitFor;
import static com.evlelor.mesharj.activity.PinJobsTest.click;
import static com.evlelor.mesharj.activity.PinJobsTest.next;
import static com.evlelor.mesharj.activity.PinJobsTest.start;
import static com.evlelor.mesharj.activity.PinJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.evlelor.mesharj.AppTestSupport;
import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.model.BillLogItem;
import com.evlelor.mesharj.network.IntentKeys;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BillsJobsTest {

    /**
     * Two bill id and pay id pairs used across the tests, BID with PID and WID with WPID, plus the
     * store page the rating prompt must open.
     */
    static final String BID = "9403272004129", PID = "95570163", WID = "1064348103115", WPID = "97570237",
            MARKET = "market://details?id=com.evlelor.mesharj";
    PrefsHelper prefs;
    SharjTaskLauncher launcher;
    /**
     * Last reply delivered to the launcher callback. Null means none is pending; await resets it.
     */
    JSONObject reply;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        launcher = new SharjTaskLauncher(RuntimeEnvironment.getApplication());
        launcher.setCallback(j -> reply = j);
    }

    /**
     * Polls until the callback has stored a reply, unwraps it with parseResponse, then clears the
     * field. This way a second await waits for a new reply instead of returning the old one.
     */
    JSONObject await() throws Exception {
        waitFor(() -> reply != null);
        JSONObject j = prefs.parseResponse(reply).getJson();
        reply = null;
        return j;
    }

    /**
     * Registers a fresh phone, stores the returned id as the username, and returns that id.
     */
    String signIn() throws Exception {
        String id = AppTestSupport.signUp(AppTestSupport.newPhone());
        prefs.setUsername(id);
        return id;
    }

    static String text(Object o, int id) {
        // Accepts either an activity, whose decor view is searched, or a view such as a list row.
        View v = o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String to(Activity a) throws Exception {
        return next(a).getComponent().getClassName();
    }

    /** An AppMsg with this text (any text for 0) is shown; then it is cleared. */
    static boolean msg(Activity a, int res) {
        // Idling first attaches a message posted by the preceding click before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View m = a.getWindow().getDecorView().findViewById(android.R.id.message);
        // Clearing happens before the result is returned, so a later msg call, for example in the
        // next loop pass, cannot match a stale message.
        AppMsg.cancelAll(a);
        shadowOf(Looper.getMainLooper()).idle();
        return m != null && (res == 0 || a.getString(res).equals(((TextView) m).getText().toString()));
    }

    /**
     * Marks every NetworkInfo the connectivity service reports as disconnected. This differs from
     * the setDefaultNetworkActive call used in the other test files.
     */
    static void offline() {
        for (NetworkInfo n : ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity")).getAllNetworkInfo())
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Opens a BillActivity with an empty intent and types both ids; an empty string leaves that
     * field blank for the input checks.
     */
    static BillActivity bill(String id, String pay) {
        BillActivity a = start(BillActivity.class, new Intent());
        type(a, R.id.edBillid, id);
        type(a, R.id.edBillpayid, pay);
        return a;
    }

    /** The list with its rows laid out. */
    static ListView list(Activity a, int id) {
        ListView l = (ListView) a.findViewById(id);
        shadowOf(l).populateItems();
        return l;
    }

    static void tap(ListView l, int i) {
        // Lays out the rows first, then clicks row i, passing its position as the id too.
        shadowOf(l).populateItems();
        l.performItemClick(l.getChildAt(i), i, i);
    }

    @Test
    public void payBillByBankThenItsResultAndRating() throws Exception {
        signIn();
        BillActivity a = bill(BID, PID);
        // The bill ids alone fill in the bill type and price before any button is pressed.
        assertEquals(PersianText.reshape("برق"), text(a, R.id.tvbilltype));
        assertEquals(prefs.formatPrice(955000), text(a, R.id.tvBillprice));
        // While the bill is unpaid, pressing pay opens a data:text/html page carrying both ids.
        // The start happens asynchronously, so it is waited for.
        click(a, R.id.btnLetsGo);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        String page = next(a).getDataString();
        assertTrue(page.startsWith("data:text/html,") && page.contains("BillID") && page.contains(BID) && page.contains(PID));
        // Marks the transaction recorded by the first press as paid, so the second press starts
        // the result screen instead of a page.
        StandInServer.markPaid(((BillLogItem) a.transactions.getOrders(false).get(0)).getTid(), BID, PID);
        click(a, R.id.btnLetsGo);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a);
        assertEquals(519, i.getIntExtra("com.evlelor.mesharj.type", 0));
        BillResultActivity r = start(BillResultActivity.class, i);
        // The result screen shows the bill id and formatPrice(95500), while the bill screen above
        // showed formatPrice(955000).
        assertEquals(BID + prefs.formatPrice(95500) + " تومان ", text(r, R.id.textView4) + text(r, R.id.textView6));
        // Both screens must show an icon created from the same drawable resource.
        assertEquals(shadowOf(((ImageView) a.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId(),
                shadowOf(((ImageView) r.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
        assertEquals(1, a.transactions.getOrders(false).size());
        // One transaction is stored, and getOrders(true), which holds the saved bill in
        // saveShareAndScanABill, stays empty, so paying does not also save the bill.
        assertTrue(a.transactions.getOrders(true).isEmpty());
        // With three purchases counted, back on the result screen shows the rating dialog. Yes
        // sets the commented flag, finishes, opens the store page and shows a toast.
        for (int n = 0; n < 3; n++)
            prefs.incrementPurchaseCount();
        r.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.btnYesSend);
        assertTrue(prefs.isBazarCommented() && r.isFinishing());
        assertEquals(MARKET, next(r).getDataString());
        assertEquals(r.getString(R.string.bazar_comment_msg), ShadowToast.getTextOfLatestToast());
        // Starting and then stopping StandInServer leaves it unreachable. A result screen given
        // only a tid and UUID then finishes, and the server is started again afterwards.
        StandInServer.start().stop();
        BillResultActivity down = start(BillResultActivity.class, new Intent().putExtra("com.evlelor.mesharj.data", "{\"tid\":1,\"UUID\":\"u\"}"));
        StandInServer.start();
        assertTrue(down.isFinishing());
    }

    @Test
    public void payBillRefusesWrongInputAndAsksAGuestToSignIn() throws Exception {
        BillActivity a = bill("", "");
        // Three refused inputs: both ids empty, a pay id one digit off PID, and a six-digit pay
        // id. Each must show some message.
        for (String pay : new String[] {"", "95570164", "912345"}) {
            type(a, R.id.edBillid, pay.isEmpty() ? "" : BID);
            type(a, R.id.edBillpayid, pay);
            click(a, R.id.btnLetsGo);
            assertTrue(msg(a, 0));
        }
        // None of these reaches the sign-in question, so no dialog exists yet.
        assertNull(ShadowDialog.getLatestDialog());
        type(a, R.id.edBillpayid, PID);
        click(a, R.id.btnLetsGo);
        // With valid ids and no user, a dialog asks the user to sign in; yes opens LoginActivity
        // with the signup flag set.
        click(ShadowDialog.getLatestDialog(), R.id.btnYesSend);
        Intent login = next(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("signup", false));
        // With a username set and every network disconnected, pay opens a different dialog and
        // starts nothing.
        prefs.setUsername("300");
        offline();
        Dialog d = ShadowDialog.getLatestDialog();
        click(a, R.id.btnLetsGo);
        assertTrue(ShadowDialog.getLatestDialog() != d);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void saveShareAndScanABill() throws Exception {
        BillActivity a = bill("", "");
        click(a, R.id.btnSelectBank);
        // Save checks the bill id first and the pay id second, and each error names the missing
        // field.
        assertEquals(a.getString(R.string.enter_bill_id), a.billIdEdit.getError().toString());
        type(a, R.id.edBillid, BID);
        click(a, R.id.btnSelectBank);
        assertEquals(a.getString(R.string.enter_bill_payid), a.billPayIdEdit.getError().toString());
        type(a, R.id.edBillpayid, PID);
        click(a, R.id.btnSelectBank);
        assertTrue(msg(a, R.string.bill_saved));
        assertEquals(BID, ((BillLogItem) a.transactions.getOrders(true).get(0)).getBillId());
        // Share goes through a chooser. Its text holds both ids and the price as the plain number
        // 955000.
        click(a, R.id.btnshare);
        String shared = next(a).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains(BID) && shared.contains(PID) && shared.contains("955000"));
        // Tapping the image starts a zxing SCAN intent, whose result is fed back through
        // receiveResult.
        click(a, R.id.imageView1);
        Intent scan = next(a);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scan result is WID, then five zeros, then WPID. The screen splits it back into WID
        // and WPID without the zeros and updates the bill type.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", WID + "00000" + WPID));
        assertEquals(WID + WPID, a.billIdEdit.getText().toString() + a.billPayIdEdit.getText());
        assertEquals(PersianText.reshape("آب"), text(a, R.id.tvbilltype));
    }

    @Test
    public void billReportListsSavedAndPaidBillsAndReopensOne() throws Exception {
        signIn();
        BillActivity a = bill(BID, PID);
        // BID and PID are saved, then WID and WPID are paid for, which records a transaction. The
        // page that payment starts is taken and ignored.
        click(a, R.id.btnSelectBank);
        type(a, R.id.edBillid, WID);
        type(a, R.id.edBillpayid, WPID);
        click(a, R.id.btnLetsGo);
        next(a);
        ActivityController<BillLogActivity> c = Robolectric.buildActivity(BillLogActivity.class, new Intent()).setup();
        BillLogActivity l = c.get();
        ListView lv = list(l, R.id.listView_log);
        // Before anything is paid, the log lists both bills.
        assertEquals(2, lv.getCount());
        int tid = 0; // the saved bill has tid 0
        // Adding up the tids of getOrders(true) gives the tid of the WID payment, because the
        // saved bill adds 0.
        for (Object o : a.transactions.getOrders(true))
            tid += ((BillLogItem) o).getTid();
        StandInServer.markPaid(tid, WID, WPID);
        click(l, R.id.tabReport2);
        // The activity is paused while loadHistory fetches the history through this test's
        // launcher. The paid tab has no adapter until resume, after which the list fills
        // asynchronously.
        c.pause();
        launcher.loadHistory();
        await();
        assertNull(lv.getAdapter());
        c.resume();
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getCount());
        View row = list(l, R.id.listView_log).getChildAt(0);
        // The paid row joins the bill type, formatPrice(97500) and WID.
        assertEquals("آب" + prefs.formatPrice(97500) + " تومان " + WID,
                text(row, R.id.tvName) + text(row, R.id.tvPrice) + text(row, R.id.tvPhoneNumber));
        tap(lv, 0);
        // Tapping a paid row starts nothing.
        assertNull(shadowOf(l).getNextStartedActivity());
        click(l, R.id.tabReport1);
        // Back on the first tab only the saved BID bill remains. Tapping it reopens BillActivity
        // with its ids, and the price is refilled.
        assertEquals(1, list(l, R.id.listView_log).getCount());
        tap(lv, 0);
        Intent again = next(l);
        assertEquals(PID, again.getStringExtra(IntentKeys.BILL_PAY_ID));
        BillActivity b = start(BillActivity.class, again);
        assertEquals(BID, b.billIdEdit.getText().toString());
        assertEquals(prefs.formatPrice(955000), text(b, R.id.tvBillprice));
        // An explicit BILL_PAY_ID extra is shown as given, even one that does not pair with BID.
        again.putExtra(IntentKeys.BILL_PAY_ID, "220000012345");
        assertEquals("220000012345", start(BillActivity.class, again).billPayIdEdit.getText().toString());
    }

    @Test
    public void paidBillsTabNeedsSignInAndNetwork() throws Exception {
        BillLogActivity l = start(BillLogActivity.class, new Intent());
        click(l, R.id.tabReport2);
        // A guest is told to sign in; once offline, the network message is shown instead, and
        // tabType stays 1 in both cases.
        assertTrue(msg(l, R.string.please_login_or_signup));
        offline();
        click(l, R.id.tabReport2);
        assertTrue(msg(l, R.string.no_internet_connection_error));
        assertEquals(1, l.tabType);
    }

    @Test
    public void purchaseLogMergesTheServerReportAndOpensResults() throws Exception {
        String id = signIn(), phone = AppTestSupport.newPhone();
        OrderDao dao = new OrderDao(RuntimeEnvironment.getApplication());
        dao.open();
        // This order is inserted locally and linked to its server tid by updateOrder. The second
        // purchase, started with row 0, has no local row and is the one marked paid.
        long row = dao.insertOrder("a@b.c", phone, 20000, "1", 1, 1, 1, 1);
        launcher.startPurchase(phone, 20000, "1", 1, 1, 1, row, null);
        JSONObject o = await();
        dao.updateOrder(row, o.getString("tid"), o.getJSONObject("values").getString("UUID"));
        launcher.startPurchase(phone, 20000, "1", 1, 1, 1, 0, null);
        int paid = await().getInt("tid");
        StandInServer.markPaid(paid);
        ActivityController<PurchaseLogActivity> pc = Robolectric.buildActivity(PurchaseLogActivity.class, new Intent()).setup();
        PurchaseLogActivity p = pc.get();
        ListView lv = list(p, R.id.listView_log);
        // Before any refresh, only the local order is listed.
        assertEquals(1, lv.getCount());
        assertEquals(phone, text(lv.getChildAt(0), R.id.tvPhoneNumber));
        // Refresh as user 6 shows the sign-up message; as the real user it goes on to fetch the
        // report.
        prefs.setUsername("6");
        click(p, R.id.btnRefresh);
        assertTrue(msg(p, R.string.signup_to_use_this_service));
        prefs.setUsername(id);
        click(p, R.id.btnRefresh);
        // Pause, load the history directly, then resume and wait until the merged list holds both
        // purchases.
        pc.pause();
        launcher.loadHistory();
        await();
        pc.resume();
        waitFor(() -> lv.getCount() == 2);
        // Each row opens PinResultActivity with type 515. The paid tid lists one item, and the
        // unpaid one sends the user on to ErrorPage.
        for (int i = 0; i < 2; i++) {
            tap(lv, i);
            Intent r = next(p);
            assertEquals(515, r.getIntExtra("com.evlelor.mesharj.type", 0));
            PinResultActivity s = start(PinResultActivity.class, r);
            if (new JSONObject(r.getStringExtra("com.evlelor.mesharj.data")).getInt("tid") == paid)
                assertEquals(1, ((ListView) s.findViewById(R.id.list)).getCount());
            else
                assertEquals(ErrorPage.class.getName(), to(s));
        }
        offline();
        // Offline, tapping a row shows the network message instead of opening a result.
        tap(lv, 0);
        assertTrue(msg(p, R.string.no_internet_connection_error));
        // A report passed straight to onServerResponse with a new tid, paid + 1000, adds a row and
        // stores its phone under that tid.
        p.onServerResponse(new JSONObject("{\"error\":false,\"type\":\"purchasereport\",\"data\":{\"records\":[{\"opr\":1,\"cnt\":1,\"mob\":\""
                + phone + "\",\"stt\":1,\"dsc\":\"d\",\"amt\":20000,\"prc\":20000,\"tid\":" + (paid + 1000) + ",\"dtm\":\"2026-03-21 12:00:00\",\"typ\":14}]}}"));
        assertEquals(2, lv.getCount());
        assertEquals(phone, dao.getPhoneByTid(paid + 1000));
    }

    @Test
    public void ticketsAreListedAddedAndAnswered() throws Exception {
        SupportActivity g = start(SupportActivity.class, new Intent());
        // Without sign-in the screen shows the not-available notice and disables the add button.
        assertEquals(View.VISIBLE, g.findViewById(R.id.tvFeatureNotAvailable).getVisibility());
        assertFalse(g.findViewById(R.id.btadd).isEnabled());
        signIn();
        SupportActivity s = start(SupportActivity.class, new Intent());
        // Signed in with no tickets, the add-first button appears once loading ends.
        waitFor(() -> s.findViewById(R.id.btn_addticketfirst).getVisibility() == View.VISIBLE);
        click(s, R.id.btadd);
        AddTicket t = start(AddTicket.class, next(s));
        type(t, R.id.etTitle, "help");
        type(t, R.id.etMsgTicket, "first");
        click(t, R.id.btnSendTicket);
        waitFor(t::isFinishing);
        click(s, R.id.btRefresh);
        ListView lv = (ListView) s.findViewById(R.id.listView_support);
        waitFor(() -> lv.getCount() == 1);
        View row = list(s, R.id.listView_support).getChildAt(0);
        // Refresh lists the new ticket with its reshaped title, a status label and a non-empty
        // time.
        assertEquals(PersianText.reshape("help") + "بررسی نشده", text(row, R.id.tvTitle) + text(row, R.id.tvivStatus));
        assertFalse(text(row, R.id.tvTime).isEmpty());
        tap(lv, 0);
        // The chat shows the first message. A reply makes two and shows the sent message, and a
        // fresh chat screen loads both.
        ChatSupportActivity c = start(ChatSupportActivity.class, next(s));
        ListView cl = (ListView) c.findViewById(R.id.listView_support);
        waitFor(() -> cl.getAdapter() != null && cl.getCount() == 1);
        type(c, R.id.etReply, "second");
        click(c, R.id.btnSend);
        waitFor(() -> cl.getCount() == 2);
        assertTrue(msg(c, R.string.support_msg_sent));
        ChatSupportActivity c2 = start(ChatSupportActivity.class, c.getIntent());
        waitFor(() -> ((ListView) c2.findViewById(R.id.listView_support)).getCount() == 2);
        ShadowLog.clear();
        // With the server stopped, a new chat screen logs a line starting with OnServer ex. After
        // the restart, a reply sent from that screen leaves its list with one entry.
        StandInServer.start().stop();
        ChatSupportActivity f = start(ChatSupportActivity.class, c.getIntent());
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(e -> e.msg.startsWith("OnServer ex")));
        StandInServer.start();
        type(f, R.id.etReply, "third");
        click(f, R.id.btnSend);
        waitFor(() -> ((ListView) f.findViewById(R.id.listView_support)).getCount() == 1);
    }

    @Test
    public void ussdResultShowsThePurchaseAndAsksForARatingEveryFifthTime() throws Exception {
        // The price extra is 20000, and the expected price text is the reshaped 2000 followed by
        // the currency word.
        Intent i = new Intent().putExtra("code", "*1#").putExtra("com.evlelor.mesharj.phonenumber", "09121234567")
                .putExtra("com.evlelor.mesharj.price", 20000).putExtra("com.evlelor.mesharj.chtype", 1).putExtra("operator", 1);
        USSDResultActivity u = start(USSDResultActivity.class, i);
        assertEquals("09121234567" + PersianText.reshape("2000 تومان ") + PersianText.reshape("پین ایرانسل"),
                text(u, R.id.tvPhone) + text(u, R.id.tvPrice) + text(u, R.id.tvChargeType));
        // Retry opens SupportActivity and help opens UssdHelp. Back opens the main screen without
        // any rating dialog.
        click(u, R.id.btnRetry);
        assertEquals(SupportActivity.class.getName(), to(u));
        click(u, R.id.btnUSSDHelp);
        assertEquals(UssdHelp.class.getName(), to(u));
        u.onBackPressed();
        assertEquals(MainActivitySharjapp.class.getName(), to(u));
        assertNull(ShadowDialog.getLatestDialog());
        // After three more counted purchases, back asks for a rating. Yes goes to the main screen,
        // then opens the store page and sets the commented flag.
        for (int n = 0; n < 3; n++)
            prefs.incrementPurchaseCount();
        USSDResultActivity v = start(USSDResultActivity.class, i);
        v.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.btnYesSend);
        assertEquals(MainActivitySharjapp.class.getName(), to(v));
        assertEquals(MARKET, next(v).getDataString());
        assertTrue(prefs.isBazarCommented());
        // Started without extras, the screen finishes at once.
        assertTrue(start(USSDResultActivity.class, new Intent()).isFinishing());
        // Five more increments with the flag cleared bring the dialog back. With checkActivities
        // on, Robolectric refuses starts it cannot resolve, yet back must still lead to the main
        // screen.
        for (int n = 0; n < 5; n++)
            prefs.incrementPurchaseCount();
        prefs.setBazarCommentStatus(false);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        USSDResultActivity w = start(USSDResultActivity.class, i);
        w.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.btnYesSend);
        assertEquals(MainActivitySharjapp.class.getName(), to(w));
    }
}
