/*
 * Drives a slide-out side menu shared by activity screens: the constructor wires each menu row in
 * the activity's layout to a small listener class that calls back into one of this object's
 * methods. Whether the wrapmenu panel is open is kept in the "menu" boolean of a private
 * shared-preferences file, where true means closed. toggleMenu reads that flag, and every hide
 * path writes true back. Most actions close the menu first, then start an intent or show a
 * font-styled alert dialog. The constructor looks up views by id at once, so the activity's layout
 * must already be set.
 */
package com.evlelor.mesharj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.PersianText;

public class BillMenu {
    final Activity activity;
    private final String userId;
    /**
     * Activity class that CustomMenuClickListener starts; it is filled by setCustomMenu, the same
     * call that attaches that listener.
     */
    Class targetClass;
    /**
     * Last animation loaded by animateMenu; a number outside 1 to 7 leaves it unchanged, so the
     * previous animation is attached again.
     */
    Animation currentAnimation;
    private final PrefsHelper prefs;
    /**
     * Holds the "menu" flag; a missing key reads as true, so a fresh install starts with the menu
     * treated as closed.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public BillMenu(Activity anActivity,String userIdInfo)
    {
        activity = anActivity;
        pref = activity.getSharedPreferences("com.evlelor.mesharj.preferences.general", Context.MODE_PRIVATE);
        prefs = new PrefsHelper(activity);
        userId=userIdInfo;
        // Each row gets its own listener holding this menu, and the listener only forwards to one
        // method here.
        activity.findViewById(R.id.moarrafibedostan).setOnClickListener(new ShareClickListener(this));
        LinearLayout rateUsItem = (LinearLayout) activity.findViewById(R.id.rateUs);
        // The stored market id must parse as an integer or the constructor throws; the rate row
        // shows only for 10 or for 20 through 29, e.g. 25 shows it and 30 hides it.
        int myMarketId = Integer.parseInt(prefs.getMarketId());
        if (  (myMarketId >=20 && myMarketId < 30)  || myMarketId==10 )
            rateUsItem.setVisibility(View.VISIBLE);
        else
            rateUsItem.setVisibility(View.GONE);
        rateUsItem.setOnClickListener(new RateClickListener(this));
        // userId must parse as an integer; values below 201, e.g. 200, hide the signout row, while
        // 201 and up leave it as the layout has it.
        if(Integer.parseInt(userId)<201){
            activity.findViewById(R.id.signout).setVisibility(View.GONE);
        } // hide logout btn before sign in
        activity.findViewById(R.id.signout).setOnClickListener(new SignOutClickListener(this));
        activity.findViewById(R.id.rahnamayekharid).setOnClickListener(new HelpClickListener(this));
        activity.findViewById(R.id.soalat).setOnClickListener(new AskClickListener(this));
    }

    /**
     * Builds a single-button alert titled and worded by the caller, styled with the app font.
     */
    public void showDialog(String title,String message){
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The button's listener is given the dialog itself so it can dismiss exactly this alert.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "باشه", new DismissClickListener(this,alertDialog));
        alertDialog.setIcon(R.drawable.ic_launcher);
        // create() builds the dialog's content before show, so the font reaches its text.
        alertDialog.create();
        prefs.applyFont(alertDialog.findViewById(android.R.id.content));
        alertDialog.show();
    }

