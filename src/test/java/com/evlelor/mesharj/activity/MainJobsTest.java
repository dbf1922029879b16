/*
 * Robolectric tests for the app's launch, the first-run pager, the main screen's buttons and USSD
 * shortcuts, the antenna and urgent phone dialogs, login and sign-up, the password-reset SMS, the
 * profile and the failed-payment page. Start.launch starts the app; mainScreen first sets
 * firststarthelp to false in preferences and waits out startup. Buttons are found by their visible
 * text through find, which skips hidden subtrees. Delayed UI work is run by idling the main looper
 * for a given time, and started screens are read from the shadow activity or built with follow.
 */
package com.evlelor.mesharj.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evlelor.mesharj.AppTestSupport;
import com.evlelor.mesharj.R;
import com.evlelor.mesharj.Start;
import com.evlelor.mesharj.network.PrefsHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    static void idle(int ms) {
        // Advances the main looper clock by ms and runs every task that falls due within that
        // time, such as the pager's scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The shown view under root with this text, or null. */
    static TextView find(View root, String text) {
        // A hidden view hides its whole subtree, so only text the user can see is matched. A
        // hidden copy of a label is never returned for tapping.
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    static void tap(Activity a, String text) {
        // If no shown view has this text, find returns null and the click throws, which fails the
        // test.
        find(a.getWindow().getDecorView(), text).performClick();
    }

    /** Taps a button of the first-run pager's current page. */
    static void page(ViewPager pager, String text) {
        // The pager keeps neighbouring pages as children. The current page is the one whose left
        // edge equals the scroll offset, so only its button is tapped.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) find(pager.getChildAt(i), text).performClick();
        // The wait lets the page change settle, and computeScroll applies the final offset, so the
        // next page call picks the new page.
        idle(500);
        pager.computeScroll();
    }

    /** The first-run pager, turned to its last page. */
    static ViewPager lastPage(Activity m) {
        ViewPager pager = m.findViewById(R.id.viewpager_layout);
        // Two Next taps take page 0 to page 2, where Start, Sign up and Log in are tapped in the
        // tests.
        page(pager, "Next");
        page(pager, "Next");
        return pager;
    }

    static boolean shows(Activity a, String text) {
        // Waits 100 ms so a posted message or dialog is in place before the search.
        idle(100);
        return find(a.getWindow().getDecorView(), text) != null;
    }

    static boolean shows(Activity a, int text) {
        return shows(a, a.getString(text));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String error(Activity a, int id) {
        // Throws NullPointerException, failing the test, when the field has no error.
        return ((EditText) a.findViewById(id)).getError().toString();
    }

    static String opened(Activity a) {
        // Takes the next started intent and returns its target class; a test checks one start per
        // call.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static String dialled(Activity a) {
        // Asserts the start is ACTION_CALL and returns the dialled text, for example
        // *155*09123456789#.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, i.getAction());
        return i.getData().getSchemeSpecificPart();
    }

    /** The main screen of a started app, after the first run and the intro. */
    static ActivityController<Activity> mainScreen() throws Exception {
        // Setting firststarthelp to false skips the pager, and the 3000 ms idle lets startup
        // finish before the main screen is used.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evlelor.mesharj.preferences.general", 0).edit()
                .putBoolean("firststarthelp", false).commit();
        ActivityController<Activity> c = Start.launch();
        idle(3000);
        return c;
    }

    static <T extends Activity> T follow(Activity from, Class<T> c) {
        // Builds an activity from the next started intent, so its extras arrive; the class comes
        // from the caller and is not read from the intent.
        return Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void firstStartShowsPagerThenMainScreen() throws Exception {
        MainActivitySharjapp m = (MainActivitySharjapp) Start.launch().get();
        // The web view has already loaded a page whose query starts with userid.
        assertTrue(shadowOf((WebView) m.findViewById(R.id.webView1)).getLastLoadedUrl().startsWith("https://www.topup-service.example/ads/?userid="));
        ViewPager pager = m.findViewById(R.id.viewpager_layout);
        // On first start the pager is shown, the main wrapper is hidden and the PIN button is
        // invisible.
        assertTrue(pager.isShown());
        assertFalse(m.findViewById(R.id.wrapMain).isShown());
        assertEquals(View.INVISIBLE, m.pinButton.getVisibility());
        // Next and Back each move one page. Start on page 2 hides the pager and shows the four
        // service buttons.
        page(pager, "Next");
        assertEquals(1, pager.getCurrentItem());
        page(pager, "Back");
        assertEquals(0, pager.getCurrentItem());
        page(pager, "Next");
        page(pager, "Next");
        assertEquals(2, pager.getCurrentItem());
        page(pager, "Back");
        assertEquals(1, pager.getCurrentItem());
        page(pager, "Next");
        page(pager, "Start");
        assertFalse(pager.isShown());
        for (View b : new View[]{m.pinButton, m.autoSharjButton, m.billButton, m.ehtebarButton}) assertTrue(b.isShown());
        // A second launch does not show the pager once the first run has been completed.
        assertFalse(((MainActivitySharjapp) Start.launch().get()).findViewById(R.id.wrapViewPager).isShown());
    }

    @Test
    public void serviceButtonsOpenTheirScreens() throws Exception {
        Activity m = mainScreen().get();
        // A guest sees the sign-up button, and llWrapTVtop is hidden.
        assertTrue(m.findViewById(R.id.btnSabtenam).isShown());
        assertFalse(m.findViewById(R.id.llWrapTVtop).isShown());
        // Button labels and screens are parallel arrays paired by index, and opened checks one
        // start per tap.
        String[] buttons = {"PIN", "Top-up", "Bill", "Credit", "Profile", "Sign up", "Operators", "Charge bank", "Support", "About"};
        Class<?>[] screens = {PinActivity.class, AutoSharjActivity.class, BillActivity.class, CreditActivity.class, ProfileActivity.class,
                LoginActivity.class, OperatorsActivity.class, SharjBankActivity.class, SupportActivity.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(m, buttons[i]);
            assertEquals(screens[i].getName(), opened(m));
        }
    }

    @Test
    public void ussdShortcutsFollowTheSimOperator() throws Exception {
        Activity m = mainScreen().get();
        // Each row holds a SIM operator name, its Get charge code and its Internet code; null
        // means Internet starts nothing for that operator.
        String[][] codes = {{"Irancell", "*141*1#", "*141*10#"}, {"MCI", "*140*11#", "*111*32*0#"}, {"RighTel", "*140#", null}};
        for (String[] c : codes) {
            // The SIM name changes between taps, so each tap must pick its code from the operator
            // set at that moment.
            shadowOf(m.getSystemService(TelephonyManager.class)).setSimOperatorName(c[0]);
            tap(m, "Get charge");
            assertEquals(c[1], dialled(m));
            tap(m, "Internet");
            if (c[2] == null) assertNull(shadowOf(m).getNextStartedActivity());
            else assertEquals(c[2], dialled(m));
        }
    }

    @Test
    public void antennaDialogDialsAPickedContact() throws Exception {
        Activity m = mainScreen().get();
        tap(m, "Antenna");
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnaddphone1).performClick();
        // The antenna dialog's add-phone button starts ACTION_PICK for a result.
        Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1");
        // The cursor returns the same text for any column. The screen turns +98 912-345 6789 into
        // 09123456789: the separators go and 98 becomes a leading 0.
        shadowOf(m.getContentResolver()).setCursor(contact, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return "+98 912-345 6789"; }
            public void close() {}
        });
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("09123456789", ((EditText) d.findViewById(R.id.etDialogPhone)).getText().toString());
        // Activating dials the phone wrapped as *155*...# and closes the dialog.
        d.findViewById(R.id.dialogbtnactive).performClick();
        assertEquals("*155*09123456789#", dialled(m));
        assertFalse(d.isShowing());
    }

    @Test
    public void urgentDialogRefusesBadPhonesAndCloses() throws Exception {
        Activity m = mainScreen().get();
        tap(m, "Urgent");
        Dialog d = ShadowDialog.getLatestDialog();
        EditText phone = d.findViewById(R.id.etDialogPhone);
        // An empty phone and the four-digit 0912 get different errors, and nothing is dialled;
        // dismiss then closes the dialog.
        d.findViewById(R.id.dialogbtnactive).performClick();
        assertEquals(m.getString(R.string.empty_phone), phone.getError().toString());
        phone.setText("0912");
        d.findViewById(R.id.dialogbtnactive).performClick();
        assertEquals(m.getString(R.string.not_corect_phonenum), phone.getError().toString());
        assertNull(shadowOf(m).getNextStartedActivity());
        d.findViewById(R.id.dialogbtndismic).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void rateNeedsNetworkAndGiftOpensItsPage() throws Exception {
        Activity m = mainScreen().get();
        // Rate starts ACTION_EDIT on the store page and shows a toast, and Gift opens its web
        // page. With the default network inactive, rate starts nothing and shows the network
        // message.
        m.findViewById(R.id.ll_bazarComment).performClick();
        Intent rate = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("market://details?id=com.evlelor.mesharj", rate.getDataString());
        assertEquals(m.getString(R.string.bazar_comment_msg), ShadowToast.getTextOfLatestToast());
        tap(m, "Gift");
        assertEquals("http://topup-service.example/gift.php", shadowOf(m).getNextStartedActivity().getDataString());
        shadowOf(m.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        m.findViewById(R.id.ll_bazarComment).performClick();
        assertNull(shadowOf(m).getNextStartedActivity());
        assertTrue(shows(m, R.string.no_internet_connection_error));
    }

    @Test
    public void signUpFromTheFirstStartSignsTheUserIn() throws Exception {
        ActivityController<Activity> c = Start.launch();
        page(lastPage(c.get()), "Sign up");
        LoginActivity l = follow(c.get(), LoginActivity.class);
        assertTrue(l.findViewById(R.id.scrollView2).isShown());
        String phone = AppTestSupport.newPhone();
        // A new phone, a valid email and matching six-character passwords sign up. The new id,
        // read as an int, must be above 200.
        type(l, R.id.etPhoneSignUp, phone);
        type(l, R.id.etEmailSignUp, "n@m.io");
        type(l, R.id.etPassSignUp, "pass12");
        type(l, R.id.etRepeatPassSignUp, "pass12");
        tap(l, "Sign up");
        AppTestSupport.waitFor(l::isFinishing);
        PrefsHelper p = new PrefsHelper(l);
        assertTrue(Integer.parseInt(p.getUsername()) > 200);
        assertEquals(phone, p.getPhoneNumber());
        assertEquals("n@m.io", p.getEmail());
        // Pause and resume make the main screen show the new id and hide the sign-up button.
        c.pause().resume();
        assertEquals(p.getUsername(), text(c.get(), R.id.tvUserId));
        assertFalse(c.get().findViewById(R.id.btnSabtenam).isShown());
    }

    @Test
    public void loginFromTheFirstStartStoresTheAccount() throws Exception {
        String phone = AppTestSupport.newPhone();
        String id = AppTestSupport.signUp(phone);
        // The main screen below shows formatPrice(4000) for a credit of 40000 given here, one
        // tenth of it.
        StandInServer.giveCredit(id, 40000);
        ActivityController<Activity> c = Start.launch();
        page(lastPage(c.get()), "Log in");
        LoginActivity l = follow(c.get(), LoginActivity.class);
        type(l, R.id.etPhoneLogin, phone);
        tap(l, "Log in with password");
        // The login expects secret1 to work for an account made by AppTestSupport.signUp.
        type(l, R.id.etPassLogin, "secret1");
        l.findViewById(R.id.btnLogin).performClick();
        AppTestSupport.waitFor(l::isFinishing);
        PrefsHelper p = new PrefsHelper(l);
        assertEquals(id, p.getUsername());
        assertEquals("a@b.c", p.getEmail());
        assertEquals(phone, p.getPhoneNumber());
        c.pause().resume();
        assertEquals(id + p.formatPrice(4000), text(c.get(), R.id.tvUserId) + text(c.get(), R.id.tvTotalCredit));
        // A second login with the phone only, without choosing the password option, finishes and
        // opens SetNewPasswordActivity with a token extra.
        l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(l, R.id.etPhoneLogin, phone);
        l.findViewById(R.id.btnLogin).performClick();
        AppTestSupport.waitFor(l::isFinishing);
        Intent next = shadowOf(l).getNextStartedActivity();
        assertEquals(SetNewPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("com.evlelor.mesharjpass.token"));
    }

    @Test
    public void loginAndSignUpRefuseBadInput() throws Exception {
        String phone = AppTestSupport.newPhone();
        AppTestSupport.signUp(phone);
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Checks run in order: empty phone, short phone, wrong password, then the sign-up email,
        // password length, repeat match, and finally no network.
        l.findViewById(R.id.btnLogin).performClick();
        assertEquals(l.getString(R.string.empty_phone), error(l, R.id.etPhoneLogin));
        type(l, R.id.etPhoneLogin, "0912");
        l.findViewById(R.id.btnLogin).performClick();
        assertEquals(l.getString(R.string.not_corect_phonenum), error(l, R.id.etPhoneLogin));
        type(l, R.id.etPhoneLogin, phone);
        tap(l, "Log in with password");
        type(l, R.id.etPassLogin, "wrong");
        l.findViewById(R.id.btnLogin).performClick();
        // The wrong-password text is the one getPaymentErrorMessage gives for -10. It is polled
        // for because the answer comes from the server.
        AppTestSupport.waitFor(() -> shows(l, PrefsHelper.getPaymentErrorMessage(-10)));
        assertFalse(l.isFinishing());
        tap(l, "Sign up");
        type(l, R.id.etPhoneSignUp, AppTestSupport.newPhone());
        type(l, R.id.etEmailSignUp, "bad");
        tap(l, "Sign up");
        assertEquals(l.getString(R.string.enter_valid_email), error(l, R.id.etEmailSignUp));
        type(l, R.id.etEmailSignUp, "n@m.io");
        // The four-character abcd is refused for length, and the five-character abcde gets past
        // that check to the repeat check.
        type(l, R.id.etPassSignUp, "abcd");
        tap(l, "Sign up");
        assertEquals(l.getString(R.string.not_corect_lengthpass), error(l, R.id.etPassSignUp));
        type(l, R.id.etPassSignUp, "abcde");
        type(l, R.id.etRepeatPassSignUp, "abcdf");
        tap(l, "Sign up");
        assertEquals(l.getString(R.string.not_equal_pass), error(l, R.id.etRepeatPassSignUp));
        shadowOf(l.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        type(l, R.id.etRepeatPassSignUp, "abcde");
        tap(l, "Sign up");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(l.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheResetSms() throws Exception {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(l, "Forgot password");
        Dialog d = ShadowDialog.getLatestDialog();
        // Dismiss closes the first dialog. A fresh dialog refuses 0912, and a valid phone sends
        // pass* followed by the phone by SMS, closes the dialog and shows the sent message.
        d.findViewById(R.id.btnDismiss).performClick();
        assertFalse(d.isShowing());
        tap(l, "Forgot password");
        Dialog f = ShadowDialog.getLatestDialog();
        EditText phone = f.findViewById(R.id.etPhoneForget);
        phone.setText("0912");
        f.findViewById(R.id.btnForgetPass).performClick();
        assertEquals(l.getString(R.string.not_corect_phonenum), phone.getError().toString());
        phone.setText("09121234567");
        f.findViewById(R.id.btnForgetPass).performClick();
        assertEquals("pass*09121234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertFalse(f.isShowing());
        assertTrue(shows(l, R.string.request_sent_by_sms));
    }

    @Test
    public void profileShowsTheServerAccountAndSignsOut() throws Exception {
        String phone = AppTestSupport.newPhone();
        String id = AppTestSupport.signUp(phone);
        // The credit of 50000 given here is expected to show as formatPrice(5000) in the profile
        // and on the main screen.
        StandInServer.giveCredit(id, 50000);
        PrefsHelper p = new PrefsHelper(RuntimeEnvironment.getApplication());
        p.setUsername(id);
        ActivityController<Activity> c = mainScreen();
        tap(c.get(), "Profile");
        ProfileActivity pr = follow(c.get(), ProfileActivity.class);
        AppTestSupport.waitFor(() -> text(pr, R.id.textView9).equals(p.formatPrice(5000)));
        assertEquals(id, text(pr, R.id.textView1));
        assertEquals(phone, text(pr, R.id.textView5));
        c.pause().resume();
        assertEquals(id, text(c.get(), R.id.tvUserId));
        assertEquals(p.formatPrice(5000), text(c.get(), R.id.tvTotalCredit));
        // Five report buttons are paired with screens by index. After logout only the first three
        // are checked to start nothing.
        int[] buttons = {R.id.btnChangeInfo, R.id.btnCreditReport, R.id.btnPointsReport, R.id.btnBillReport, R.id.btnPurchaseReport};
        Class<?>[] screens = {ChangeProfile.class, CreditLogActivity.class, PointDetailsActivity.class, BillLogActivity.class, PurchaseLogActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            pr.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), opened(pr));
        }
        // Logout sets the username to 6. Pressing logout again as a guest opens LoginActivity.
        pr.findViewById(R.id.btnLogOut).performClick();
        assertEquals("6", p.getUsername());
        for (int i = 0; i < 3; i++) {
            pr.findViewById(buttons[i]).performClick();
            assertNull(shadowOf(pr).getNextStartedActivity());
        }
        assertTrue(shows(pr, R.string.signup_to_use_this_service));
        pr.findViewById(R.id.btnLogOut).performClick();
        assertEquals(LoginActivity.class.getName(), opened(pr));
    }

    @Test
    public void failedPaymentPageOpensAPrefilledTicket() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ErrorPage.class).putExtra("error_title", "Top-up")
                .putExtra("error_msg", "not paid").putExtra("error_phone", "09121234567").putExtra("error_price", "20000")
                .putExtra("error_tid", "12").putExtra("JUST_A_POINTLESS_KEY", true);
        ErrorPage e = Robolectric.buildActivity(ErrorPage.class, i).setup().get();
        for (String s : new String[]{"Top-up", "not paid", "09121234567", "12"}) assertTrue(shows(e, s));
        // The price extra 20000 is shown starting with formatPrice(2000).
        assertTrue(text(e, R.id.tvPrice).startsWith(e.userSession.formatPrice(2000)));
        // Send ticket opens AddTicket with the error title. The message must be the error text, a
        // newline, then one line ending with the tid.
        tap(e, "Send ticket");
        Intent t = shadowOf(e).getNextStartedActivity();
        assertEquals(AddTicket.class.getName(), t.getComponent().getClassName());
        assertEquals("Top-up", t.getStringExtra("com.evlelor.mesharj.ticket.title"));
        assertTrue(t.getStringExtra("com.evlelor.mesharj.ticket.message").matches("not paid\\n.*12"));
        // Back opens the main screen and finishes the page.
        tap(e, "Back");
        assertEquals(MainActivitySharjapp.class.getName(), opened(e));
        assertTrue(e.isFinishing());
    }
}
