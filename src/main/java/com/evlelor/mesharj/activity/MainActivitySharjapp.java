/*
 * Runs the app's main screen. On the very first launch it shows a swipeable help pager in place of
 * the main layout, and a showcase tour starts once the user leaves it. Later launches go straight
 * to the main layout, where a staggered intro animation can play. The screen wires its buttons to
 * other activities, to operator USSD codes and to two phone-entry dialogs that can be filled from
 * the contacts picker. Preferences and the PrefsHelper session decide which panels are shown, and
 * Flurry session tracking is opened in onStart and closed in onStop.
 */
package com.evlelor.mesharj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.ShowcaseViews;
import com.flurry.android.FlurryAgent;
import com.nineoldandroids.animation.ObjectAnimator;
import com.parse.ParseAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Registers itself as the ServerCallback of its own SharjTaskLauncher, so server replies for that
 * launcher arrive in onServerResponse.
 */
@SuppressLint("CutPasteId")
public class MainActivitySharjapp extends Activity implements ServerCallback {

    Vibrator vibrator;
    private SharjTaskLauncher serverApi;
    PrefsHelper session;
    /**
     * Holds whichever phone dialog onanten or urgent opened last; onContactPicked writes the
     * picked number into this instance.
     */
    Dialog dialog;
    private SharedPreferences prefs;
    /**
     * Replaced by updateUserPanel when the username is 201 or more, so the back key and showMenu
     * always act on the latest instance.
     */
    BillMenu sideMenu;
    HorizontalScrollView scrollView;
    /**
     * Raw number as read from the contacts provider, before the formatting characters are
     * stripped.
     */
    private String selectedPhone;

    TextView pinButton;
    TextView autoSharjButton;
    TextView billButton;
    TextView ehtebarButton;
    ImageView sharjIcon;
    RelativeLayout mainLayout;
    WebView webView;
    RelativeLayout selectWrap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Uses findViewById directly, so it only needs setContentView to have run before it.
        startRotationAnimation();

        serverApi = new SharjTaskLauncher(this);
        serverApi.setCallback(this);

        session = new PrefsHelper(this);

        prefs = getSharedPreferences("com.evlelor.mesharj.preferences.general", Context.MODE_PRIVATE);


        //region viewpager
        ViewPager pageLayout = (ViewPager) findViewById(R.id.viewpager_layout);
        RelativeLayout wrapViewPager = (RelativeLayout) findViewById(R.id.wrapViewPager);
        final RelativeLayout mainWrap = (RelativeLayout) findViewById(R.id.wrapMain);

        // A missing key counts as true, so the help pager appears until the flag below has been
        // committed once.
        if (prefs.getBoolean("firststarthelp", true)) {
            mainWrap.setVisibility(View.GONE);
            SwipePagerAdapter adapter = new SwipePagerAdapter();
            pageLayout.setAdapter(adapter);
            pageLayout.setCurrentItem(0);
            wrapViewPager.setVisibility(View.VISIBLE);
            setupPageListener();
            // The flag is cleared as soon as the pager is set up, not when the user finishes it,
            // so leaving mid-help still skips the pager on the next launch.
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean("firststarthelp", false);
            e.commit();
        }
        //endregion

        ParseAnalytics.trackAppOpened(getIntent());

        //region side menu
        sideMenu = new BillMenu(this, session.getUsername());
        findViewById(R.id.wrapmenu).setOnClickListener(new MenuClickListener(this));
        //endregion

        String user = session.getUsername();

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Must run before hideViewsForLoading, which changes webView's visibility and would
        // otherwise see a null field.
        setupWebView();

        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        pinButton = (TextView) findViewById(R.id.btnSelectPin);
        autoSharjButton = (TextView) findViewById(R.id.btnSelectAutoSharj);
        billButton = (TextView) findViewById(R.id.btnSelectBill);
        ehtebarButton = (TextView) findViewById(R.id.btnSelectEhtebar);
        sharjIcon = (ImageView) findViewById(R.id.imgSharjIcon);
        mainLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
        selectWrap = (RelativeLayout) findViewById(R.id.wrap_btnSelect);
        LinearLayout bazarComment = (LinearLayout) findViewById(R.id.ll_bazarComment);