    /**
     * Numbers 1 to 7 pick a slide or fade resource and attach it to the given view; callers here
     * pass 5 when showing the panel and 6 when hiding it.
     */
    public void animateMenu(int number,View wrapmenu){
        if(number==1)
            currentAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_out_left);
        else if(number==2)
            currentAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_out_right);
        else if(number==3)
            currentAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_in_left);
        else if(number==4)
            currentAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_in_right);
        else if(number==5)
            currentAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), android.R.anim.fade_in);
        else if(number==6)
            currentAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), android.R.anim.fade_out);
        else if(number==7)
            currentAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fadein);
        wrapmenu.setAnimation(currentAnimation);
    }

    /**
     * Back first closes a shown menu and records it as closed; only when the menu is not shown
     * does it finish the activity.
     */
    public void handleBackPress() {
        if (activity.findViewById(R.id.wrapmenu).isShown()) {
            RelativeLayout wrapmenu = (RelativeLayout) activity.findViewById(R.id.wrapmenu);
            animateMenu(6, wrapmenu);
            wrapmenu.setVisibility(View.GONE);
            editor = pref.edit();
            editor.putBoolean("menu", true);
            editor.commit();
        }else {
            activity.finish();
        }
    }

    /**
     * Opens the app's market page only when prefs reports a network connection; the toast is shown
     * whether or not an app handled the intent.
     */
    final void rateApp() {
        if (prefs.isNetworkConnected()) {
            Intent gotoBazaar = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.evlelor.mesharj"));
            try {
                activity.startActivity(gotoBazaar);
            } catch (ActivityNotFoundException e) {
                // Without a market app the page does not open, and the screen goes on.
            }
            Toast.makeText(activity,R.string.bazar_comment_msg, Toast.LENGTH_LONG).show();
        } else
            showDialog("خطای اتصال با اینترنت...", "تنظیمات اتصال را بررسی کنید و دوباره سعی کنید");
    }

    /**
     * Turns on the custom row with a reshaped label, an image background and the activity class
     * that a click on it starts, closing the menu first.
     */
    public void setCustomMenu(String name,Class target,int imageResId)
    {
        closeMenu();
        LinearLayout layCustomMenu = (LinearLayout) activity.findViewById(R.id.custommenu);
        layCustomMenu.setVisibility(View.VISIBLE);
        layCustomMenu.setOnClickListener(new CustomMenuClickListener(this));
        ((TextView)activity.findViewById(R.id.tvcustommenu)).setText(PersianText.reshape(name));
        ((ImageView)activity.findViewById(R.id.customimage)).setBackgroundResource(imageResId);
        targetClass=target;
    }

    //logout & reset for menu
    public void signOut(View view)
    {
        // Preferences are cleared before the username is read, so updateUserInfo sees the cleared
        // value, which must still parse as an integer.
        closeMenu();
        prefs.clearAll();
        activity.findViewById(R.id.signout).setVisibility(View.GONE);
        updateUserInfo(prefs.getUsername());

    }

    //open menu or close
    public void toggleMenu(View view)
    {
        RelativeLayout wrapmenu = (RelativeLayout) activity.findViewById(R.id.wrapmenu);
        // Maps the flag to 1 for closed and 0 for open; e.g. on a first call no key exists, so the
        // panel fades in and false is stored.
        int menuClosed = pref.getBoolean("menu", true) ? 1 : 0;
        if (menuClosed == 1) {
            animateMenu(5, wrapmenu);
            wrapmenu.setVisibility(View.VISIBLE);
            editor = pref.edit();
            editor.putBoolean("menu", false);
            // commit writes synchronously, so the new state is stored before the click handler
            // returns.
            editor.commit();
        } else {
            animateMenu(6, wrapmenu);
            wrapmenu.setVisibility(View.GONE);
            editor = pref.edit();
            editor.putBoolean("menu", true);
            editor.commit();
        }
    }

    //open help page
    public void openHelp(View view)
    {
        closeMenu();
        // The browser intent is started only with a network connection; otherwise the same
        // connection dialog as in rateApp appears.
        if (prefs.isNetworkConnected()){
            Intent gotoHelp = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.mobile-topup.example/app/help"));
            activity.startActivity(gotoHelp);
        } else
            showDialog("خطای اتصال با اینترنت...", "تنظیمات اتصال را بررسی کنید و دوباره سعی کنید");
    }

    //share option menu
    public void showShare(View view)
    {
        closeMenu();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The share text ends with this user's id appended to the link.
        String shareContent = "\u0633\u0644\u0627\u0645 \u0645\u0646 \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u0634\u0627\u0631\u0698 \u0627\u067e \u0628\u0631\u0627\u06cc \u062e\u0631\u06cc\u062f \u0634\u0627\u0631\u0698 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0645\u06cc \u06a9\u0646\u0645 .\u0644\u06cc\u0646\u06a9 \u0646\u0635\u0628  : \n http://mobile-topup.example/?ID=" + userId;
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        // The chooser makes the user pick the receiving app each time rather than using a default.
        activity.startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    //goto ask option menu
    public void openAsk(View view)
    {
        closeMenu();
        Intent intent = new Intent(activity, Ask.class);
        activity.startActivity(intent);
        // The transition override has to come right after startActivity to apply to that launch.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    //close menu
    public void hideMenu() {
        // Same steps as closeMenu (fade out, hide, store true), but public so other screens'
        // listeners can call it.
        RelativeLayout wrapmenu = (RelativeLayout) activity.findViewById(R.id.wrapmenu);
        animateMenu(6, wrapmenu);
        wrapmenu.setVisibility(View.GONE);
        editor = pref.edit();
        editor.putBoolean("menu", true);
        editor.commit();
    }

    //check login status and refresh account
    private void updateUserInfo(String usname) {
        // Names below 201 get the signed-out layout: the top info row and signout are hidden and
        // the signup button shown; e.g. "201" instead shows the id and the remaining credit.
        if(Integer.parseInt(usname)<201){
            activity.findViewById(R.id.llWrapTVtop).setVisibility(View.GONE);
            activity.findViewById(R.id.btnSabtenam).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.signout).setVisibility(View.GONE);
        }else
        {
            activity.findViewById(R.id.llWrapTVtop).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btnSabtenam).setVisibility(View.GONE);
            activity.findViewById(R.id.signout).setVisibility(View.VISIBLE);
            TextView tvusname = (TextView) activity.findViewById(R.id.tvUserId);
            tvusname.setText(usname);
            TextView credit = (TextView) activity.findViewById(R.id.tvTotalCredit);
            credit.setText(String.valueOf(prefs.getCreditRemain()));
        }

    }

    /**
     * Called first by most menu actions so the panel is gone before another screen or dialog
     * appears; CustomMenuClickListener calls it after starting its activity.
     */
    final void closeMenu() {
        RelativeLayout wrapmenu = (RelativeLayout) activity.findViewById(R.id.wrapmenu);
        animateMenu(6, wrapmenu);
        wrapmenu.setVisibility(View.GONE);
        editor = pref.edit();
        editor.putBoolean("menu", true);
        editor.commit();
    }
}
