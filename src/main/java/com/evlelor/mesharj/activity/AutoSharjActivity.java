package com.evlelor.mesharj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.network.PersianText;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.evlelor.mesharj.network.SharjSmsHandler;
import com.devspark.appmsg.AppMsg;
import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.targets.ViewTarget;
import com.flurry.android.FlurryAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for buying charge for a phone number through USSD, a bank gateway or the user's credit.
 */
public class AutoSharjActivity extends Activity implements ServerCallback {
    /**
     * The price read from the price field, multiplied by 10.
     */
    private int price;
    private RelativeLayout ratingPriceLayout;
    private String phoneNumber;
    private int userId;
    private RatingBar ratingBar;

    /**
     * The type of the selected bank. Selected via {@link #selectBank(int)} method
     */
    private int bankType;
    EditText priceText;
    /**
     * List of prices available in this activity, used for rating and price positioning.
     */
    final String[] priceOptions = { "1000", "2000", "5000", "10000", "20000" };
    private OrderDao purchaseManager;

    /**
     * Dialog with the count options.
     */
    Dialog countDialog;
    private TextView dialogCount1View;
    private TextView dialogCount2View;
    private TextView dialogCount3View;
    private TextView dialogCount4View;
    /**
     * RelativeLayout which hold different inflater layouts for operators when selected
     */
    private RelativeLayout inflatContainer;
    private TextView creditView;
    private SharjTaskLauncher gateway;
    private Button bankButton;
    private Button goButton;
    /**
     * Phone field for entering number
     */
    EditText phoneField;
    private ImageView operatorImage;
    /**
     * Icons highlighted according to the selected price option.
     */
    private ImageView priceIcon1, priceIcon2, priceIcon3, priceIcon4, priceIcon5;
    /**
     * Vibrator used for haptic feedbacks
     */
    Vibrator vibrator;
    int operator;
    /**
     * User settings helper class
     */
    PrefsHelper settings;
    private CheckBox shegeftCheckBox;
    private LinearLayout paymentWrapper;
    private String ussdCode;
    String extraText;
    BillMenu sideMenu;
    ShowcaseView showcaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autosharj);
        settings = new PrefsHelper(this);
        gateway = new SharjTaskLauncher(this);//create gateway handler
        gateway.setCallback(this);//set this as a callback result listener
        purchaseManager = new OrderDao(this); //Initialize purchase manager to insert purchase orders to database
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);//Get Vibrator service
        // The stored username must parse as an integer; the user id thresholds at 200 and 201
        // decide between registered and guest views.
        userId = Integer.parseInt(settings.getUsername());
        sideMenu = new BillMenu(this, settings.getUsername());
        sideMenu.setCustomMenu("گزارش خرید", PurchaseLogActivity.class, R.drawable.arm_sharj);
        initViews();
        // initViews has already picked the operator, but setOperator is what applies that
        // operator's layout, colours and price field state.
        setOperator(operator, false);
        Intent intent = getIntent();
        if (intent.hasExtra("bank")) {
            // Bank type 4 (USSD/offline) is the default when the launching intent names no bank.
            selectBank(intent.getIntExtra("bank", 4));
        } else {
            selectBank(4);
        }
        if (settings.isFirstVisit()) {
            showTutorial();//if the user is the first time using, show tutorial
        }
        settings.applyFont(findViewById(android.R.id.content)); //apply the user's font for this activity.
    }

    /**
     * Close orders resource once activity is paused to background
     */
    @Override
    protected void onPause() {
        // The order store is closed on every pause and opened again in onResume, so database calls
        // belong between those two.
        purchaseManager.close();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // This reacquires the rating bar, price field and bank button, because setOperator
        // replaces the layout these views belong to, and highlights the bar's rating.
        super.onRestart();
        ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
        priceText = (EditText) findViewById(R.id.textView6);
        bankButton = (Button) findViewById(R.id.btnSelectBank);
        highlightPrice((int) ratingBar.getRating());
        ratingBar.setOnRatingBarChangeListener(new AutoSharjRatingChangeListener(this));

        settings.applyFont(findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        // The user id is read again on each resume so a login done in another activity shows here.
        userId = Integer.parseInt(settings.getUsername());
        purchaseManager.open();
        updateAccountView(userId);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onPageView();
        FlurryAgent.logEvent(getClass().getSimpleName(), true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        FlurryAgent.endTimedEvent(getClass().getSimpleName());//End of Activity log event (this is a timed event so it ends).
    }

    /**
     * Use click on contact wrapper to pick a contact from phone contacts
     * @param v the clicked view
     */
    public void addedphone(View v) {
        vibrator.vibrate(20); //small vibration for touch 
        Intent i = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        i.setType("vnd.android.cursor.dir/phone_v2"); //Create intent for phone contacts
        startActivityForResult(i, 0);//Activity intent return code set to 0
    }

    /**
     * Shows log in activity
     * @param v the log in wrapper clicked
     */
    public void btn_singTop(View v) {
        vibrator.vibrate(20);
        Intent intent = new Intent(AutoSharjActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * This method occurs when clicks on bank wrapper to select a bank
     * @param v  the view clicked
     */
    public void btnSelectTheBank(View v) {
        Dialog dialog = new Dialog(this); //Create new blank dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //remove title
        dialog.setContentView(R.layout.dialog_selectbank_autosharj); //set dialog layout to designed on in xml
        ImageView btnDismiss = (ImageView) dialog.findViewById(R.id.btnDismiss); //cancel dialog button
        TextView btnMellat = (TextView) dialog.findViewById(R.id.bank_melat); //Melat bank choice
        // The tag holds the bank type id that selectBank receives, and it indexes the name array
        // there.
        btnMellat.setTag(1); //bank type 1
        TextView btnEhtebar = (TextView) dialog.findViewById(R.id.bank_ehtebar); //Ehtebar bank choice
        btnEhtebar.setTag(0); //bank type 0
        TextView btnUssd = (TextView) dialog.findViewById(R.id.bank_ussd); //USSD bank choice
        btnUssd.setTag(4);
        // Users with id below 200 cannot choose the credit option; updateAccountView draws its
        // line at 201, so id 200 is treated differently by the two checks.
        if (userId < 200) {
            btnEhtebar.setVisibility(View.GONE);
        }
        bindDialogOption(dialog, btnMellat);
        bindDialogOption(dialog, btnEhtebar);
        bindDialogOption(dialog, btnUssd);
        btnDismiss.setOnClickListener(new DismissDialogClickListener2(this, dialog));
        settings.applyFont(dialog.findViewById(android.R.id.content));
        dialog.show(); //show the selectable bank list dialog to the user
    }

    /**
     * Highlights the icon at the given position in the operator's color and resets the others.
     * @param typeIndex the position (1 to 5) of the icon to highlight
     */
    public void highlightPrice(int typeIndex) {
        priceIcon1 = (ImageView) findViewById(R.id.img1);
        priceIcon2 = (ImageView) findViewById(R.id.img2);
        priceIcon3 = (ImageView) findViewById(R.id.img3);
        priceIcon4 = (ImageView) findViewById(R.id.img4);
        priceIcon5 = (ImageView) findViewById(R.id.img5);
        int resource;
        // Operators 1 to 4 each have a colour; any other value falls back to the red drawable used
        // for operator 4.
        if (operator == 1) {
            resource = R.drawable.yellowbgcircular;
        } else if (operator == 4) {
            resource = R.drawable.redbgcircular;
        } else if (operator == 2) {
            resource = R.drawable.bluebgcircular;
        } else if (operator == 3) {
            resource = R.drawable.violetbgcircular;
        } else {
            resource = R.drawable.redbgcircular;
        }
        //highlight the icon at the given position and reset the others
        if (typeIndex == 1) {
            priceIcon1.setImageResource(resource);
            priceIcon2.setImageResource(R.drawable.blackbgcircular);
            priceIcon3.setImageResource(R.drawable.blackbgcircular);
            priceIcon4.setImageResource(R.drawable.blackbgcircular);
            priceIcon5.setImageResource(R.drawable.blackbgcircular);

        } else if (typeIndex == 2) {
            priceIcon1.setImageResource(R.drawable.blackbgcircular);
            priceIcon2.setImageResource(resource);
            priceIcon3.setImageResource(R.drawable.blackbgcircular);
            priceIcon4.setImageResource(R.drawable.blackbgcircular);
            priceIcon5.setImageResource(R.drawable.blackbgcircular);

        } else if (typeIndex == 3) {
            priceIcon1.setImageResource(R.drawable.blackbgcircular);
            priceIcon2.setImageResource(R.drawable.blackbgcircular);
            priceIcon3.setImageResource(resource);
            priceIcon4.setImageResource(R.drawable.blackbgcircular);
            priceIcon5.setImageResource(R.drawable.blackbgcircular);

        } else if (typeIndex == 4) {
            priceIcon1.setImageResource(R.drawable.blackbgcircular);
            priceIcon2.setImageResource(R.drawable.blackbgcircular);
            priceIcon3.setImageResource(R.drawable.blackbgcircular);
            priceIcon4.setImageResource(resource);
            priceIcon5.setImageResource(R.drawable.blackbgcircular);

        } else if (typeIndex == 5) {
            priceIcon1.setImageResource(R.drawable.blackbgcircular);
            priceIcon2.setImageResource(R.drawable.blackbgcircular);
            priceIcon3.setImageResource(R.drawable.blackbgcircular);
            priceIcon4.setImageResource(R.drawable.blackbgcircular);
            priceIcon5.setImageResource(resource);
        }
    }

    /**
     * Close this activity and returns back to another one using activity back stack.
     * @param v the clicked back item
     */
    public void goBack(View v) {
        vibrator.vibrate(20);
        finish(); //close this activity
    }

    /**
     * Opens user profile activity
     * @param v the clicked profile item
     */
    public void goToProfile(View v) {
        vibrator.vibrate(20);
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Handler for ActivityResult will be called when another activity 
     * (such as contact list, etc) will finish execution.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
        case (0):
            if (resultCode == Activity.RESULT_OK) {
                onContactPicked(data);
            }
            break;
        // Reached after the USSD call returns; resultCode is not checked, so the result screen
        // opens whatever the outcome of the call. It reads phoneNumber, ussdCode and price as
        // sendPurchase left them.
        case 65489:
            Intent intent = new Intent(this, USSDResultActivity.class);
            intent.putExtra("com.evlelor.mesharj.phonenumber", phoneNumber);
            intent.putExtra("code", ussdCode);
            intent.putExtra("com.evlelor.mesharj.price", price);
            intent.putExtra("com.evlelor.mesharj.chtype", 2);
            intent.putExtra("operator", operator);
            startActivity(intent);
            break;
        default:
            // Unimplemented request code, ignore it
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here, so this activity closes only if the side menu calls
            // finish itself.
            sideMenu.handleBackPress();
            handled = true;
        }
        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onServerResponse(JSONObject response) {
        Log.i("", "OnServer");
        ServerResponse serverResponse;
        try {
            serverResponse = settings.parseResponse(response);
            String tag = serverResponse.getAction();
            if (serverResponse.isError()) {
                Log.i("", "OnServer has error");
                AppMsg appMsg = AppMsg.makeText(this, serverResponse.getMessage(), AppMsg.STYLE_ALERT);
                appMsg.setDuration(5000);
                appMsg.show();
                //Check if error includes sharj code
                JSONObject json = serverResponse.getJson();
                if (json.has("sharj")) {
                    long orderId = json.getLong("_id");
                    String tid = json.getString("tid");
                    String messageId;
                    if (json.has("UUID")) {
                        messageId = json.getString("UUID");
                    } else {
                        // "NOT_SET" is stored when the reply carries no UUID, so the order row is
                        // never given a null message id.
                        messageId = "NOT_SET";
                    }
                    purchaseManager.updateOrder(orderId, tid, messageId);
                }
            } else if (tag.equalsIgnoreCase("purchase")) {
                Log.i("", "OnServer tag purchase");
                JSONObject json = serverResponse.getJson(); //get response json
                if (json.has("sharj")) {//Check if the response includes the sharj
                    long orderId = json.getLong("_id");
                    String tid = json.getString("tid");
                    String messageId;
                    if (json.has("UUID")) {
                        messageId = json.getString("UUID");
                    } else {
                        messageId = "NOT_SET";
                    }
                    purchaseManager.updateOrder(orderId, tid, messageId);
                    Intent result = new Intent(this, AutosharjResultActivity.class);
                    result.putExtra("com.evlelor.mesharj.type", 516);
                    result.putExtra("com.evlelor.mesharj.data", json.toString());
                    startActivity(result);
                } else {
                    // A purchase reply without a sharj key is taken as a bank payment, whose url,
                    // tid and values must be present or a JSONException ends the handling here.
                    openPaymentUrl(serverResponse);
                }
            } else if (serverResponse.getAction().equalsIgnoreCase("creditbalance")) {
                creditView.setText(settings.formatPrice(settings.getCreditRemain()));
            }
        } catch (JSONException e) {
            Log.i("", "OnServer ex " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the price of the clicked rating option, highlights the matching icon
     * and sets the rating bar accordingly.
     * @param view the selected rating view
     */
    public void selectRating(View view) {
        RatingBar bar = (RatingBar) findViewById(R.id.ratingBar1);
        priceText = (EditText) findViewById(R.id.textView6);
        int indexOfRating = Integer.parseInt(view.getTag().toString());
        // Tags run from 1 to 5 and map to priceOptions[0] to [4]; a tag outside that range throws.
        priceText.setText(priceOptions[indexOfRating - 1]);//Option array index is rating-1 because index starts from 0 and rating from 1
        priceText.setSelection(priceText.getText().length()); //set cursor at the end of text
        highlightPrice(indexOfRating);
        bar.setRating(indexOfRating);
    }

    /**
     * Calls {@link BillMenu#toggleMenu(View)} to slide the side menu.
     * @param v the view that showMenu button was clicked.
     */
    public void showMenu(View v) {
        sideMenu.toggleMenu(v);
    }

    public void showTutorial() {
        final ShowcaseView.ConfigOptions co = new ShowcaseView.ConfigOptions();
        co.hideOnClickOutside = true;
        co.showcaseId = 1;
        showcaseView = ShowcaseView.insertShowcaseView(new ViewTarget(R.id.imageView2,
            this), this, R.string.sv_title_pin_operator, R.string.sv_msg_pin_operator, co);
        showcaseView.setHardwareAccelerated(false);
        showcaseView.setOnShowcaseEventListener(new ShowcaseListener(this, co));
    }

    private void bindDialogOption(Dialog dialog, TextView textView) {
        textView.setOnClickListener(new BankClickListener(this, dialog));
    }

    private void updateAccountView(int uid) {
        // Ids up to 200 get the sign-up layout; only higher ids see their id and credit.
        if (uid < 201) {
            //Find and set wrappers visibility
            findViewById(R.id.llWrapTVtop).setVisibility(View.GONE);
            findViewById(R.id.btnSabtenam).setVisibility(View.VISIBLE);
            findViewById(R.id.signout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llWrapTVtop).setVisibility(View.VISIBLE);
            findViewById(R.id.btnSabtenam).setVisibility(View.GONE);
            findViewById(R.id.signout).setVisibility(View.VISIBLE);//sign out button
            ((TextView) findViewById(R.id.tvUserId)).setText(uid + "");
            creditView.setText(settings.formatPrice(settings.getCreditRemain()));
        }
    }

    /**
     * Opens the payment URL through a {data:} link which contains url 
     * encoded payment POST values and submits the form automatically.
     * @param serverResponse the parsed JSON response from server
     * @throws UnsupportedEncodingException if encoding fails
     * @throws JSONException if response parsing fails
     */
    private void openPaymentUrl(ServerResponse serverResponse) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonData = serverResponse.getJson();
        String url = jsonData.getString("url");
        String tid = jsonData.getString("tid");
        long orderId = jsonData.getLong("_id");
        JSONObject values = jsonData.getJSONObject("values");
        String messageId;
        // The UUID is read from the nested values object here, unlike the purchase path, which
        // reads it from the top level of the reply.
        if (values.has("UUID")) {
            messageId = values.getString("UUID");
        } else {
            messageId = "NOT_SET";
        }
        purchaseManager.updateOrder(orderId, tid, messageId);
        //Final message generated: data:text/html,<form id='dataform' method='POST' action='http://www.example.com/'><input type='hidden' name='A' value='300'></form><script type='text/javascript'>document.getElementById('dataform').submit();</script>"
        //URL encode the content to preserve formatting.
        String query = "data:text/html," + URLEncoder.encode(settings.buildPostFormHtml(url, values), "UTF-8")
            .replaceAll("\\+", "%20"); /* URLEncoder replaces the space with + sign, it is replaced with %20 here. */

        try {
            Intent intent = new Intent();
            // The browser component is named explicitly; if it is absent, startActivity throws and
            // the catch block opens the relay URL in whatever app handles ACTION_VIEW.
            intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(query));
            startActivity(intent);
        } catch (Exception ex) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            //A relay url which takes the encoded url and data and forwards them to the gateway
            String finalQuery = "https://www.payment-relay.example/app/postdata.php?url=" + URLEncoder.encode(url, "UTF-8")
                + "&data="
                + URLEncoder.encode(values.toString(), "UTF-8");
            i.setData(Uri.parse(finalQuery));
            startActivity(i);
        }
    }

    /**
     * Validates the price, records the order and sends the purchase
     * through USSD, the server or SMS depending on the selected bank.
     * @param password the value passed on to the server or SMS request
     */
    void sendPurchase(String password) {
        if (operator == 3 || operator == 4) {
            AppMsg appMsg = AppMsg.makeText(this, R.string.this_service_is_not_available, AppMsg.STYLE_ALERT);
            appMsg.setLayoutGravity(Gravity.CENTER);
            appMsg.show();
            return;
        }
        price = getPriceValue();
        // getPriceValue multiplies the typed value by 10, so this accepts only typed amounts that
        // are multiples of 1000: typing 2000 gives 20000, rest 0; typing 2500 gives 25000, rest
        // 5000 and the purchase stops here.
        int rest = price % 10000;
        if (rest > 0) {
            AppMsg appMsg = AppMsg.makeText(this, R.string.price_must_be_of_1000, AppMsg.STYLE_ALERT);
            appMsg.setLayoutGravity(Gravity.CENTER);
            appMsg.setDuration(1200);
            appMsg.show();
            return;
        }
        String opCode = getOperatorCode(operator, price);
        phoneNumber = phoneField.getText().toString();
        //LOG event
        Map<String, String> params = new HashMap<String, String>();
        params.put("Price", String.valueOf(price));
        params.put("Operator", settings.getOperatorName(operator));
        params.put("Bank", settings.getGatewayName(bankType));
        params.put("UserId", String.valueOf(userId));
        params.put("UserSatus", userId > 200 ? "Registered" : "Not Registered");
        FlurryAgent.logEvent("Purchase_AUTO", params);

        // The order row is inserted before the route is chosen, so it exists even when the USSD
        // path opens another activity instead of dialing, or when no route is reachable.
        long orderId = purchaseManager.insertOrder(settings.getEmail(), phoneNumber, price, opCode, 1, 2,
            bankType, operator);
        if (bankType == 4) {
            // On the first purchase the USSD string is not built and no call is placed; the user
            // is sent to another activity and has to press pay again.
            if (settings.isFirstPurchaseActivity()) {
                startActivity(new Intent(this, ChangeLanguageActivity.class));
            } else {
                //Send USSD
                //@formatter:off
                ussdCode = "*724*10176061" //Base USSD code is constant
                    + "*" + price //Price
                    + "*" + userId //Users' Account number or User id
                    + "*" + opCode //Opt-code
                    + "*1" //Tariff
                    + "*" + phoneNumber //The destination phone number
                    + "*" + settings.getMarketId() //Market Id number
                    + "#";
                //@formatter:on
                Log.d("ussd", ussdCode);
                // '#' must be percent-encoded as %23 in a tel: URI, otherwise everything from '#'
                // on is read as a fragment and the USSD code is cut off.
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussdCode.replaceAll("#", "%23")));
                // Request code 65489 is matched in onActivityResult, which opens the USSD result
                // screen with the phone number, code and price stored in fields just above.
                startActivityForResult(i, 65489);
            }
        } else if (settings.isNetworkConnected()) {
            // Only reached when the bank type is not 4 and the device is online; the reply arrives
            // through onServerResponse, since this activity is the gateway's callback.
            gateway.startPurchase(phoneNumber, price, opCode, 1, 2, bankType, orderId, password);
        } else {
            // Without a network only bank type 0 can still go out, by SMS; every other bank type
            // only shows the no-internet dialog.
            if (bankType == 0) { //If type == SMS
                SharjSmsHandler smsHandler = new SharjSmsHandler(this);
                smsHandler.sendSharjRequest(phoneNumber, password, price, opCode, 1, 2, 0, orderId);
                AppMsg appMsg = AppMsg.makeText(this, R.string.request_sent_by_sms, AppMsg.STYLE_INFO);
                appMsg.setDuration(5000);
                appMsg.show();
            } else {
                settings.showNoInternetDialog();
            }
        }
    }

    /**
     * Called when user picks a phone contact from phone book.
     * This method fills in the Text of {@link #phoneField} with the phone number
     * selected by user and switches the operator if the number belongs to another one.
     * <br> Note: This method is called from {@link #onActivityResult(int, int, Intent)}.
     * @param data the intent returned by the contact picker
     */
    private void onContactPicked(Intent data) {
        Uri uri = data.getData();
        String[] projection = { "data1" };

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        // The result of moveToFirst is not checked.
        cursor.moveToFirst();
        int column = cursor.getColumnIndex("data1");
        phoneNumber = cursor.getString(column);
        cursor.close();

        EditText etPhone = (EditText) findViewById(R.id.et_phone);

        // "+98" and "0098" are both turned into a leading 0; spaces and dashes are removed so the
        // number can pass the digits-only check in onPayClicked.
        phoneNumber = phoneNumber.replace("+98", "0");
        phoneNumber = phoneNumber.replace("-", "");
        phoneNumber = phoneNumber.replace(" ", "");
        phoneNumber = phoneNumber.replace("0098", "0");

        etPhone.setText(phoneNumber);

        etPhone.setSelection(etPhone.getText().length());

        // Picking a contact switches the operator only when the number's code differs, and the
        // typed number is kept because clearPhoneNumber is false.
        int op = settings.getPhoneOperatorCode(phoneNumber);
        if (op != operator) {
            setOperator(op, false);
        }
    }

    private int getPriceValue() {
        // The stored price is ten times the typed amount; typing 5000 yields 50000. onPayClicked
        // lets only 1 to 8 digits through.
        return Integer.parseInt(priceText.getText().toString()) * 10; //Multiply the price by 10
    }

    /**
     * Gets the operator code sent with the purchase for the given operator and price.
     * @param operator the operator ID of the selected operator
     * @param price the selected price
     * @return the code of the operator, or null if there is none
     */
    @SuppressLint("UseSparseArrays")
    private String getOperatorCode(int operator, int price) {
        String opCode = null;
        // The checkbox only changes the code for operator 1; for operator 2 the code depends on
        // the price alone, and any other operator gets null.
        boolean isShegeftAngiz = shegeftCheckBox.isChecked();
        if (operator == 1) { //Irancell
            opCode = "40";
            if (isShegeftAngiz) {
                opCode = "41"; //code for shegeftAngiz
            }
        } else if (operator == 2) { //Hamrah-e-aval
            HashMap<Integer, Integer> operatorCodePrice = new HashMap<Integer, Integer>();
            // Each key combines a stored price (typed amount times 10) with the operator id 2, so
            // 10000 + 2 is the key for a typed 1000.
            operatorCodePrice.put(1 * 10000 + operator, 51);
            operatorCodePrice.put(2 * 10000 + operator, 52);
            operatorCodePrice.put(5 * 10000 + operator, 53);
            operatorCodePrice.put(10 * 10000 + operator, 54);
            operatorCodePrice.put(20 * 10000 + operator, 55);

            // Keys are built as amount * 10000 + operator, and the lookup adds the operator to the
            // stored price, so a typed 2000 becomes price 20000, key 20002, code 52. A price with
            // no entry makes get return null, and String.valueOf turns that into the text "null",
            // not a null reference.
            opCode = String.valueOf(operatorCodePrice.get(price + operator));
        }
        return opCode;
    }

    final void onPayClicked() {
        String phoneNumber = phoneField.getText().toString();
        int bank = Integer.parseInt(bankButton.getTag().toString());
        // A number needs at least 11 characters, all digits, before any payment route is tried.
        if (phoneNumber.length() < 11 || !(TextUtils.isDigitsOnly(phoneNumber))) {
            //illegal phone number
            phoneField.setError(getString(R.string.not_corect_phonenum));
        } else if (!priceText.getText().toString().matches("[0-9]{1,8}")) {
            // An empty price, or one too long to multiply by 10 as an int, goes no further.
            AppMsg.makeText(this, R.string.price_must_be_of_1000, AppMsg.STYLE_ALERT).show();
        } else if (bank == 0) {
            // Dividing by 10 undoes the multiplication in getPriceValue, so the credit check
            // compares the typed amount itself with the remaining credit.
            int requiredCredit = getPriceValue() / 10;
            // Credit payment (bank 0) first compares the typed amount with the stored credit
            // and opens the password dialog only when the credit is enough.
            if (requiredCredit > settings.getCreditRemain()) {
                AppMsg.makeText(this, R.string.unsofficient_credit, AppMsg.STYLE_ALERT).show();
            } else {
                showCreditDialog();
            }
        } else {
            //phoneNumber is valid
            sendPurchase("");
        }
    }

    /**
     * Choose the type of bank which client wants to be directed to.
     * Banks are represented as integer IDs.
     * @param type the int type id of the bank
     */
    final void selectBank(int type) {
        // The array position is the bank type id: 0 credit, 1 Mellat, 4 offline (USSD). A type
        // outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        String[] bankNames = new String[] { "اعتبار", "ملت", "پارسیان", "ملی", "آفلاین" };
        bankType = type;
        bankButton.setText(PersianText.reshape(bankNames[type]));
        bankButton.setTag(type);//set bankButton's tag used when clicking on button to determine the selected bank
        // The balance is fetched only for registered users (id above 200) who are online, matching
        // the other user id checks in this class.
        if (type == 0 && settings.isNetworkConnected() && userId > 200) {
            gateway.loadBalance(); //Load balance if bank type 0 is selected
        }
    }

    /**
     * Set selectedOp operator to new operator and change view attributes according to that
     * @param operator the new selected operator
     */
    void setOperator(int operator, boolean clearPhoneNumber) {
        this.operator = operator;
        int bgResource = 0;
        int bgColor = 0;
        int layoutResource = 0;
        int imgResource = 0;
        //Change background drawable to match new operator
        switch (operator) {
        case 1:
            layoutResource = R.layout.rating_price_irancell;
            bgResource = R.drawable.wrapbtnpayment_irancell;
            bgColor = getResources().getColor(R.color.irancell);
            shegeftCheckBox.setVisibility(View.VISIBLE);
            priceText.setEnabled(true);
            imgResource = R.drawable.chose_operator_y;
            break;
        case 2:
            layoutResource = R.layout.rating_price_hamrahaval;
            bgResource = R.drawable.wrapbtnpayment_hamrahaval;
            bgColor = getResources().getColor(R.color.hamrahaval);
            shegeftCheckBox.setVisibility(View.GONE);
            priceText.setEnabled(false);
            imgResource = R.drawable.chose_operator_b;
            break;
        case 3:
            layoutResource = R.layout.rating_price_rightel2;
            bgResource = R.drawable.wrapbtnpayment_rightel;
            bgColor = getResources().getColor(R.color.rightel);
            shegeftCheckBox.setVisibility(View.GONE);
            priceText.setEnabled(false);
            imgResource = R.drawable.chose_operator_v;
            break;
        case 4:
            layoutResource = R.layout.rating_price_taliya;
            bgResource = R.drawable.wrapbtnpayment_taliya;
            bgColor = getResources().getColor(R.color.taliya);
            shegeftCheckBox.setVisibility(View.GONE);
            priceText.setEnabled(false);
            imgResource = R.drawable.chose_operator_r;
            break;
        }
        ratingPriceLayout = (RelativeLayout) findViewById(R.id.inflat_layout_ratingprice);
        operatorImage.setImageResource(imgResource); //change operator image according to selected operator
        phoneField.setTextColor(bgColor); //set bgColor of Text
        priceText.setTextColor(bgColor);//set operator Color of priceText
        goButton.setTextColor(bgColor);//set operator Color of goButton
        // Posting the focus change defers it until the phone field has been laid out.
        phoneField.post(new PriceFocusRunnable(this));
        priceText.setSelection(priceText.getText().length());
        paymentWrapper.setBackgroundResource(bgResource);
        //if requested, clear the previously typed phone number
        Editable text = phoneField.getText();
        if (clearPhoneNumber) {
            text.clear();//clear phone number
        }
        //Inflate appropriate rating price layout 
        ((ViewGroup) ratingPriceLayout.getParent()).removeView(ratingPriceLayout);
        View inflatedLayout = getLayoutInflater().inflate(layoutResource, inflatContainer, false);

        inflatContainer.addView(inflatedLayout);
        // Operators 1 and 2 start on the second price option, which is 2000 in priceOptions; the
        // others highlight the first icon only.
        int priceIndex;
        if (operator == 1 || operator == 2) {
            ratingBar.setRating(2);
            // The bar is looked up again because the freshly inflated layout holds a new
            // ratingBar1, which the old ratingBar field does not point to.
            RatingBar bar2 = (RatingBar) findViewById(R.id.ratingBar1);
            bar2.setRating(2);
            priceIndex = 2;
        } else {
            priceIndex = 1;
        }
        highlightPrice(priceIndex);
        //Call onRestart to rebind the views of the inflated layout
        onRestart();
    }

    private void initViews() {
        shegeftCheckBox = (CheckBox) findViewById(R.id.checkBoxShegeftAngiz);
        findViewById(R.id.wrapmenu).setOnClickListener(new AutoSharjHideMenuListener(this));
        creditView = (TextView) findViewById(R.id.tvTotalCredit);
        priceText = (EditText) findViewById(R.id.textView6);
        goButton = (Button) findViewById(R.id.btnLetsGo);
        goButton.setOnClickListener(new GoClickListener(this));
        bankButton = (Button) findViewById(R.id.btnSelectBank);
        paymentWrapper = (LinearLayout) findViewById(R.id.wrapbtnPayment);
        phoneField = (EditText) findViewById(R.id.et_phone);
        phoneField.addTextChangedListener(new PhoneTextWatcher(this));
        priceIcon1 = (ImageView) findViewById(R.id.img1);
        priceIcon2 = (ImageView) findViewById(R.id.img2);
        priceIcon3 = (ImageView) findViewById(R.id.img3);
        priceIcon4 = (ImageView) findViewById(R.id.img4);
        priceIcon5 = (ImageView) findViewById(R.id.img5);

        operatorImage = (ImageView) findViewById(R.id.imageView2);
        inflatContainer = (RelativeLayout) findViewById(R.id.relativeLayout3);
        View inflatedLayout = getLayoutInflater().inflate(R.layout.rating_price_irancell, inflatContainer, false);
        inflatContainer.addView(inflatedLayout);
        String phoneNumber = settings.getPhoneNumber();
        // A stored number longer than 9 characters decides the operator; otherwise the SIM's
        // operator is used.
        if (phoneNumber.length() > 9) {
            operator = settings.getPhoneOperatorCode(phoneNumber);
        } else {
            operator = settings.getSimOperatorCode();
        }
        phoneField.setText(phoneNumber);
        phoneField.setSelection(phoneField.getText().length()); //set cursor to end of edittext
        highlightPrice(1);
        if (operator == 1) {
            shegeftCheckBox.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btnGoAutoResult).setOnClickListener(new AutoSharjPurchaseLogListener(this));
        operatorImage.setOnClickListener(new AutoSharjCheckClickListener(this));
        ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
        ratingBar.setOnRatingBarChangeListener(new AutoSharjPriceRatingListener(this));

    }

    /**
     * Shows the count dialog.
     */
    final void showCountDialog() {
        vibrator.vibrate(20);
        countDialog = new Dialog(this);
        countDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        countDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //remove title
        countDialog.setContentView(R.layout.dialog_count);
        dialogCount1View = (TextView) countDialog.findViewById(R.id.tvDialogCount1);
        dialogCount2View = (TextView) countDialog.findViewById(R.id.tvDialogCount2);
        dialogCount3View = (TextView) countDialog.findViewById(R.id.tvDialogCount3);
        dialogCount4View = (TextView) countDialog.findViewById(R.id.tvDialogCount4);
        dialogCount1View.setOnClickListener(new Prefix091ClickListener(this));
        dialogCount2View.setOnClickListener(new NotAvailableClickListener(this));
        dialogCount3View.setOnClickListener(new Prefix093ClickListener(this));
        dialogCount4View.setOnClickListener(new NotAvailableAlertClickListener(this));
        settings.applyFont(countDialog.findViewById(android.R.id.content));
        countDialog.show();
    }

    private void showCreditDialog() {
        Dialog dialog = new Dialog(this); //Create new blank dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //remove title
        dialog.setContentView(R.layout.dialog_credit); //set dialog layout to designed one in xml
        dialog.findViewById(R.id.wrapRelLayout1).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.wrapRelLayout2).setVisibility(View.GONE);
        EditText passwordInput = (EditText) dialog.findViewById(R.id.etPasswordCredit); //credit password input for user
        passwordInput.setOnEditorActionListener(new PhoneEditorActionListener(this, passwordInput, dialog));
        dialog.findViewById(R.id.btnCredit).setOnClickListener(new SubmitPhoneClickListener(this, passwordInput, dialog));
        dialog.findViewById(R.id.btn_forget_pass).setOnClickListener(new ShowCreditPanelClickListener(this, dialog));
        dialog.findViewById(R.id.btnRequestpass).setOnClickListener(new CreditPhoneSubmitClickListener(this, dialog));
        ImageView btnDismiss = (ImageView) dialog.findViewById(R.id.btnDismiss); //cancel dialog button
        btnDismiss.setOnClickListener(new BackOrDismissClickListener(this, dialog));
        settings.applyFont(dialog.findViewById(android.R.id.content));
        dialog.show(); //show the request password/credit dialog
    }
}
