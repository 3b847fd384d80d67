/*
 * Tests how the push listeners handle an incoming message: with an "hd" title it becomes a
 * notification, otherwise its extras are broadcast under CUSTOM_ACTION to the app's own package.
 * Both WelribexGCMListener classes, this package's and the one in pushchampsdk, are driven by
 * starting the service with the message as its intent.
 */
package com.welribex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

public class PushTest extends WelribexTestBase {

    private static final String CUSTOM_ACTION = "com.welribex.custom.notification";

    private void push(Class<? extends Service> listener, Intent message) {
        // Starting the service with the message delivers it to the listener; every message carries
        // the sender id as "from".
        Robolectric.buildService(listener, message.putExtra("from", "sender-1")).create().startCommand(0, 1);
    }

    private List<Intent> customBroadcasts() {
        // Only broadcasts with this action count; other broadcasts the app sends are ignored here.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> CUSTOM_ACTION.equals(intent.getAction())).collect(Collectors.toList());
    }

    @Test
    public void pushWithTitleAndTextPostsANotification() {
        push(WelribexGCMListener.class, new Intent().putExtra("mg", "Your book shipped").putExtra("hd", "Order"));

        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Order", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your book shipped", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, customBroadcasts().size());
    }

    @Test
    public void pushWithoutTitleIsBroadcast() {
        // "mg" alone is not enough for a notification; without "hd" the message is broadcast.
        push(WelribexGCMListener.class, new Intent().putExtra("mg", "only a message").putExtra("offer", "42"));

        List<Intent> broadcasts = customBroadcasts();
        assertEquals(1, broadcasts.size());
        // The package is set on the intent, so only this app receives the broadcast.
        assertEquals(app.getPackageName(), broadcasts.get(0).getPackage());
        assertEquals("42", broadcasts.get(0).getBundleExtra("data").getString("offer"));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void earlierVersionListenerBroadcastsToThisAppOnly() {
        push(com.welribex.pushchampsdk.WelribexGCMListener.class, new Intent().putExtra("offer", "42"));

        List<Intent> broadcasts = customBroadcasts();
        assertEquals(1, broadcasts.size());
        assertEquals(app.getPackageName(), broadcasts.get(0).getPackage());
        assertEquals("42", broadcasts.get(0).getBundleExtra("data").getString("offer"));
    }
}
