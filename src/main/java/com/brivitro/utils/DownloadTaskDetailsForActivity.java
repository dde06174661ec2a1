package com.brivitro.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a reverse-geocoding URL in the background and sends message {@code what} to the
 * handler, with the formatted address of the first result as obj (null when there is none or the
 * request fails). Understands Google's and Baidu's (v3) response shapes.
 */
public class DownloadTaskDetailsForActivity extends AsyncTask<String, Void, String> {
    private static final String TAG = "DownloadTaskDetails";
    private static final int TIMEOUT_MS = 5000;

    private final Handler handler;
    private final int what;

    public DownloadTaskDetailsForActivity(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            // Only the first URL is used; any failure, including malformed JSON, becomes a null
            // address.
            return parseAddress(download(urls[0]));
        } catch (Exception e) {
            Log.e(TAG, "address request failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String address) {
        // Runs on the main thread, and the handler gets a message even on failure (obj null)
        // unless the task was cancelled.
        Message msg = handler.obtainMessage(what, address);
        handler.sendMessage(msg);
    }

    private static String download(String urlStr) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            // Throws on HTTP error statuses, so an error body is never parsed.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** The first result's formatted address, or null when the response has none. */
    static String parseAddress(String json) throws Exception {
        JSONObject root = new JSONObject(json);
        String address = null;
        JSONArray results = root.optJSONArray("results");
        // Whether a "results" array is present tells the two response shapes apart.
        if (results != null) {
            // Google: {"status":"OK","results":[{"formatted_address":...}]}
            if ("OK".equals(root.optString("status")) && results.length() > 0) {
                address = results.getJSONObject(0).optString("formatted_address", null);
            }
        } else {
            // Baidu v3: {"status":0,"result":{"formatted_address":...}}
            JSONObject result = root.optJSONObject("result");
            // Success is numeric status 0; the -1 default makes a missing status fail.
            if (root.optInt("status", -1) == 0 && result != null) {
                address = result.optString("formatted_address", null);
            }
        }
        // An empty address counts as none.
        if (address == null || address.length() == 0) {
            return null;
        }
        return address;
    }
}
