/*
 * Sends a support ticket to the server with the "addticket" tag while running in the background,
 * using the owner's apiClient. The parsed JSON reply, or null after any caught failure, goes to
 * the ServerCallback on the UI thread.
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

class SupportTicketTask extends AsyncTask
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
        // The varargs array must be a String[]; an Object[] here makes the cast throw
        // ClassCastException.
        return postTicket((String[])aobj);
    }

    public SupportTicketTask(SharjTaskLauncher launcher, ServerCallback servercallback)
    {
        super();
        owner = launcher;
        callback = servercallback;
    }

    // Expects title, text and receiver, in that order
    protected JSONObject postTicket(String... ax)
    {
        try
        {
            JSONObject jsonobject = new JSONObject();
            // ax[0] is sent as ttl, ax[1] as txt and ax[2] as rcv; fewer than three values throw
            // ArrayIndexOutOfBoundsException, which is not caught.
            jsonobject.put("ttl", ax[0]);
            jsonobject.put("rcv", ax[2]);
            jsonobject.put("txt", ax[1]);
            HttpResponse httpresponse = owner.apiClient.post("http://www.service-host.example/b/support/support.php", jsonobject, "addticket");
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
        // Reached only after one of the caught errors has been printed, so the callback then gets
        // null.
        return null;
    }

    protected void handleResult(JSONObject jsonobject)
    {
        // The callback runs before the base onPostExecute, on the UI thread.
        callback.onServerResponse(jsonobject);
        super.onPostExecute(jsonobject);
    }
}
