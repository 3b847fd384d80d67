package com.welribex.pushchampsdk;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class WelribexInstanceListener extends InstanceIDListenerService {

    private static final String TAG = WelribexInstanceListener.class.getSimpleName();

    /**
     * Called if InstanceID token is updated. Note that this is also called when the
     * InstanceID token is initially generated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch a new token and send it to the server via the registration service.
        Intent intent = new Intent(this, WelribexRegistrationService.class);
        intent.putExtra(WelribexPreferences.SENDER_ID, getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, MODE_PRIVATE).getString(WelribexPreferences.PREF_SENDER_ID, null));
        intent.putExtra(WelribexPreferences.APP_ID, getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, MODE_PRIVATE).getString(WelribexPreferences.APP_ID, null));
        // The token fetch blocks on the network, so it runs in the registration service's worker
        // thread.
        startService(intent);
    }
}
