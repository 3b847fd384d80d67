package com.welribex.pushchampsdk;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.welribex.WelribexNotification;

public class WelribexGCMListener extends GcmListenerService {

    private static final String TAG = WelribexGCMListener.class.getSimpleName();

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        // Messages with a message and a header are shown as a notification;
        // anything else is broadcast to the app as a custom notification
        if (data.getString("mg") != null && data.getString("hd") != null) {
            WelribexNotification pn = new WelribexNotification(this, data);
            pn.show();
        } else {
            Intent intent = new Intent();
            intent.setAction("com.welribex.custom.notification");
            // Restricting the broadcast to this package keeps other apps from receiving the raw
            // message data.
            intent.setPackage(getPackageName());
            // The whole bundle goes under the extra "data", so receivers can read any keys.
            intent.putExtra("data", data);
            sendBroadcast(intent);
        }
    }
}
