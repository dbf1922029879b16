/*
 * Posts an order's state to the server with the "setstate" tag while running in the background,
 * through the owner's apiClient and with the master id from the owner's preferences. The reply is
 * parsed as JSON and handed to the ServerCallback on the UI thread. Any caught failure becomes a
 * null result, so the callback has to accept null.
 */
package com.evlelor.mesharj.logic;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.evlelor.mesharj.network.ServerCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class ServerStateTask extends AsyncTask
{
    final SharjTaskLauncher owner;
    private final ServerCallback callback;

    @Override
    protected void onPostExecute(Object obj)
    {
        handleResult((JSONObject)obj);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // The varargs array must really be an Integer[]; if execute was given an Object[], this
        // cast throws ClassCastException.
        return postState((Integer[])aobj);
    }

    public ServerStateTask(SharjTaskLauncher launcher, ServerCallback servercallback)
    {
        super();
        owner = launcher;
        callback = servercallback;
    }

    // Expects tid, price, count and charge way, in that order
    protected JSONObject postState(Integer... ainteger)
    {
        try
        {
            int tid = ainteger[0].intValue();
            int price = ainteger[1].intValue();
            int count = ainteger[2].intValue();
            int chargeWay = ainteger[3].intValue();
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("prc", price);
            jsonobject.put("tid", tid);
            jsonobject.put("cnt", count);
            jsonobject.put("chw", chargeWay);
            jsonobject.put("mstr", owner.preferences.getMasterId());
            HttpResponse httpresponse = owner.apiClient.post("http://www.service-host.example/b/server.php", jsonobject, "setstate");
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
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch(ClientProtocolException e)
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
        // Reached only after one of the caught errors has been printed.
        return null;
    }

    protected void handleResult(JSONObject jsonobject)
    {
        // The callback runs before the base onPostExecute, on the UI thread that AsyncTask uses
        // for onPostExecute.
        callback.onServerResponse(jsonobject);
        super.onPostExecute(jsonobject);
    }
}
