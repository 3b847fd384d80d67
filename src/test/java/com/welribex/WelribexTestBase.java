/*
 * Sets up every test with fresh SDK state, the SDK's manifest meta-data and a running local
 * server. It offers helpers that tests combine: installPlayServices, runStartedRegistration and
 * register for the registration path, and prefs and storedEvents to inspect what the SDK saved.
 */
package com.welribex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.welribex.database.DatabaseHandler;
import com.welribex.database.EventsModel;
import com.welribex.log.DefaultLogger;
import com.welribex.server.StandInWelribexServer;
import com.welribex.utils.VersionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** An app with the SDK's meta-data, and the stand-in server at VersionInfo.BASE_URL. */
@RunWith(RobolectricTestRunner.class)
public abstract class WelribexTestBase {
    protected Application app;
    protected StandInWelribexServer server;

    @Before
    public void setUpApp() throws Exception {
        // Statics outlive a test under Robolectric.
        ReflectionHelpers.setStaticField(WelriBex.class, "singleton", null);
        ReflectionHelpers.setStaticField(WelriBex.class, "LOGGER", new DefaultLogger());
        // Resets static flags that an earlier test may have changed.
        WelriBex.debug = false;
        WelribexPreferences.APP_NAME = "";
        // AsyncTasks run inline, so uploads and subscription changes finish before a test asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("welribex_app_id", "app-1");
        metaData.putString("google_sender_id", "sender-1");
        // App id "app-1" and sender id "sender-1" are the values the tests expect in intents,
        // preferences and on the server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        server = StandInWelribexServer.start();
        // Each test gets its own server, and all SDK requests go to it.
        VersionInfo.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // The SDK checks for this package, and without it tracking starts no registration.
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    /** Runs the next started WelribexRegistrationService as Android does, on its worker thread. */
    protected void runStartedRegistration() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Starting only queues the intent on the IntentService's looper; idling that looper runs
        // it, which posts the token.
        IntentService service = Robolectric.buildService(WelribexRegistrationService.class, intent).create().startCommand(0, 1).get();
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    /** Tracking enabled with Play Services, and the registration that it starts run. */
    protected String register() {
        installPlayServices();
        WelriBex.enableTrackingWith(app);
        runStartedRegistration();
        // This is null if registration did not store an id.
        return prefs().getString(WelribexPreferences.SUBSCRIPTION_ID, null);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE);
    }

    protected List<EventsModel> storedEvents() {
        // Opens its own handler and closes it, so reading the rows does not keep the database open
        // between steps.
        DatabaseHandler databaseHandler = new DatabaseHandler(app);
        try {
            return databaseHandler.getAllEvents();
        } finally {
            databaseHandler.close();
        }
    }
}
