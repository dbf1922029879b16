/*
 * Sends form-encoded POST requests whose "data" field carries a JSON body, along with user, device
 * id and app version from PrefsHelper, and turns the reply back into text. The tasks call post()
 * and then pass its response to readResponse() before parsing the text as JSON.
 */
package com.evlelor.mesharj.logic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evlelor.mesharj.network.PrefsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServerClient
{
    private final PrefsHelper store;

    public ServerClient(Context context)
    {
        store = new PrefsHelper(context);
    }

    /**
     * A null response or a body that is empty after trimming gives "{}", so callers can still
     * build an empty JSONObject. Lines are joined with "\n", and the whole body is URL-decoded,
     * turning "+" into a space and %xx sequences into characters.
     */
    public String readResponse(HttpResponse httpresponse)
        throws IOException
    {
        if(httpresponse == null)
        {
            return "{}";
        }
        InputStream inputstream = httpresponse.getEntity().getContent();
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"), 100);
        StringBuilder stringbuilder = new StringBuilder();
        String s;
        while((s = bufferedreader.readLine()) != null)
        {
            stringbuilder.append(s).append("\n");
        }
        inputstream.close();
        // URLDecoder throws IllegalArgumentException on a malformed % sequence, and this method
        // does not catch it.
        String s1 = URLDecoder.decode(stringbuilder.toString().trim(), "UTF-8").trim();
        Log.w("TOPUP", (new StringBuilder("get server response method => ")).append(s1).toString());
        if(s1.length() < 1)
            return "{}";
        char c = s1.charAt(0);
        // Drop a leading character outside printable ASCII
        if(((c > '~' ? 0 : 1) & (c < '!' ? 0 : 1)) == 0)
            s1 = s1.substring(1);
        return s1;
    }

    /**
     * The JSON text is URL-encoded into "data", and UrlEncodedFormEntity encodes the form again,
     * so that field is encoded twice on the wire. A new DefaultHttpClient is made for each call,
     * and Android forbids calling this on the main thread.
     */
    public HttpResponse post(String url, JSONObject body, String tag)
        throws IOException, PackageManager.NameNotFoundException
    {
        String s2 = body.toString();
        Log.i("JSON_SENT", s2);
        String s3 = URLEncoder.encode(s2, "UTF-8");
        ArrayList arraylist = new ArrayList();
        arraylist.add(new BasicNameValuePair("user", store.getUsername()));
        arraylist.add(new BasicNameValuePair("imei", store.getDeviceId()));
        arraylist.add(new BasicNameValuePair("tag", tag));
        arraylist.add(new BasicNameValuePair("data", s3));
        arraylist.add(new BasicNameValuePair("appver", store.getAppVersionName()));
        DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        UrlEncodedFormEntity urlencodedformentity = new UrlEncodedFormEntity(arraylist, "UTF-8");
        httppost.setEntity(urlencodedformentity);
        return defaulthttpclient.execute(httppost);
    }
}
