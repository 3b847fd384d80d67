/*
 * Runs on the IntentService worker thread for each intent. It gets a token for the SENDER_ID
 * extra, hands the APP_ID extra and that token to WelribexWrapper, and then records in
 * SENT_TOKEN_TO_SERVER whether these steps finished without an exception.
 */
package com.welribex;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Service that fetches the device token
 * and sends it to the welribex server
 */
public class WelribexRegistrationService extends IntentService {
    private static final String TAG = WelribexRegistrationService.class.getSimpleName();

    /**
     * IntentService needs a name for its worker thread, so TAG is used.
     */
    public WelribexRegistrationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, MODE_PRIVATE);
        WelriBex.getLogger().d(TAG,"WelribexRegistrationService onHandleIntent");
        try {

            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(intent.getStringExtra(WelribexPreferences.SENDER_ID),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            WelriBex.getLogger().d(TAG, "sendRegistrationToServer called");
            sendRegistrationToServer(intent.getStringExtra(WelribexPreferences.APP_ID), token);

            // Set to true only when getToken and the wrapper call both return without throwing.
            sharedPreferences.edit().putBoolean(WelribexPreferences.SENT_TOKEN_TO_SERVER, true).apply();

        } catch (Exception e) {
            // Any exception, including one from getToken, leaves the flag false.
            WelriBex.getLogger().w(TAG,"Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(WelribexPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
    }

    private void sendRegistrationToServer(String appId, String token) {
        // Only the app id and the token are supplied; the other four arguments are null.
        WelribexWrapper pc = new WelribexWrapper(this, appId, token,null,null, null,null);
        pc.execute();
    }

}
