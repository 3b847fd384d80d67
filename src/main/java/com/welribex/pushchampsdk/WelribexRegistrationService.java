/*
 * Fetches a GCM token for the sender id carried in the intent and hands it, with the app id, to
 * WelribexWrapper. Both ids arrive as extras from either the subscription's register call or the
 * token-refresh listener. The sentTokenToServer preference records whether this ran through.
 */
package com.welribex.pushchampsdk;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.welribex.WelribexWrapper;

/**
 * IntentService responsible for handling GCM token generation and registration
 * with the Welribex server via WelribexWrapper.
 */
public class WelribexRegistrationService extends IntentService {

    private static final String TAG = WelribexRegistrationService.class.getSimpleName();

    public WelribexRegistrationService() {
        super(TAG);
    }

    /**
     * Runs on the IntentService worker thread, so the blocking getToken call is allowed here.
     */
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, MODE_PRIVATE);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(intent.getStringExtra(WelribexPreferences.SENDER_ID),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            sendRegistrationToServer(intent.getStringExtra(WelribexPreferences.APP_ID), token);
            // True only if getToken and execute returned without throwing; any exception stores
            // false instead.
            sharedPreferences.edit().putBoolean(WelribexPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.w(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(WelribexPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
    }

    private void sendRegistrationToServer(String app, String token) {
        // Only the token is set here.
        WelribexWrapper pc = new WelribexWrapper(this, app, token, null, null, null, null);
        pc.execute();
    }
}