        // The market id string must parse as an int. Ids 10 and 20 to 29 show the comment strip:
        // for example 25 shows it and 30 hides it.
        int marketId = Integer.parseInt(session.getMarketId());
        if ((marketId >= 20 && marketId < 30) || marketId == 10) {
            bazarComment.setVisibility(View.VISIBLE);
        } else {
            bazarComment.setVisibility(View.GONE);
        }


        // Every view field used here is assigned above, so this call has to stay after the
        // findViewById block.
        hideViewsForLoading();

        updateUserPanel(user);

        pinButton.setOnClickListener(new OpenPinActivityClickListener(this));
        autoSharjButton.setOnClickListener(new OpenAutoSharjClickListener(this));
        findViewById(R.id.goProfile).setOnClickListener(new OpenProfileClickListener(this));
        billButton.setOnClickListener(new OpenBillClickListener(this));
        ehtebarButton.setOnClickListener(new OpenCreditClickListener(this));

        session.applyFont(findViewById(android.R.id.content));


    }

    @Override
    protected void onDestroy() {
        // Re-arms the flag that hideViewsForLoading consumes, so the next onCreate plays the intro
        // animation again.
        session.setNotificationEnabled(true);
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        if (session.isSupportTopicOpen()) {
            // The reply goes to onServerResponse through the callback set in onCreate.
            serverApi.loadTopics();
        }
        String user = session.getUsername();

        // Refreshing here picks up sign-in or credit changes made in other activities before the
        // screen becomes visible again.
        updateUserPanel(user);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onPageView();

        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorCode = tm.getSimOperator();
        String operatorName = tm.getSimOperatorName();
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("OperatorCode", operatorCode);
        // The key is the operator name that the session derives from its own SIM code, while the
        // value repeats the TelephonyManager name and code.
        eventParams.put(session.getOperatorName(session.getSimOperatorCode()), "Name: " + operatorName + ", Code: " + operatorCode);
        eventParams.put(operatorName, operatorCode);
        // Starts a timed event named after this class; onStop ends it under the same name, so the
        // two names must stay equal.
        FlurryAgent.logEvent(this.getClass().getSimpleName(), eventParams, true);


    }

    @Override
    protected void onStop() {
        super.onStop();

        SharedPreferences.Editor e = prefs.edit();
        // Writes "firststart", a different key from the "firststarthelp" flag that onCreate reads.
        e.putBoolean("firststart", false);
        e.commit();


        FlurryAgent.onEndSession(this);

        FlurryAgent.endTimedEvent(this.getClass().getSimpleName());


    }

    public void btn_singTop(View v) {
        vibrator.vibrate(20);
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * The help-pager buttons below jump to fixed zero-based page indices: Next12 goes to 1, Pre21
     * to 0, and so on.
     */
    public void btnNext12(View v) {
        ViewPager pageLayout = (ViewPager) findViewById(R.id.viewpager_layout);
        pageLayout.setCurrentItem(1);
    }

    public void btnNext23(View v) {
        ViewPager pageLayout = (ViewPager) findViewById(R.id.viewpager_layout);
        pageLayout.setCurrentItem(2);
    }

    public void btnNext34(View v) {
        ViewPager pageLayout = (ViewPager) findViewById(R.id.viewpager_layout);
        pageLayout.setCurrentItem(3);
    }

    public void btnPre21(View v) {
        ViewPager pageLayout = (ViewPager) findViewById(R.id.viewpager_layout);
        pageLayout.setCurrentItem(0);
    }

    public void btnPre32(View v) {
        ViewPager pageLayout = (ViewPager) findViewById(R.id.viewpager_layout);
        pageLayout.setCurrentItem(1);
    }

    public void btnPre43(View v) {
        ViewPager pageLayout = (ViewPager) findViewById(R.id.viewpager_layout);
        pageLayout.setCurrentItem(2);
    }

    /**
     * Shared exit from the help pager, used by both login entry points below. It swaps the pager
     * for the main layout and then starts the showcase tour.
     */
    public void btnStart(View v) {

        RelativeLayout wrapViewPager = (RelativeLayout) findViewById(R.id.wrapViewPager);
        RelativeLayout wrapMain = (RelativeLayout) findViewById(R.id.wrapMain);

        wrapViewPager.setVisibility(View.GONE);

        wrapMain.setVisibility(View.VISIBLE);

        showShowcase();
    }

    public void btnStartLogin(View v) {
        vibrator.vibrate(20);
        startActivity(new Intent(this, LoginActivity.class));
        // The help screen is closed while LoginActivity opens, so returning from login lands on
        // the main layout.
        btnStart(v);
    }

    public void btnStartSignUp(View v) {
        vibrator.vibrate(20);
        Intent i = new Intent(this, LoginActivity.class);
        i.putExtra("signup", true);
        startActivity(i);

        btnStart(v);
    }
    /**
     * Places the call directly through ACTION_CALL instead of opening the dialer. In the codes
     * below, %23 is the percent-encoded '#', which keeps it from being read as a URI fragment.
     */
    public void dialNumber(String str) {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + str)));
    }

    public void getinternt(View v) {
        session.getSimOperatorCode();
        // Only operator codes 1 and 2 have an entry here, and any other code dials nothing.
        switch (session.getSimOperatorCode()) {
            case 1:
                dialNumber("*141*10%23");
                break;
            case 2:
                dialNumber("*111*32*0%23");
                break;
        }

    }

    public void getsharj(View v) {
        // Operator codes 1 to 3 each map to their own USSD string, and any other code does
        // nothing.
        switch (session.getSimOperatorCode()) {
            case 1:
                dialNumber("*141*1%23");
                break;
            case 2:
                dialNumber("*140*11%23");
                break;
            case 3:
                dialNumber("*140%23");
                break;
        }

    }

    public void goAbout(View view) {
        startActivity(new Intent(MainActivitySharjapp.this, AboutActivity.class));
    }

    public void goGift(View view) {
        vibrator.vibrate(20);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("http://topup-service.example/gift.php")));
    }

    public void goKhadamatOperatorha(View view) {

        startActivity(new Intent(MainActivitySharjapp.this, OperatorsActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

    public void gosharjbank(View view) {
        Intent i = new Intent(this, SharjBankActivity.class);
        startActivity(i);
    }

    public void goSupport(View view) {

        startActivity(new Intent(MainActivitySharjapp.this, SupportActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

    /**
     * With a connection the store page is requested and the toast is shown whether or not a store
     * app opened it.
     */
    public void goRate(View v) {
        if (session.isNetworkConnected()) {

            Intent i;

            i = new Intent(Intent.ACTION_EDIT, Uri.parse("market://details?id=com.evlelor.mesharj"));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // Without a market app the page does not open, and the screen goes on.
            }

            Toast.makeText(this, R.string.bazar_comment_msg, Toast.LENGTH_LONG).show();


        } else {
            AppMsg turnNetworkOn = AppMsg.makeText(this, R.string.no_internet_connection_error, AppMsg.STYLE_ALERT);
            // Alert shown for 5 * 1000 = 5000 ms.
            turnNetworkOn.setDuration(5 * 1000);
            turnNetworkOn.show();
        }
    }

    public void goToProfile(View view) {
        vibrator.vibrate(20);
        Intent i = new Intent(this, ProfileActivity.class);
        startActivity(i);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Request code 0 is treated as a contact pick, and cancelled picks (any result other than
        // RESULT_OK) are ignored.
        switch (reqCode) {
            case 0:
                if (resCode == RESULT_OK) {
                    onContactPicked(data);
                }
                break;
        }
    }

    /**
     * Reads the phone number column from the first row of the returned contact URI, strips
     * formatting, and fills the open dialog's phone field. Example: "+98 912 000-0000" becomes "0
     * 912 0000000", then "09120000000" once spaces and parentheses are gone.
     */
    private void onContactPicked(Intent data) {
        Uri uri = data.getData();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        selectedPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        cursor.close();
        String phone = selectedPhone.replace("+98", "0").replace("-", "").replace(" ", "").replace("(", "").replace(")", "");

        // Reads the shared dialog field, so it needs onanten or urgent to have built a dialog
        // holding etDialogPhone.
        EditText et = (EditText) dialog.findViewById(R.id.etDialogPhone);
        et.setText(phone);

    }


    /**
     * Builds a fresh dialog on every tap and overwrites the dialog field. It shares its button
     * wiring with urgent and differs only in layout.
     */
    public void onanten(View v) {

        dialog = new Dialog(this);
        // The background is made transparent and the title removed before setContentView, because
        // requestWindowFeature has to come before content is set.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog_ehlan);

        ImageView addPhone = (ImageView) dialog.findViewById(R.id.btnaddphone1);
        addPhone.setOnClickListener(new AddPhoneClickListener(this));

        Button activeAntenButton = (Button) dialog.findViewById(R.id.dialogbtnactive);
        activeAntenButton.setOnClickListener(new DialPhoneNumberClickListener(this));

        ImageView closeButton = (ImageView) dialog.findViewById(R.id.dialogbtndismic);
        closeButton.setOnClickListener(new DismissDialogClickListener(this));

        session.applyFont(dialog.findViewById(android.R.id.content));

        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and handed to the side menu, so this method never finishes
        // the activity by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sideMenu.handleBackPress();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onServerResponse(JSONObject obj) {
    }

    public void showMenu(View v) {
        sideMenu.toggleMenu(v);
    }

    /**
     * Same flow as onanten but with the customdialog_tamas layout; the ids it looks up must exist
     * in that layout too.
     */
    public void urgent(View v) {
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog_tamas);

        ImageView addPhone = (ImageView) dialog.findViewById(R.id.btnaddphone1);
        addPhone.setOnClickListener(new AddPhoneClickListener(this));

        Button activeButton = (Button) dialog.findViewById(R.id.dialogbtnactive);
        activeButton.setOnClickListener(new DialPhoneNumberClickListener(this));

        ImageView closeButton = (ImageView) dialog.findViewById(R.id.dialogbtndismic);
        closeButton.setOnClickListener(new DismissDialogClickListener(this));

        session.applyFont(dialog.findViewById(android.R.id.content));

        dialog.show();
    }


    /**
     * Rotates the select-button wrapper from 0 to -45 degrees over 1500 ms after a 500 ms delay.
     */
    private void startRotationAnimation() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.wrap_btnSelect), "rotation", 0f, -45);

        animator.setStartDelay(500);
        animator.setDuration(1500);
        animator.start();

        // Before Honeycomb a second animator rotates it back from -45 to 0. It starts at 2000 ms,
        // just as the first ends (500 + 1500), and takes 300 ms; on newer versions the wrapper
        // stays at -45.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            animator = ObjectAnimator.ofFloat(findViewById(R.id.wrap_btnSelect), "rotation", -45f, 0);

            animator.setStartDelay(2000);
            animator.setDuration(300);
            animator.start();
        }




    }

    /**
     * The username is parsed as an int. Values below 201 show the sign-up button and hide the user
     * panel and sign-out; otherwise the id and formatted remaining credit are shown.
     */
    private void updateUserPanel(String user) {

        if(Integer.parseInt(user) < 201 ) {
            findViewById(R.id.llWrapTVtop).setVisibility(View.GONE);
            findViewById(R.id.btnSabtenam).setVisibility(View.VISIBLE);
            findViewById(R.id.signout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llWrapTVtop).setVisibility(View.VISIBLE);
            findViewById(R.id.btnSabtenam).setVisibility(View.GONE);
            findViewById(R.id.signout).setVisibility(View.VISIBLE);
            sideMenu = new BillMenu(this, session.getUsername());

            ((TextView) findViewById(R.id.tvUserId)).setText(user);
            ((TextView) findViewById(R.id.tvTotalCredit)).setText(session.formatPrice(session.getCreditRemain()));

        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {

        // A blank grey page fills the view until the remote page loads, or stays hidden when
        // offline.
        final String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                "<title>Untitled Document</title> </head><body id=\"content\" bgcolor=\"#dddddd\"> " +
                "</body> </html>";

        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadData(html, "text/html", "UTF-8");
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.GONE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.setWebViewClient(new SharjWebViewClient(this));
        // Offline, the view stays GONE, so no ad area is shown.
        if (session.isNetworkConnected()) {
            int randomInt = new Random().nextInt() * 10000;
            try {
                // The query carries the user id, market id, device id, app and SDK versions, and a
                // random "other" value.
                webView.loadUrl("https://www.topup-service.example/ads/?" + "userid=" + session.getUsername()
                        + "&mid=" + session.getMarketId() + "&imei=" + session.getDeviceId() + "&appVer=" + session.getAppVersionName()
                        + "&appName=sharjapp&andVer=" + session.getSdkVersion() + "&other=" + randomInt);
            } catch (PackageManager.NameNotFoundException e) {
                // A session getter here declares NameNotFoundException. If it is thrown, loadUrl
                // is skipped but the view below is still made visible with the blank page.
                e.printStackTrace();
            }
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void setupPageListener() {
        ViewPager pageLayout = (ViewPager) findViewById(R.id.viewpager_layout);
        pageLayout.setOnPageChangeListener(new PageChangeListener(this));
    }

    private void showShowcase() {


        // One config is shared by both items, so clicking outside closes either of them.
        ShowcaseView.ConfigOptions ourDefaultConfig = new ShowcaseView.ConfigOptions();
        ourDefaultConfig.hideOnClickOutside = true;

        final ShowcaseViews mSvs = new ShowcaseViews(this);

        // The first argument is the id of the view to highlight, followed by title and message
        // strings and a float passed through as given.
        mSvs.addView(new ShowcaseViews.ItemViewProperties(R.id.btnSabtenam, R.string.sv_title_main_login, R.string.sv_msg_main_login,0.6f, ourDefaultConfig));

        mSvs.addView(new ShowcaseViews.ItemViewProperties(R.id.btnSupport, R.string.sv_title_main_support, R.string.sv_msg_main_support,0.40f, ourDefaultConfig));

        mSvs.show();
    }

    private void hideViewsForLoading() {
        // Plays only while the session flag is set; it is cleared at the end, so the animation
        // runs at most once per flag arming.
        if (session.isNotificationEnabled()) {

            scrollView.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.INVISIBLE);
            sharjIcon.setVisibility(View.VISIBLE);
            autoSharjButton.setVisibility(View.INVISIBLE);
            pinButton.setVisibility(View.INVISIBLE);
            ehtebarButton.setVisibility(View.INVISIBLE);
            billButton.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);


            // Ordered by delay, the runnables fire as HideSharjIcon (700 ms), FadeInPin (800),
            // FadeInAutoSharj (900), FadeInAnimation (1100), AnimateThreeViews (1300),
            // SetRedBackground (1500) and FadeInSecondView (2500). Each Handler is created here on
            // the UI thread, so they run there.
            new Handler().postDelayed(new FadeInPinButtonRunnable(this), 800);
            new Handler().postDelayed(new HideSharjIconRunnable(this), 700);
            new Handler().postDelayed(new FadeInAutoSharjButtonRunnable(this), 900);

            new Handler().postDelayed(new FadeInAnimationRunnable(this), 1100);
            new Handler().postDelayed(new AnimateThreeViewsRunnable(this), 1300);
            new Handler().postDelayed(new SetRedBackgroundRunnable(this), 1500);
            new Handler().postDelayed(new FadeInSecondViewRunnable(this), 2500);

            // Cleared right after scheduling; onDestroy sets it back to true.
            session.setNotificationEnabled(false);
        }
    }

}
