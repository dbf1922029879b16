/*
 * Robolectric tests that drive the app's smaller screens, including the about page and side menu,
 * FAQ, language, profile change, new password, points, web page, USSD help and credit history.
 * They click views found by id or by visible text, then check the intents started, the dialogs and
 * toasts shown and the preferences written. setUp registers this test as the callback of a
 * SharjTaskLauncher and stores a user signed up through AppTestSupport in PrefsHelper, so every
 * screen starts as that user. Server replies land in replies through onServerResponse, and reply()
 * hands back the next one. offline() switches the default network off, so within a test the
 * offline checks come after the online ones.
 */
package com.evlelor.mesharj.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Typeface;
import android.net.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.evlelor.mesharj.AppTestSupport;
import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.network.*;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest implements ServerCallback {
    /**
     * Server replies in arrival order; onServerResponse only appends, which lets reply() treat the
     * list length as a marker.
     */
    final List<JSONObject> replies = new ArrayList<>();
    Application app;
    PrefsHelper prefs;
    SharjTaskLauncher launcher;
    String phone, id;

    /**
     * Called by the launcher for each reply, because setUp registers this test as its callback.
     */
    public void onServerResponse(JSONObject json) {
        replies.add(json);
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefsHelper(app);
        launcher = new SharjTaskLauncher(app);
        launcher.setCallback(this);
        phone = AppTestSupport.newPhone();
        id = AppTestSupport.signUp(phone);
        prefs.setUsername(id);
        prefs.setPhoneNumber(phone);
        prefs.setEmail("a@b.c");
    }

    /**
     * Counts the replies held when called and waits for one more, so an older reply is never
     * returned; an error reply gives null, otherwise its data object.
     */
    JSONObject reply() throws Exception {
        int n = replies.size();
        AppTestSupport.waitFor(() -> replies.size() > n);
        // Index n is the first reply added after the count, even if several arrived during the
        // wait; with 2 stored replies it reads replies.get(2).
        JSONObject r = replies.get(n);
        return r.getBoolean("error") ? null : r.getJSONObject("data");
    }

    /**
     * Depth-first search that returns the first TextView, buttons included since they extend
     * TextView, whose whole text equals text; a view that is not a group ends the loop at once,
     * and null means nothing matched.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null)
                return f;
        }
        return null;
    }

    static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /**
     * A String is looked up as visible text and anything else is cast to an Integer view id; a
     * text or id that matches nothing gives null, and the click then throws NullPointerException.
     */
    static void click(Activity a, Object what) {
        (what instanceof String ? find(a, (String) what) : a.findViewById((Integer) what)).performClick();
    }

    /**
     * Takes the next recorded started intent, so each call uses one up; null once none is left.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the key-down half of a Back press is sent, which is enough for the screens under test.
     */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Marks the default network inactive in the shadow ConnectivityManager for the rest of the
     * test.
     */
    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() runs the activity through create, start, resume and visible, so views are
        // attached and clickable; without an intent an explicit one for c is built.
        return Robolectric.buildActivity(c, i == null ? new Intent(app, c) : i).setup().get();
    }

    /** Menu toggles the side menu, a tap on the overlay hides it. */
    static void menu(Activity a) {
        // isShown needs the view and all its parents visible, so it checks the menu as the user
        // would see it.
        View menu = a.findViewById(R.id.wrapmenu);
        click(a, "Menu");
        assertTrue(menu.isShown());
        click(a, R.id.wrapmenu);
        assertFalse(menu.isShown());
    }

    /**
     * Compares the intent's action and its data URI in string form.
     */
    static void viewed(Intent i, String action, String uri) {
        assertEquals(action, i.getAction());
        assertEquals(uri, i.getDataString());
    }

    /**
     * The about screen's side menu: Back closes an open menu first, then the share, rate, help,
     * FAQ and sign-out items are checked in turn.
     */
    @Test
    public void sideMenuSharesRatesHelpsAsksAndSignsOut() throws Exception {
        AboutActivity a = start(AboutActivity.class, null);
        menu(a);
        // Reopens the menu so the next Back closes it instead of finishing the activity.
        click(a, "Menu");
        back(a);
        assertFalse(a.findViewById(R.id.wrapmenu).isShown());
        assertFalse(a.isFinishing());
        click(a, R.id.moarrafibedostan);
        // The started intent wraps the share intent in EXTRA_INTENT; its text must end with the
        // signed-in user's id.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?ID=" + id));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rateUs).getVisibility());
        click(a, R.id.rateUs);
        // Rating opens the app's market page and also shows the Bazar comment toast.
        viewed(next(a), Intent.ACTION_VIEW, "market://details?id=com.evlelor.mesharj");
        assertEquals(a.getString(R.string.bazar_comment_msg), ShadowToast.getTextOfLatestToast());
        click(a, R.id.rahnamayekharid);
        viewed(next(a), Intent.ACTION_VIEW, "http://www.mobile-topup.example/app/help");
        click(a, R.id.soalat);
        Intent faq = next(a);
        assertEquals(Ask.class.getName(), faq.getComponent().getClassName());

        // Robolectric only records started activities, so the FAQ screen is launched by hand from
        // the recorded intent.
        Ask ask = start(Ask.class, faq);
        ExpandableListAdapter list = ((ExpandableListView) ask.findViewById(R.id.explistask)).getExpandableListAdapter();
        // Two question groups, the first holding two answers.
        assertEquals(2, list.getGroupCount());
        assertEquals(2, list.getChildrenCount(0));
        // With null convertView and parent a fresh row is inflated, so the reshaped title and the
        // bundled font are read from a new view.
        View row = list.getGroupView(1, false, null, null);
        assertEquals(PersianText.reshape("پرداخت قبض"), ((TextView) row.findViewById(R.id.tvgroup1)).getText().toString());
        assertEquals(Typeface.createFromAsset(ask.getAssets(), "fonts/adob2.otf"), ((TextView) row.findViewById(R.id.tvgroup1)).getTypeface());
        // Children are maps, and the answer is stored under javab already reshaped.
        assertEquals(PersianText.reshape("در بانک شارژ و گزارش خرید."), ((Map) list.getChild(0, 1)).get("javab"));
        menu(ask);
        back(ask);
        // With the menu hidden by menu(), Back finishes the FAQ screen.
        assertTrue(ask.isFinishing());

        // Sign-out sets the stored username to "6" and switches the screen to its signed-out
        // layout: sign-up button shown, top bar and sign-out item gone.
        click(a, R.id.signout);
        assertEquals("6", prefs.getUsername());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnSabtenam).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llWrapTVtop).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.signout).getVisibility());
    }

    @Test
    public void sideMenuOfflineRefusesRateAndHelp() {
        offline();
        AboutActivity a = start(AboutActivity.class, null);
        // Both items show an alert instead of starting an intent; its positive button dismisses it
        // once the main looper has run, and nothing is started.
        for (int item : new int[]{R.id.rateUs, R.id.rahnamayekharid}) {
            click(a, item);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(d.isShowing());
            d.getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(d.isShowing());
            assertNull(next(a));
        }
    }

    @Test
    public void aboutDialsAndOpensMarketPages() {
        AboutActivity a = start(AboutActivity.class, null);
        // These views are found by their visible text, so any change to those labels breaks the
        // clicks.
        click(a, "02100000000");
        viewed(next(a), Intent.ACTION_DIAL, "tel:02100000000");
        click(a, "Operators app");
        viewed(next(a), Intent.ACTION_VIEW, "market://details?id=com.example.companionapp");
        click(a, "Top-up app");
        viewed(next(a), Intent.ACTION_VIEW, "market://details?id=com.example.thisapp");
        click(a, "Back");
        assertTrue(a.isFinishing());
    }

    @Test
    public void changeLanguageOpensLocaleSettingsThenCloses() {
        ChangeLanguageActivity a = start(ChangeLanguageActivity.class, null);
        menu(a);
        click(a, R.id.btnSetLanguage);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, r.intent.getAction());
        // The request code must match the screen's own value, and a cancelled result from the
        // locale settings still closes the screen.
        assertEquals(16845, r.requestCode);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    /**
     * Fills the profile form and submits it; a null email leaves the field with the stored address
     * the screen shows on start.
     */
    ChangeProfile change(String old, String email, String pass, String repeat) {
        ChangeProfile a = start(ChangeProfile.class, null);
        ((TextView) a.findViewById(R.id.etOldPassSignOut)).setText(old);
        if (email != null)
            ((TextView) a.findViewById(R.id.etEmailChangeProfile)).setText(email);
        ((TextView) a.findViewById(R.id.etPass1SignOut)).setText(pass);
        ((TextView) a.findViewById(R.id.etPass2SignOut)).setText(repeat);
        click(a, R.id.btnLetsGoChange);
        return a;
    }

    @Test
    public void changeEmailThenPassword() throws Exception {
        // A fresh screen shows the email stored in setUp.
        assertEquals("a@b.c", text(start(ChangeProfile.class, null), R.id.etEmailChangeProfile));
        // Empty new-password fields change only the email; secret1 must be the signed-up user's
        // password for this to succeed.
        ChangeProfile a = change("secret1", "new@b.c", "", "");
        AppTestSupport.waitFor(a::isFinishing);
        assertEquals("new@b.c", prefs.getEmail());
        a = change("secret1", null, "secret2", "secret2");
        AppTestSupport.waitFor(a::isFinishing);
        // A login with the new password proves the server stored it.
        launcher.login(phone, "secret2");
        assertEquals(id, reply().getString("usrid"));
    }

    @Test
    public void changeProfileRefusals() throws Exception {
        // A wrong old password passes the local checks but is refused by the server, so the error
        // text appears later and the stored email stays unchanged.
        ChangeProfile a = change("wrong", "new@b.c", "", "");
        AppTestSupport.waitFor(() -> find(a, a.getString(R.string.error_check_input)) != null);
        assertFalse(a.isFinishing());
        assertEquals("a@b.c", prefs.getEmail());
        // The next three cases fail local checks and set an error on a field at once, without
        // waiting: empty old password, email "bad", and unequal new passwords.
        ChangeProfile b = change("", null, "", "");
        assertEquals(b.getString(R.string.enter_old_pass), ((TextView) b.findViewById(R.id.etOldPassSignOut)).getError().toString());
        b = change("secret1", "bad", "", "");
        assertEquals(b.getString(R.string.enter_valid_email), ((TextView) b.findViewById(R.id.etEmailChangeProfile)).getError().toString());
        b = change("secret1", null, "secret2", "secret3");
        assertEquals(b.getString(R.string.repeat_new_pass), ((TextView) b.findViewById(R.id.etPass2SignOut)).getError().toString());
        // Offline, valid input brings up a dialog with a tvtitle view instead of a request.
        offline();
        change("secret1", null, "secret2", "secret2");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvtitle));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the password screen with a token under the com.evlelor.mesharjpass.token extra, fills
     * both fields and presses confirm.
     */
    SetNewPasswordActivity newPassword(String token, String one, String two) {
        SetNewPasswordActivity a = start(SetNewPasswordActivity.class,
                new Intent(app, SetNewPasswordActivity.class).putExtra("com.evlelor.mesharjpass.token", token));
        ((TextView) a.findViewById(R.id.edPass1)).setText(one);
        ((TextView) a.findViewById(R.id.edPass2)).setText(two);
        click(a, R.id.btnTaeed);
        return a;
    }

    @Test
    public void newUserSetsPassword() throws Exception {
        // An empty password logs in as a new user, and the reply carries the token the password
        // screen needs.
        launcher.login(phone, "");
        JSONObject login = reply();
        assertTrue(login.getBoolean("newuser"));
        SetNewPasswordActivity a = newPassword(login.getString("token"), "newpass", "newpass");
        // The screen shows the id and phone stored in setUp.
        assertEquals(id, text(a, R.id.textView1));
        assertEquals(phone, text(a, R.id.textView5));
        AppTestSupport.waitFor(a::isFinishing);
        launcher.login(phone, "newpass");
        assertEquals(id, reply().getString("usrid"));
    }

    @Test
    public void newPasswordRefusals() throws Exception {
        // Each row holds pass one, pass two and the name of the string expected as pass one's
        // error: empty, too short at three letters, and unequal.
        String[][] cases = {{"", "", "not_corect_phonenum"}, {"abc", "", "not_corect_lengthpass"}, {"newpass", "newpas2", "not_equal_pass"}};
        for (String[] c : cases) {
            SetNewPasswordActivity a = newPassword("t", c[0], c[1]);
            // getIdentifier turns the name into a resource id, or 0 if there is no such string,
            // and getString would then throw.
            int s = a.getResources().getIdentifier(c[2], "string", a.getPackageName());
            assertEquals(a.getString(s), ((TextView) a.findViewById(R.id.edPass1)).getError().toString());
        }
        // Valid passwords with a bad token pass the local checks, so this message shows the
        // server's refusal.
        SetNewPasswordActivity a = newPassword("wrong-token", "newpass", "newpass");
        AppTestSupport.waitFor(() -> find(a, "در انجام فرآیند خطایی رخ داده است، لطفاً دوباره تلاش کنید") != null);
        assertFalse(a.isFinishing());
    }

    @Test
    public void pointsShowScoresAndOpenPages() {
        // 30 stored points show as "3 امتیاز " on the Bazar comment line; score 2 shows the tick
        // image and score 3 shows tick_kamrang.
        prefs.setPointsBazar(30);
        PointDetailsActivity a = start(PointDetailsActivity.class, null);
        assertEquals("3 امتیاز ", text(a, R.id.tvBazarComment));
        assertEquals(R.drawable.tick, shadowOf(((ImageView) a.findViewById(R.id.imgScore2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tick_kamrang, shadowOf(((ImageView) a.findViewById(R.id.imgScore3)).getDrawable()).getCreatedFromResId());
        click(a, R.id.btnGift);
        viewed(next(a), Intent.ACTION_VIEW, "http://charge-app.example/gift.php");
        click(a, R.id.btnScoreInfo);
        viewed(next(a), Intent.ACTION_VIEW, "http://charge-app.example/score.html");
        click(a, R.id.btnCheckout);
        viewed(next(a), Intent.ACTION_VIEW, "market://details?id=com.evlelor.mesharj");
        assertEquals(a.getString(R.string.bazar_comment_msg), ShadowToast.getTextOfLatestToast());
        click(a, "Share");
        assertTrue(((Intent) next(a).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("?ID=" + id));
        // Offline, checkout shows an alert, and after its positive button nothing has been
        // started.
        offline();
        click(a, R.id.btnCheckout);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertNull(next(a));
    }

    @Test
    public void webPageFromPush() throws Exception {
        String data = "{\"title\":\"T\",\"alert\":\"A\",\"url\":\"http://news.example/1\"}";
        // Push data arrives as JSON text in the com.parse.Data extra; its title and alert fill the
        // message bar, and its url is loaded.
        WebViewActivity a = start(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("com.parse.Data", data));
        assertTrue(a.findViewById(R.id.rlMessage).isShown());
        assertEquals("T", text(a, R.id.titlePage));
        assertEquals("A", text(a, R.id.tvMessage));
        WebView web = (WebView) a.findViewById(R.id.webView1);
        assertEquals("http://news.example/1", shadowOf(web).getLastLoadedUrl());
        // After a simulated page load, the client takes over a clicked link and loads it in the
        // same web view; the progress dialog is then no longer showing.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/2"));
        assertEquals("http://news.example/2", shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A download is handed to another app as a VIEW intent for the file URL.
        shadowOf(web).getDownloadListener().onDownloadStart("http://news.example/f.apk", "", "", "", 1);
        viewed(next(a), Intent.ACTION_VIEW, "http://news.example/f.apk");
        menu(a);
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void webPageFromLinkOnlineAndOffline() {
        // The deep link carries the page address percent-encoded in its url parameter. This host
        // loads, while a news.example link loads nothing and finishes the screen; offline, even
        // this link loads nothing and a dialog shows.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mesharj://page?url=https%3A%2F%2Fwww.mobile-topup.example%2F3"));
        WebViewActivity a = start(WebViewActivity.class, link);
        assertEquals("https://www.mobile-topup.example/3", shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
        a = start(WebViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("mesharj://page?url=http%3A%2F%2Fnews.example%2F3")));
        assertNull(shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertTrue(a.isFinishing());
        offline();
        a = start(WebViewActivity.class, link);
        assertNull(shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ussdHelpDialsTheMenu() {
        UssdHelp a = start(UssdHelp.class, null);
        menu(a);
        click(a, "*724#");
        // The # of the USSD code appears as %23 in the tel URI, and the intent is CALL, not DIAL.
        viewed(next(a), Intent.ACTION_CALL, "tel:*724%23");
        click(a, "Back");
        assertTrue(a.isFinishing());
    }

    @Test
    public void creditHistoryListsCreditAndDebit() throws Exception {
        // 50000 credit is given on the server and a 20000 purchase follows; the list shows them as
        // 5,000 and -2,000 toman, a tenth of each amount.
        StandInServer.giveCredit(id, 50000);
        launcher.startPurchase(phone, 20000, "1", 1, 1, 0, 6L, "secret1");
        reply();
        CreditLogActivity a = start(CreditLogActivity.class, null);
        ListView list = (ListView) a.findViewById(R.id.listView_credit);
        // The list gets its adapter only after the history arrives, hence the wait.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View credit = list.getAdapter().getView(0, null, list), debit = list.getAdapter().getView(1, null, list);
        assertEquals("Credit", ((TextView) credit.findViewById(R.id.tvName)).getText().toString());
        assertEquals("5,000 تومان", ((TextView) credit.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals("-2,000 تومان", ((TextView) debit.findViewById(R.id.tvPrice)).getText().toString());
        // Offline, the screen shows the no-connection text and has no adapter.
        offline();
        CreditLogActivity b = start(CreditLogActivity.class, null);
        AppTestSupport.waitFor(() -> find(b, b.getString(R.string.no_internet_connection_error)) != null);
        assertNull(((ListView) b.findViewById(R.id.listView_credit)).getAdapter());
    }
}
