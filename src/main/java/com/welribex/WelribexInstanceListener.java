/*
 * When the instance ID token is refreshed, starts WelribexRegistrationService again. It passes the
 * sender id and app id saved in the shared preferences file, and either extra is null if it was
 * never stored.
 */
package com.welribex;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class WelribexInstanceListener extends InstanceIDListenerService {
    private static final String TAG = WelribexInstanceListener.class.getSimpleName();

    @Override
    public void onTokenRefresh() {

        Intent intent = new Intent(this, WelribexRegistrationService.class);
        intent.putExtra(WelribexPreferences.SENDER_ID, getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, MODE_PRIVATE).getString(WelribexPreferences.PREF_SENDER_ID, null));
        intent.putExtra(WelribexPreferences.APP_ID, getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, MODE_PRIVATE).getString(WelribexPreferences.APP_ID, null));

        startService(intent);
    }


}
