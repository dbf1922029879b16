/*
 * Builds and starts the app's server calls. Most methods pass a tag and name, value pairs to
 * request, which packs them into a JSON object and runs a ServerRequestTask; state and ticket
 * calls use their own task classes. Each task gets the callback set at that moment, so setCallback
 * must come first.
 */
package com.evlelor.mesharj.logic;

import android.content.Context;

import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the app's server requests; each reply reaches the callback set with setCallback.
 */
public class SharjTaskLauncher
{
    private static final String SERVER = "http://www.service-host.example/b/server.php";
    private static final String SUPPORT = "http://www.service-host.example/b/support/support.php";
    /**
     * Shared with the task classes, which write account data into these preferences.
     */
    final PrefsHelper preferences;
    /**
     * The HTTP client that every task from this launcher uses.
     */
    final ServerClient apiClient;
    /**
     * Read when each task is created, so changing it later does not affect requests already
     * started.
     */
    private ServerCallback callback;

    public SharjTaskLauncher(Context context)
    {
        preferences = new PrefsHelper(context);
        apiClient = new ServerClient(context);
    }

    public void setCallback(ServerCallback servercallback)
    {
        callback = servercallback;
    }

    // Builds a JSON body from name, value pairs; a null value is left out
    private void request(String url, String tag, Object... pairs)
    {
        JSONObject jsonobject = new JSONObject();
        try
        {
            // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException,
            // which is not caught; putOpt skips a pair whose name or value is null.
            for(int i = 0; i < pairs.length; i += 2)
                jsonobject.putOpt((String)pairs[i], pairs[i + 1]);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        // Started even if building the body failed, with whatever pairs were added before the
        // failure.
        new ServerRequestTask(this, callback, url, tag, jsonobject).execute(new Object[0]);
    }

    public void startPurchase(String phone, int price, String productCode, int count, int chtype, int bank, long orderId, String password)
    {
        // Every purchase also carries the master id from the preferences; the tag "purchase" is
        // what the reply handling sees.
        request(SERVER, "purchase", "mob", phone, "prc", price, "pid", productCode, "cnt", count, "chw", chtype,
                "bnk", bank, "_id", orderId, "pas", password, "mstr", preferences.getMasterId());
    }

    public void loadBalance()
    {
        // Its tag makes ServerRequestTask store the balance fields from a successful reply.
        request(SERVER, "creditbalance", "mstr", preferences.getMasterId());
    }

    public void postState(int tid, int chargeWay, String price, int count)
    {
        // The array order is tid, price, count, chargeWay, which differs from the parameter order.
        // A price that is not a whole number, such as "1000.5", throws NumberFormatException
        // before any task starts.
        new ServerStateTask(this, callback).execute(new Integer[] {tid, Integer.parseInt(price), count, chargeWay});
    }

    public void submitTicket(String title, String text, String receiver)
    {
        // The array order title, text, receiver must match what SupportTicketTask reads.
        new SupportTicketTask(this, callback).execute(new String[] {title, text, receiver});
    }

    public void loadTopics()
    {
        // Sends an empty JSON body; only the tag tells the support script what is asked.
        request(SUPPORT, "gettopic");
    }

    public void loadConversation(String pid)
    {
        request(SUPPORT, "getconversation", "pid", pid);
    }

    public void sendMessage(String pid, String receiver, String text)
    {
        request(SUPPORT, "addresponse", "pid", pid, "rcv", receiver, "txt", text);
    }

    public void loadPurchaseLog()
    {
        request(SERVER, "purchasereport");
    }

    public void fetchPurchaseStatus(int tid)
    {
        // The tid is sent as a number under "tid".
        request(SERVER, "transactiondetails", "tid", tid);
    }

    public void loadHistory()
    {
        request(SERVER, "billreport");
    }

    public void loadCreditReport()
    {
        request(SERVER, "creditreport");
    }

    public void requestUserInfo()
    {
        // Its "userinfo" tag makes ServerRequestTask store the account fields on success.
        request(SERVER, "userinfo", "mstr", preferences.getMasterId());
    }

    public void setNewPassword(String token, String newPassword, String username)
    {
        request(SERVER, "setpassword", "tkn", token, "pas", newPassword, "usr", username);
    }

    public void changeEmail(String email, String oldPassword)
    {
        request(SERVER, "changeemail", "eml", email, "pas", oldPassword);
    }

    public void changePassword(String oldPassword, String newPassword, String email)
    {
        request(SERVER, "changepassword", "pas", oldPassword, "npas", newPassword, "eml", email);
    }

    public void loadBanks()
    {
        request(SERVER, "getbanks");
    }

    public void login(String phone, String password)
    {
        // An empty password becomes null, and putOpt then leaves "pas" out, so a phone-only login
        // sends just "mob".
        request(SERVER, "login", "mob", phone, "pas", password.length() > 0 ? password : null);
    }

    public void signup(String phone, String email, String password, String friendCode)
    {
        // The friend code is always sent, as an empty string when none was typed; a null one would
        // be left out.
        request(SERVER, "signup", "mob", phone, "eml", email, "pas", password, "frd", friendCode);
    }
}
