package com.welribex;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class WelribexGCMListener extends GcmListenerService {

    private static final String TAG = WelribexGCMListener.class.getSimpleName();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A notification is shown only when both "mg" and "hd" are present. Otherwise the whole
        // bundle goes out as a broadcast under the custom action, to this app only.
        if( (data.getString("mg") != null) && (data.getString("hd")!= null)) {
            WelribexNotification pn = new WelribexNotification(this, data);
            pn.show();
        }
        else{
            Intent intent = new Intent();
            intent.setAction("com.welribex.custom.notification");
            intent.setPackage(getPackageName());
            intent.putExtra("data", data);
            sendBroadcast(intent);
        }
    }
}
