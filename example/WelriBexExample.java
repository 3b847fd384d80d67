/*
 * Drives the SDK end to end under Robolectric and prints what reached the server and the device.
 * It starts the local test server and points VersionInfo.BASE_URL at it, makes AsyncTasks run
 * inline, and fakes the manifest meta-data and an installed Play Services package before enabling
 * tracking. It then runs the registration service that tracking started, so a subscription id is
 * stored before the tag, group and event calls that need it. Afterwards it delivers two pushes and
 * reads back the server's subscription and events, the posted notifications and the broadcasts.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.welribex.WelriBex;
import com.welribex.WelribexGCMListener;
import com.welribex.WelribexPreferences;
import com.welribex.WelribexRegistrationService;
import com.welribex.WelribexSubscription;
import com.welribex.events.custom.Events;
import com.welribex.server.StandInWelribexServer;
import com.welribex.utils.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host app on Robolectric against the stand-in Welribex server, and prints what came back.
 * Run: mvn -B test -Dtest=WelriBexExample
 */
@RunWith(RobolectricTestRunner.class)
public class WelriBexExample {

    @Test
    public void run() throws Exception {
        StandInWelribexServer server = StandInWelribexServer.start();
        VersionInfo.BASE_URL = server.baseUrl();
        // Makes every AsyncTask run on the calling thread, so each upload or subscription change
        // has reached the server by the time its call returns and the prints below can see it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // The app's manifest meta-data, and a device with Play Services.
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("welribex_app_id", "example-app");
        metaData.putString("google_sender_id", "123456789");
        // The SDK reads the app id and sender id from this meta-data, and enableTrackingWith
        // passes them on to the registration service it starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Without a package of this name installed, enableTrackingWith starts no registration
        // service and getNextStartedService below returns null.
        shadowOf(app.getPackageManager()).installPackage(playServices);

        WelriBex.enableTrackingWith(app);
        // Android runs the registration service that it started, on the service's own thread.
        Intent started = shadowOf(app).getNextStartedService();
        // Creating and starting the service only queues the intent on the IntentService's own
        // looper; nothing has been handled yet.
        IntentService registration = Robolectric.buildService(WelribexRegistrationService.class, started).create().startCommand(0, 1).get();
        // Idling that looper runs the queued intent, which gets a token and posts it, so the
        // subscription id is in shared preferences afterwards.
        shadowOf((Looper) ReflectionHelpers.getField(registration, "mServiceLooper")).idle();

        // Each of these calls sends one change to the server for the subscription registered
        // above.
        WelribexSubscription subscription = new WelribexSubscription(app, "example-app");
        subscription.addEmail("reader@example.com");
        subscription.addGroups(new String[]{"news"});
        // Building with a custom event stores it as a row. Because a subscription id now exists,
        // it also uploads the stored rows, including the earlier session start.
        new WelriBex.Builder(app).welriBexCustomEventHandler(
                new Events("purchase").addCustomEventData("item", "book").addCustomEventData("price", 12), app).build();

        // A push with a title under "hd" is shown as a notification with "mg" as its text.
        Robolectric.buildService(WelribexGCMListener.class,
                new Intent().putExtra("hd", "Order").putExtra("mg", "Your book shipped")).create().startCommand(0, 1);
        // A push without "hd" posts no notification; its extras go out as a broadcast under the
        // "data" bundle.
        Robolectric.buildService(WelribexGCMListener.class,
                new Intent().putExtra("offer", "42")).create().startCommand(0, 1);

        // This is the id that registration stored, and the server keys its subscriptions by it.
        String subscriptionId = app.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE).getString(WelribexPreferences.SUBSCRIPTION_ID, null);
        StandInWelribexServer.Subscription held = server.subscriptions.get(subscriptionId);
        System.out.println("subscription id: " + subscriptionId);
        System.out.println("server holds: token " + held.token + ", tags " + held.tags + ", groups " + held.groups);
        System.out.println("server received events: " + server.events);
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            System.out.println("broadcast " + broadcast.getAction() + ": " + broadcast.getBundleExtra("data"));
        }
        server.stop();
    }
}
