/*
 * Tests how custom events are stored, limited, tied to sessions and uploaded. Events go to the
 * local database first, are posted only once a subscription id is stored, and are then deleted
 * from the table. Attribute rules are silent without logging and throw with debug logging. The gap
 * since APP_STOP_TIME decides, at launch or resume, whether a session ends and a new one starts.
 */
package com.welribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welribex.database.EventsModel;
import com.welribex.events.custom.Events;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class EventsTest extends WelribexTestBase {

    /**
     * This key has 250 characters, longer than the 200 that an attribute key is cut to.
     */
    private static final String LONG_KEY = "k".repeat(250);

    private WelriBex.Builder logPurchase() {
        return new WelriBex.Builder(app).welriBexCustomEventHandler(
                new Events("purchase").addCustomEventData("item", "book").addCustomEventData("price", 12), app);
    }

    @Test
    public void customEventIsStoredAndNotSentWithoutSubscription() throws Exception {
        logPurchase().build();

        List<EventsModel> events = storedEvents();
        assertEquals(1, events.size());
        assertEquals("purchase", events.get(0).getEv());
        assertEquals(WelribexPreferences.EVENT_TYPE, events.get(0).getTy());
        JSONObject attributes = new JSONObject(events.get(0).getEt());
        assertEquals("book", attributes.getString("item"));
        assertEquals(12, attributes.getInt("price"));
        // No subscription id is stored yet, so nothing was posted and the row stays.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void attributeRulesCutDropAndSkip() throws Exception {
        // Trace: the null value is dropped, the long key is kept but cut to 200 characters, and
        // key1 to key29 add 29 more, reaching the limit of 30. "extra" is then dropped, while
        // "key1" only replaces an existing value, so the count stays at 30.
        Events event = new Events("e")
                .addCustomEventData("nothing", (String) null)
                .addCustomEventData(LONG_KEY, "v");
        for (int i = 1; i < 30; i++) {
            event.addCustomEventData("key" + i, i);
        }
        event.addCustomEventData("extra", 1);
        event.addCustomEventData("key1", "changed");

        JSONObject attributes = new JSONObject(event.getCustomEventData());
        assertEquals(30, attributes.length());
        assertTrue(attributes.has("k".repeat(200)));
        assertFalse(attributes.has("extra"));
        assertFalse(attributes.has("nothing"));
        assertEquals("changed", attributes.getString("key1"));
    }

    @Test
    public void attributeRulesThrowOnceLogIsEnabled() {
        // With logging enabled at DEBUG, the same rules throw instead of silently cutting or
        // dropping.
        WelriBex.setLogEnabled(WelriBex.LOG_LEVEL.DEBUG);

        assertThrows(IllegalArgumentException.class, () -> new Events("e").addCustomEventData(LONG_KEY, "v"));
        assertThrows(NullPointerException.class, () -> new Events("e").addCustomEventData("nothing", (String) null));
        Events full = new Events("e");
        // key0 to key29 fill all 30 places, so the 31st key is refused.
        for (int i = 0; i < 30; i++) {
            full.addCustomEventData("key" + i, i);
        }
        assertThrows(IllegalArgumentException.class, () -> full.addCustomEventData("extra", 1));
    }

    /** The app starts again after it was stopped that many minutes ago. */
    private List<EventsModel> relaunchAfter(int minutes) {
        // commit writes synchronously, so enableTrackingWith reads these values. With FIRSTRUN
        // false no first-run session start is stored, as the 14-minute test shows.
        prefs().edit()
                .putBoolean(WelribexPreferences.FIRSTRUN, false)
                .putString(WelribexPreferences.SESSION_ID, "old")
                .putLong(WelribexPreferences.APP_STOP_TIME, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes))
                .commit();
        WelriBex.enableTrackingWith(app);
        return storedEvents();
    }

    @Test
    public void fifteenMinutesAwayStartsANewSession() {
        List<EventsModel> events = relaunchAfter(15);

        assertEquals(2, events.size());
        assertEquals(WelribexPreferences.SESSION_END, events.get(0).getEv());
        assertEquals("old", events.get(0).getSsid());
        assertEquals(WelribexPreferences.SESSION_START, events.get(1).getEv());
        String newSession = prefs().getString(WelribexPreferences.SESSION_ID, null);
        assertEquals(newSession, events.get(1).getSsid());
        assertNotEquals("old", newSession);
    }

    @Test
    public void fourteenMinutesAwayKeepsTheSession() {
        // Together with the test above, this places the session cut between 14 and 15 minutes
        // away.
        assertTrue(relaunchAfter(14).isEmpty());
        assertEquals("old", prefs().getString(WelribexPreferences.SESSION_ID, null));
    }

    @Test
    public void pausingStoresStopTimeAndResumingChecksTheSession() {
        WelriBex.enableTrackingWith(app);
        // setup resumes the activity and pause then writes APP_STOP_TIME; the first SESSION_START
        // comes from enableTrackingWith.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup().pause();
        long stopTime = prefs().getLong(WelribexPreferences.APP_STOP_TIME, 0);
        assertTrue(System.currentTimeMillis() - stopTime < 10_000);

        // Moving the stop time 15 minutes back makes the next resume end the session and start a
        // new one.
        prefs().edit().putLong(WelribexPreferences.APP_STOP_TIME, stopTime - TimeUnit.MINUTES.toMillis(15)).commit();
        activity.resume();

        assertEquals(List.of(WelribexPreferences.SESSION_START, WelribexPreferences.SESSION_END, WelribexPreferences.SESSION_START),
                storedEvents().stream().map(EventsModel::getEv).collect(Collectors.toList()));
    }

    @Test
    public void eventsAreUploadedWithTheSessionAndDeleted() {
        register();

        // With the subscription stored by register, this upload also carries the session start
        // stored earlier, and the table is emptied once the server takes them.
        logPurchase().build();

        assertEquals(List.of(WelribexPreferences.SESSION_START, "purchase"),
                server.events.stream().map(e -> e.optString("ev")).collect(Collectors.toList()));
        assertTrue(storedEvents().isEmpty());
    }

    @Test
    public void eventsStayWhenTheServerAnswersAnError() {
        // The server does not know this id and answers with an error, so the upload fails and the
        // row is kept.
        prefs().edit().putString(WelribexPreferences.SUBSCRIPTION_ID, "unknown").commit();

        logPurchase().build();

        assertEquals(List.of("/v1/logevent"), server.requests);
        assertEquals(1, storedEvents().size());
    }
}
