/*
 * Purchase history screen backed by a local order store: records are read from OrderDao, merged
 * with server reports and listed through PurchaseLogAdapter. onCreate opens the store, lists its
 * stored transactions, and wires list-item clicks and the refresh button to listener classes that
 * receive this activity. onServerResponse handles two actions. A purchasereport reply becomes
 * PurchaseRecord objects passed to loadRecords. A transactiondetails reply opens a pin or
 * auto-charge result screen chosen by the category stored locally for that tid. The store is
 * opened in onCreate and in each onResume, and closed in onDestroy.
 */
package com.evlelor.mesharj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.model.PurchaseRecord;
import com.evlelor.mesharj.logic.OrderDao;
import com.evlelor.mesharj.logic.SharjTaskLauncher;
import com.evlelor.mesharj.network.IntentKeys;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;
import com.devspark.appmsg.AppMsg;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseLogActivity extends Activity implements ServerCallback {

    /**
     * Package-private, so classes in this package can reach them.
     */
    PrefsHelper session;
    SharjTaskLauncher profileService;
    private OrderDao purchaseHistory;
    private PurchaseLogAdapter purchaseAdapter;
    private ListView logListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        session = new PrefsHelper(this);
        profileService = new SharjTaskLauncher(this);
        profileService.setCallback(this);
        purchaseHistory = new OrderDao(this);
        // The store must be open before getTransactions and loadRecords query it.
        purchaseHistory.open();
        List<PurchaseRecord> records = purchaseHistory.getTransactions();
        purchaseAdapter = new PurchaseLogAdapter(this, this);
        logListView = (ListView) findViewById(R.id.listView_log);
        // The stored records go through loadRecords as well, so the list always shows what
        // getTransactions returns after a sync.
        loadRecords(records);
        logListView.setOnItemClickListener(new PurchaseLogItemClickListener(this));
        ((ImageView) findViewById(R.id.btnRefresh)).setOnClickListener(new PurchaseLogButtonListener(this));
        session.applyFont(findViewById(android.R.id.content));
    }

    /**
     * Package-private and final: a centred alert shown for 1000 ms.
     */
    final void showSignupRequired() {
        AppMsg appMsg = AppMsg.makeText(this, R.string.signup_to_use_this_service, AppMsg.STYLE_ALERT);
        appMsg.setDuration(1000);
        appMsg.setLayoutGravity(Gravity.CENTER);
        appMsg.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Kept open while paused, so a reply that arrives then is still stored; after this, replies
        // are dropped.
        purchaseHistory.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        purchaseHistory.open();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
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

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onServerResponse(JSONObject response) {
        // Checked first because every branch below touches the store or starts an activity.
        if (isDestroyed())
            return;
        try {
            ServerResponse serverResponse = session.parseResponse(response);
            String called = serverResponse.getAction();
            // Only transactiondetails errors are shown; a failed purchasereport silently leaves
            // the list unchanged.
            if (serverResponse.isError()) {
                String errorMessage = serverResponse.getMessage();
                // This match is case-sensitive, while purchasereport below is matched with
                // equalsIgnoreCase.
                if (called.equals("transactiondetails")) {
                    AppMsg appMsg = AppMsg.makeText(this, errorMessage, AppMsg.STYLE_ALERT);
                    appMsg.setDuration(5000);
                    appMsg.show();
                }
            } else {
                if (called.equalsIgnoreCase("purchasereport")) {
                    List<PurchaseRecord> purchaseLogs = new ArrayList<>();
                    // A missing "records" key, or a missing field in any record, throws a
                    // JSONException caught below, so the whole batch is dropped and loadRecords is
                    // not reached.
                    JSONArray recordsArray = serverResponse.getJson().getJSONArray("records");
                    for (int i = 0; i < recordsArray.length(); i++) {
                        JSONObject record = recordsArray.getJSONObject(i);
                        PurchaseRecord receipt = new PurchaseRecord();
                        receipt.setOperator(record.getInt(IntentKeys.KEY_OPERATOR));
                        receipt.setCount(record.getInt(IntentKeys.KEY_QUANTITY));
                        receipt.setPhone(record.getString(IntentKeys.KEY_MOBILE));
                        receipt.setState(record.getInt(IntentKeys.KEY_STATUS));
                        receipt.setDescription(record.getString(IntentKeys.KEY_DESCRIPTION));
                        receipt.setPrice(record.getInt(IntentKeys.KEY_AMOUNT));
                        // This second setPrice overwrites the first, so the stored price is the
                        // KEY_PRICE value; getInt still needs both keys present.
                        receipt.setPrice(record.getInt(IntentKeys.KEY_PRICE));
                        receipt.setTid(record.getInt(IntentKeys.KEY_TID));
                        receipt.setDatetime(record.getString(IntentKeys.KEY_DATE));
                        int transactionType = record.getInt(IntentKeys.KEY_TRANS_TYPE);
                        receipt.setProductId(transactionType);
                        // Type 9 maps to category 2, so tapping that record later opens the
                        // auto-charge result screen.
                        receipt.setChtype(transactionCategory(transactionType));
                        purchaseLogs.add(receipt);
                    }
                    loadRecords(purchaseLogs);
                } else if (called.equals("transactiondetails")) {
                    JSONObject json = serverResponse.getJson();
                    int id = json.getInt("tid");
                    // The category comes from the local store for this tid, not from the reply.
                    int chtype = purchaseHistory.getChtypeByTid(id);
                    // With a UUID, the UUID is saved against the tid and the result screen gets
                    // only tid and UUID. Without one, the full reply JSON is forwarded as type 517
                    // for pins or 516 for auto-charge.
                    if (json.has("UUID")) {
                        String uuid = json.getString("UUID");
                        purchaseHistory.updateUuid(id, uuid);
                        openResultScreen(id, uuid, chtype);
                    } else {
                        Intent intent = null;
                        if (chtype == 1) {
                            intent = new Intent(this, PinResultActivity.class);
                            intent.putExtra("com.evlelor.mesharj.type", 517);
                        } else if (chtype == 2) {
                            intent = new Intent(this, AutosharjResultActivity.class);
                            intent.putExtra("com.evlelor.mesharj.type", 516);
                        }
                        // Categories 3 and 4, and 0 for unmapped types, start no screen.
                        if (intent != null) {
                            intent.putExtra("com.evlelor.mesharj.data", json.toString());
                            startActivity(intent);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private and final. Categories other than 1 and 2 return before any JSON is built.
     */
    final void openResultScreen(int tid, String uuid, int chtype) {
        try {
            Intent intent = null;
            if (chtype == 1) {
                intent = new Intent(this, PinResultActivity.class);
            } else if (chtype == 2) {
                intent = new Intent(this, AutosharjResultActivity.class);
            } else {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("tid", tid);
            json.put("UUID", uuid);
            // Type 515 marks a lookup by tid and UUID; 516 and 517 in onServerResponse carry the full
            // server JSON instead.
            intent.putExtra("com.evlelor.mesharj.type", 515);
            intent.putExtra("com.evlelor.mesharj.data", json.toString());
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Maps a server transaction type to its local category
    @SuppressLint("UseSparseArrays")
    private int transactionCategory(int trans_type) {
        Map<Integer, Integer> values = new HashMap<>();

        // Category 1 types (0 to 3, 12, 40, 41) lead to the pin result screen.
        values.put(0, 1);
        values.put(1, 1);
        values.put(2, 1);
        values.put(3, 1);
        values.put(12, 1);
        values.put(40, 1);
        values.put(41, 1);

        // Category 2 types lead to the auto-charge result screen.
        values.put(13, 2);
        values.put(8, 2);
        values.put(9, 2);
        values.put(10, 2);
        values.put(11, 2);
        values.put(51, 2);
        values.put(52, 2);
        values.put(53, 2);
        values.put(54, 2);
        values.put(55, 2);

        // Categories 3 and 4 are stored with the record but open no result screen in this class.
        values.put(15, 3);
        values.put(16, 3);
        values.put(17, 3);
        values.put(18, 3);
        values.put(20, 3);

        values.put(4, 4);
        values.put(5, 4);
        values.put(6, 4);
        values.put(7, 4);

        // The map is rebuilt on every call. An unmapped type, such as 14, has no category: 0.
        return values.containsKey(trans_type) ? values.get(trans_type) : 0;
    }

    private void loadRecords(List<PurchaseRecord> records) {
        // The records are merged into the store first, and then the store's full list is shown,
        // not only the records passed in.
        purchaseHistory.syncOrders(records);
        List<PurchaseRecord> purchaseLogList = purchaseHistory.getTransactions();
        purchaseAdapter.setItems(purchaseLogList);
        // The adapter is set again on every call so the list view picks up the new items.
        logListView.setAdapter(purchaseAdapter);
    }

}
