/*
 * Posts one JSON request on a background thread and delivers the parsed JSON reply to a
 * ServerCallback on the UI thread. For userinfo and creditbalance replies without an error, it
 * first copies the account fields into the launcher's preferences, so screens reading them after
 * the callback see fresh values. Any failure yields a null reply.
 */
package com.evlelor.mesharj.logic;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.evlelor.mesharj.network.PrefsHelper;
import com.evlelor.mesharj.network.ServerCallback;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A raw AsyncTask, so arguments and results are plain Objects and onPostExecute casts the result
 * back to JSONObject.
 */
class ServerRequestTask extends AsyncTask
{
    final SharjTaskLauncher owner;
    private final ServerCallback callback;
    private final String url;
    private final String tag;
    private final JSONObject body;

    @Override
    protected void onPostExecute(Object obj)
    {
        handleResult((JSONObject)obj);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        try
        {
            HttpResponse httpresponse = owner.apiClient.post(url, body, tag);
            String s = owner.apiClient.readResponse(httpresponse);
            return new JSONObject(s);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        catch(IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Reached after any caught failure, and the callback then receives null; other runtime
        // exceptions are not caught here.
        return null;
    }

    public ServerRequestTask(SharjTaskLauncher launcher, ServerCallback servercallback, String s, String s1, JSONObject jsonobject)
    {
        super();
        owner = launcher;
        callback = servercallback;
        url = s;
        tag = s1;
        body = jsonobject;
    }

    // The account replies are stored before the screen redraws from the preferences
    protected void handleResult(JSONObject jsonobject)
    {
        // optBoolean defaults to true, so a reply without an "error" key counts as an error and
        // stores nothing.
        if(jsonobject != null && !jsonobject.optBoolean("error", true) && (tag.equals("userinfo") || tag.equals("creditbalance")))
            storeAccount(jsonobject.optJSONObject("data"));
        // Called for every reply, including null, so callbacks must handle a null argument.
        callback.onServerResponse(jsonobject);
        super.onPostExecute(jsonobject);
    }

    private void storeAccount(JSONObject data)
    {
        // A missing or non-object "data" leaves the preferences unchanged.
        if(data == null)
            return;
        PrefsHelper p = owner.preferences;
        // Only keys present in the reply overwrite stored values; a present but non-numeric value
        // is stored as optInt's default 0.
        if(data.has("tcr")) p.setTotalCredit(data.optInt("tcr"));
        if(data.has("ccr")) p.setTotalConsumedCredit(data.optInt("ccr"));
        if(data.has("icr")) p.setCreditIncreaseAmount(data.optInt("icr"));
        if(data.has("phn")) p.setPhoneNumber(data.optString("phn"));
        if(data.has("eml")) p.setEmail(data.optString("eml"));
        if(data.has("pam")) p.setPinAmount(data.optInt("pam"));
        if(data.has("aam")) p.setAutoAmount(data.optInt("aam"));
        if(data.has("prm")) p.setPointsRemaining(data.optInt("prm"));
        if(data.has("ppn")) p.setPointsPin(data.optInt("ppn"));
        if(data.has("pau")) p.setPointsAuto(data.optInt("pau"));
        if(data.has("ppf")) p.setPointsPinFriends(data.optInt("ppf"));
        if(data.has("paf")) p.setPointsAutoFriends(data.optInt("paf"));
        if(data.has("pst")) p.setPointsSetup(data.optInt("pst"));
        if(data.has("pbl")) p.setPointsBill(data.optInt("pbl"));
        if(data.has("pbz")) p.setPointsBazar(data.optInt("pbz"));
    }
}
