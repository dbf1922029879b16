package com.evlelor.mesharj.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlelor.mesharj.AppTestSupport;
import com.evlelor.mesharj.model.ServerResponse;
import com.evlelor.mesharj.model.SharjRequest;
import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest implements ServerCallback {

    private final List<JSONObject> replies = new ArrayList<JSONObject>();
    private SharjTaskLauncher launcher;
    private PrefsHelper prefs;

    @Override
    public void onServerResponse(JSONObject json) {
        replies.add(json);
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        launcher = new SharjTaskLauncher(RuntimeEnvironment.getApplication());
        launcher.setCallback(this);
        prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
    }

    private ServerResponse reply() throws Exception {
        final int n = replies.size();
        AppTestSupport.waitFor(() -> replies.size() > n);
        return prefs.parseResponse(replies.get(n));
    }

    private String signUp(String phone) throws Exception {
        launcher.signup(phone, "a@b.c", "secret1", "");
        ServerResponse signup = reply();
        assertFalse(signup.isError());
        String id = signup.getJson().getString("usrid");
        prefs.setUsername(id);
        return id;
    }

    @Test
    public void signUpThenLoginRefusesAWrongPassword() throws Exception {
        String phone = AppTestSupport.newPhone();
        String id = signUp(phone);
        assertTrue(Integer.parseInt(id) > 200);
        launcher.login(phone, "wrong");
        ServerResponse wrong = reply();
        assertTrue(wrong.isError());
        assertEquals(PrefsHelper.getPaymentErrorMessage(-10), wrong.getMessage());
        launcher.login(phone, "secret1");
        ServerResponse right = reply();
        assertFalse(right.isError());
        assertEquals("login", right.getAction());
        assertEquals(id, right.getJson().getString("usrid"));
    }

    @Test
    public void bankPurchaseStaysUnpaidUntilMarkedPaid() throws Exception {
        String phone = AppTestSupport.newPhone();
        signUp(phone);
        launcher.startPurchase(phone, 20000, "1", 2, 1, 1, 5L, null);
        ServerResponse purchase = reply();
        assertFalse(purchase.isError());
        JSONObject data = purchase.getJson();
        assertFalse(data.has("sharj"));
        int tid = data.getInt("tid");
        String uuid = data.getJSONObject("values").getString("UUID");
        assertTrue(data.getString("url").length() > 0);
        List<SharjRequest> unpaid = new TransactionMapper().getItems(tid, uuid);
        assertTrue(unpaid.get(0).getCount() != 0);

        StandInServer.markPaid(tid);
        List<SharjRequest> items = new TransactionMapper().getItems(tid, uuid);
        assertEquals(2, items.size());
        assertEquals(0, items.get(0).getCount());
        assertEquals(16, items.get(0).getTitle().length());
        assertEquals("20000", items.get(0).getMessage());
    }

    @Test
    public void creditPurchaseNeedsCredit() throws Exception {
        String phone = AppTestSupport.newPhone();
        String id = signUp(phone);
        launcher.startPurchase(phone, 20000, "1", 1, 1, 0, 6L, "secret1");
        ServerResponse refused = reply();
        assertTrue(refused.isError());
        assertEquals(PrefsHelper.getPaymentErrorMessage(-11), refused.getMessage());
        StandInServer.giveCredit(id, 50000);
        launcher.startPurchase(phone, 20000, "1", 1, 1, 0, 6L, "secret1");
        ServerResponse paid = reply();
        assertFalse(paid.isError());
        assertEquals(1, paid.getJson().getJSONArray("sharj").length());
        assertEquals(3000, prefs.getCreditRemain());
    }

    @Test
    public void ticketIsAddedThenListed() throws Exception {
        signUp(AppTestSupport.newPhone());
        launcher.submitTicket("title", "text", "2");
        assertFalse(reply().isError());
        launcher.loadContacts();
        ServerResponse list = reply();
        JSONArray records = list.getJson().getJSONArray("records");
        assertEquals(1, records.length());
        assertEquals("title", records.getJSONObject(0).getString("ttl"));
        assertEquals(2, records.getJSONObject(0).getInt("rcv"));
    }

    @Test
    public void guestTicketIsRefused() throws Exception {
        prefs.setUsername("6");
        launcher.submitTicket("title", "text", "0");
        assertTrue(reply().isError());
    }
}
