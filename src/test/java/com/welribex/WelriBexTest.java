/*
 * Tests tracking start-up, registration, token refresh, subscription changes and log levels
 * against the local test server. Each test starts from the app set up by WelribexTestBase. Tests
 * that need a subscription call register, which installs Play Services, enables tracking and runs
 * the registration service that it started.
 */
package com.welribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welribex.server.StandInWelribexServer.Subscription;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WelriBexTest extends WelribexTestBase {

    @Test
    public void enableTrackingStartsRegistrationAndSession() {
        installPlayServices();
        WelriBex.enableTrackingWith(app);

        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(WelribexRegistrationService.class.getName(), intent.getComponent().getClassName());
        // The sender and app ids come from the meta-data set in WelribexTestBase and are passed on
        // as extras of the registration intent.
        assertEquals("sender-1", intent.getStringExtra(WelribexPreferences.SENDER_ID));
        assertEquals("app-1", intent.getStringExtra(WelribexPreferences.APP_ID));
        assertEquals("sender-1", prefs().getString(WelribexPreferences.PREF_SENDER_ID, null));
        assertEquals(1, storedEvents().size());
        assertEquals(WelribexPreferences.SESSION_START, storedEvents().get(0).getEv());
    }

    @Test
    public void withoutPlayServicesNothingIsStarted() {
        // Play Services is not installed here, so tracking starts no registration service.
        WelriBex.enableTrackingWith(app);

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void registrationSendsTokenToServer() {
        String subscriptionId = register();

        Subscription subscription = server.subscriptions.get(subscriptionId);
        assertEquals("app-1", subscription.app);
        assertTrue(subscription.token.startsWith("sender-1"));
        assertTrue(prefs().getBoolean(WelribexPreferences.SENT_TOKEN_TO_SERVER, false));
    }

    @Test
    public void tokenRefreshGivesTheSubscriptionANewToken() {
        String subscriptionId = register();
        String oldToken = server.subscriptions.get(subscriptionId).token;

        // The instance listener answers a token refresh by starting a new registration with the
        // stored app id; runStartedRegistration then runs it.
        Robolectric.buildService(WelribexInstanceListener.class).create().startCommand(0, 1);
        assertEquals("app-1", shadowOf(app).peekNextStartedService().getStringExtra(WelribexPreferences.APP_ID));
        runStartedRegistration();

        // The stored subscription id is sent with the new token, so the server updates the same
        // subscription instead of adding one.
        assertEquals(Set.of(subscriptionId), server.subscriptions.keySet());
        assertNotEquals(oldToken, server.subscriptions.get(subscriptionId).token);
        assertTrue(prefs().getBoolean(WelribexPreferences.SENT_TOKEN_TO_SERVER, false));
    }

    @Test
    public void tagsAndGroupsChangeTheSubscriptionOnServer() {
        Subscription onServer = server.subscriptions.get(register());
        WelribexSubscription subscription = new WelribexSubscription(app, "app-1");

        subscription.addEmail("reader@example.com");
        subscription.addTag("level", "3");
        // addEmail stores the address as the tag "email", next to ordinary tags.
        assertEquals(Map.of("email", "reader@example.com", "level", "3"), onServer.tags);

        subscription.deleteTag("level");
        HashMap<String, String> addTags = new HashMap<>();
        addTags.put("city", "Oslo");
        // updateTags adds and deletes in one call: "city" is added while "email" is removed, and
        // "level" was removed just before.
        subscription.updateTags(addTags, new String[]{"email"});
        assertEquals(Map.of("city", "Oslo"), onServer.tags);

        subscription.addGroups(new String[]{"news", "sports"});
        subscription.deleteGroups(new String[]{"news"});
        assertEquals(Set.of("sports"), onServer.groups);
    }

    @Test
    public void tagCallBeforeRegistrationChangesNothing() {
        // Without registration there is no token or subscription id; the server gains no
        // subscription and no id is stored.
        new WelribexSubscription(app, "app-1").addEmail("reader@example.com");

        assertTrue(server.subscriptions.isEmpty());
        assertNull(prefs().getString(WelribexPreferences.SUBSCRIPTION_ID, null));
    }

    @Test
    public void warnLevelPrintsWarningsButNotDebug() {
        // At WARN, debug messages are dropped while warnings still reach the log.
        WelriBex.setLogEnabled(WelriBex.LOG_LEVEL.WARN);

        WelriBex.getLogger().d("level-test", "debug");
        WelriBex.getLogger().w("level-test", "warning");

        assertEquals(1, ShadowLog.getLogsForTag("level-test").size());
        assertEquals("warning", ShadowLog.getLogsForTag("level-test").get(0).msg);
    }
}
