/*
 * Sends one subscription change to the server over HTTP and keeps the id it answers. The task is
 * built with the app id, the push token and the tags and groups to add or delete, any of which may
 * be null. doInBackground puts the non-null ones and the stored subscription id into a JSON body,
 * posts it through post, and writes the answered subscription_id back to shared preferences. post
 * is also used on its own to upload events.
 */
package com.welribex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.welribex.utils.Constants;
import com.welribex.utils.VersionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Sends one change of this device's subscription (token, tags, groups) to the welribex server
 * and stores the subscription id that it answers.
 */
public class WelribexWrapper extends AsyncTask<Void, Void, Void> {
    private static final String TAG = WelribexWrapper.class.getSimpleName();

    private final Context context;
    private final String app;
    private final String token;
    private final HashMap<String, String> add_tags;
    private final String[] delete_tags;
    private final String[] add_groups;
    private final String[] delete_groups;

    public WelribexWrapper(Context context, String app, String token, HashMap<String, String> add_tags,
                           String[] delete_tags, String[] add_groups, String[] delete_groups) {
        this.context = context;
        this.app = app;
        this.token = token;
        this.add_tags = add_tags;
        this.delete_tags = delete_tags;
        this.add_groups = add_groups;
        this.delete_groups = delete_groups;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE);
        try {
            // putOpt leaves out the arguments that are null.
            JSONObject body = new JSONObject();
            body.putOpt("app", app);
            body.putOpt("token", token);
            // This is null until a first answer has been stored, so the first call registers a new
            // subscription and later calls change that same one.
            body.putOpt("subscription_id", sharedPreferences.getString(WelribexPreferences.SUBSCRIPTION_ID, null));
            body.putOpt("add_tags", add_tags == null ? null : new JSONObject(add_tags));
            body.putOpt("delete_tags", delete_tags == null ? null : new JSONArray(delete_tags));
            body.putOpt("add_groups", add_groups == null ? null : new JSONArray(add_groups));
            body.putOpt("delete_groups", delete_groups == null ? null : new JSONArray(delete_groups));

            String answer = post(VersionInfo.API_SUBSCRIPTION, body);
            // The answer must be JSON with a subscription_id; if it lacks one, getString throws
            // and the stored id is left unchanged.
            sharedPreferences.edit()
                    .putString(WelribexPreferences.SUBSCRIPTION_ID, new JSONObject(answer).getString("subscription_id"))
                    .apply();
        } catch (Exception e) {
            // Network errors, non-200 answers and bad JSON all end here and are only logged; the
            // task returns normally either way.
            WelriBex.getLogger().e(TAG, Constants.EXCEPTION_MESSAGE, e);
        }
        return null;
    }

    /**
     * POSTs the JSON body to the given API of the welribex server and returns the answer's body;
     * any answer but HTTP 200 is an IOException.
     */
    public static String post(String api, JSONObject body) throws IOException {
        // With the test server this gives its base URL followed by /v1/logevent for an event
        // upload, which is the path the tests record.
        URL url = new URL(VersionInfo.BASE_URL + VersionInfo.SEPARATOR + VersionInfo.version + VersionInfo.SEPARATOR + api);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(VersionInfo.POST_METHOD);
            connection.setConnectTimeout(VersionInfo.TIMEOUT);
            connection.setReadTimeout(VersionInfo.READ_TIMEOUT);
            // This is needed before getOutputStream, or the body cannot be written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Reading the code completes the request; any status other than 200, including other
            // 2xx codes, becomes the IOException below.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes the whole body one token. An empty body makes next()
                // throw NoSuchElementException, not an IOException.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } finally {
            connection.disconnect();
        }
    }
}
