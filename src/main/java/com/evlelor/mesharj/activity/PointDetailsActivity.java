/*
 * Shows the user's points for each way of earning them, read from stored preferences, and marks
 * which of four earning tasks are done. onCreate writes a formatted point count into each text
 * view, wires the gift and score-info buttons to listener classes, and then calls
 * refreshScoreRows. refreshScoreRows styles each row through setScoreRowState, which finds a row's
 * views by index in parallel id arrays. The user id is parsed from the stored username on create
 * and again on resume; both the row logic and the share text read it. The analytics session opens
 * in onStart and closes in onStop.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.flurry.android.FlurryAgent;

public class PointDetailsActivity extends Activity {

    private PrefsHelper session;
    private int userId;
    /**
     * Row indexes passed to setScoreRowState; each must stay in 0..3 because they index its
     * four-element arrays.
     */
    private final int indexZero = 0, indexOne = 1, indexTwo = 2, indexThree = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        session = new PrefsHelper(this);
        // Integer.parseInt throws NumberFormatException if the stored username is not numeric, and
        // the screen then fails to start.
        userId = Integer.parseInt(session.getUsername());

        TextView pinPurchase = (TextView) findViewById(R.id.tvPinPurchase);
        TextView autoPurchase = (TextView) findViewById(R.id.tvAutochargePurchase);
        TextView friendPinPurchase = (TextView) findViewById(R.id.tvFriendPinPurchase);
        TextView friendAutoPurchase = (TextView) findViewById(R.id.tvFriendAutoPurchase);
        TextView pinSetup = (TextView) findViewById(R.id.tvSetups);
        TextView ghabzePoint = (TextView) findViewById(R.id.tvGhabzePoint);
        TextView bazarComment = (TextView) findViewById(R.id.tvBazarComment);
        TextView totalPoint = (TextView) findViewById(R.id.tvTotalPoints);
        TextView btnGift = (TextView) findViewById(R.id.btnGift);
        TextView btnScoreInfo = (TextView) findViewById(R.id.btnScoreInfo);
        TextView commentLink = (TextView) findViewById(R.id.btnCheckout);
        TextView textView10 = (TextView) findViewById(R.id.textView10);

        pinPurchase.setText(session.formatPrice(session.getPointsPin()) + " امتیاز ");
        autoPurchase.setText(session.formatPrice(session.getPointsAuto()) + " امتیاز ");
        friendPinPurchase.setText(session.formatPrice(session.getPointsPinFriends()) + " امتیاز ");
        friendAutoPurchase.setText(session.formatPrice(session.getPointsAutoFriends()) + " امتیاز ");
        pinSetup.setText(session.formatPrice(session.getPointsSetup()) + " امتیاز ");
        ghabzePoint.setText(session.formatPrice(session.getPointsBill()) + " امتیاز ");
        bazarComment.setText(session.formatPrice(session.getPointsBazar()) + " امتیاز ");
        totalPoint.setText(session.formatPrice(session.getPointsRemaining()) + " امتیاز ");
        // One reshaped caption is built once and set on both the checkout link and textView10.
        String comment = PersianText.reshape("نظر در " + session.getMarketName());
        commentLink.setText(comment);
        textView10.setText(comment);

        btnGift.setOnClickListener(new OpenGiftPageListener(this));
        btnScoreInfo.setOnClickListener(new OpenScorePageListener(this));

        // Runs after the point texts are set, but it reads the preference values again rather than
        // the text views.
        refreshScoreRows();
        // Applied last so the font reaches every view under the content root, including texts set
        // above.
        session.applyFont(findViewById(android.R.id.content));
    }

    private void refreshScoreRows() {
        // Below 200 the rows keep their layout look. From 200 up, row 0 is always marked done and
        // rows 1, 3 and 2 follow the bazar, bill and setup counts: bazar 0 and bill 50 leave row 1
        // coloured and strike row 3.
        if (userId >= 200) {
            setScoreRowState(indexZero, true);
            setScoreRowState(indexOne, session.getPointsBazar() > 0);
            setScoreRowState(indexThree, session.getPointsBill() > 0);
            setScoreRowState(indexTwo, session.getPointsSetup() > 0);
        }
    }

    @Override
    protected void onResume() {
        // Reparsed on every resume so userId follows the stored username; the rows are not
        // restyled here and keep their onCreate state.
        userId = Integer.parseInt(session.getUsername());
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts a timed event keyed by the class name; onStop ends the event under the same key.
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

    public void comment(View view) {
        // With no connection only the alert is shown, and the market intent is never built.
        if (session.isNetworkConnected()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.evlelor.mesharj"));
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                // Without a market app the page does not open, and the screen goes on.
            }
            // The toast appears even when no app could take the intent.
            Toast.makeText(this, R.string.bazar_comment_msg, Toast.LENGTH_LONG).show();
        } else {
            showAlertDialog("خطای اتصال با اینترنت...", "تنظیمات اتصال را بررسی کنید و دوباره سعی کنید");
        }
    }

    public void goBack(View view) {
        finish();
    }

    @SuppressWarnings("UnusedParameters")
    public void showShare(View view) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // The numeric userId is appended to the install link, so the shared text carries this
        // user's id.
        String body = "سلام من از برنامه شارژ اپ برای خرید شارژ استفاده می کنم ." +
                "لینک نصب  : \n http://mobile-topup.example/?ID=" + userId;
        i.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(i, "Share using"));
    }

    private void showAlertDialog(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, "باشه", new NoOpDialogListener(this));
        alertDialog.setIcon(R.drawable.ic_launcher);
        // create() builds the dialog's content before show, so the font reaches its text.
        alertDialog.create();
        session.applyFont(alertDialog.findViewById(android.R.id.content));
        alertDialog.show();
    }

    // Completed rows are greyed out, struck through and get a full tick
    private void setScoreRowState(int index, boolean active) {
        // These three arrays and colors are parallel: one index selects the caption, number, image
        // and colour of the same row.
        int[] ids = {R.id.tvScoreTitle1, R.id.tvScoreTitle2, R.id.tvScoreTitle3, R.id.tvScoreTitle4};
        int[] numIds = {R.id.tvScoreNum1, R.id.tvScoreNum2, R.id.tvScoreNum3, R.id.tvScoreNum4};
        int[] imgIds = {R.id.imgScore1, R.id.imgScore2, R.id.imgScore3, R.id.imgScore4};
        String[] colors = {"#94C6E7", "#1CCDAA", "#C599D7", "#F274AF"};
        TextView cap = (TextView) findViewById(ids[index]);
        TextView num = (TextView) findViewById(numIds[index]);
        ImageView img = (ImageView) findViewById(imgIds[index]);
        int color;
        // The faint tick is the default for an incomplete row; a done row replaces it below.
        int drawable = R.drawable.tick_kamrang;
        int flags;
        if (active) {
            // Done rows share a translucent grey, while incomplete rows take their own colour from
            // colors by index.
            color = Color.parseColor("#dd666E7B");
            drawable = R.drawable.tick;
            // OR sets only the strike bit, and the AND-NOT below clears only it, so any other
            // paint flags on the caption are kept.
            flags = cap.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
        } else {
            flags = cap.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
            color = Color.parseColor(colors[index]);
        }
        cap.setTextColor(color);
        // The number gets the row colour but not the strike-through, which only the caption
        // receives.
        num.setTextColor(color);
        cap.setPaintFlags(flags);
        img.setImageResource(drawable);
    }
}
