/*
 * Decides where sessions begin and end using shared preferences, and writes session_start and
 * session_end rows to the database. On the first run it creates a 32-character session id, clears
 * FIRSTRUN, stamps "ts" and adds a start row. After that, if APP_STOP_TIME is set and at least 15
 * whole minutes have passed since it, the previous session gets an end row stamped at the stop
 * time and a new session is started. One shared instance is supplied by a holder class.
 */
package com.welribex.events;

import android.content.Context;
import android.content.SharedPreferences;

import com.welribex.WelribexPreferences;
import com.welribex.database.DatabaseHandler;
import com.welribex.database.EventsModel;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/*
Handles different session creation work
 */
public class SessionGenerator {

    /**
     * The holder class is loaded only on first use, so the instance is created lazily, and class
     * loading makes that creation thread-safe.
     */
    public static SessionGenerator getInstance(){
        return SessionGeneratorHolder.INSTANCE;
    }


    private static class SessionGeneratorHolder{
        private static final SessionGenerator INSTANCE = new SessionGenerator();
    }
    /*
    Main method to check for session evaluation
     */
    void checkForSessionChange(Context context) {
        // Defaults to true when the key is absent, so a fresh install counts as a first run.
        boolean firstRun = context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE)
                .getBoolean(WelribexPreferences.FIRSTRUN, true);
        DatabaseHandler databaseHandler;
        long tfsValueFieldEndEvent = 0L;
        String appName = WelribexPreferences.getAppName(context);
        // 62 allowed characters: letters in both cases plus digits.
        String allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        //If it is the first run of app
        if (firstRun) {
            String sessionId = generateRandomChars(allowedChars, 32);
            SharedPreferences.Editor editor = context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE).edit();
            editor.putBoolean(WelribexPreferences.FIRSTRUN, false);
            // "ts" marks when the session started; tfs values for end rows and custom events are
            // measured from it.
            editor.putLong("ts", System.currentTimeMillis());
            // commit writes synchronously, so FIRSTRUN is false before the row is added.
            editor.commit();
            databaseHandler = new DatabaseHandler(context);
            databaseHandler.addEvent(new EventsModel(sessionId, appName, WelribexPreferences.SESSION_START, WelribexPreferences.EVENT_TYPE,
                    System.currentTimeMillis(), 0, WelribexPreferences.PLATFORM, new JSONObject().toString()));
            databaseHandler.close();
            context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE).edit().putString(WelribexPreferences.SESSION_ID, sessionId).apply();
        }
        //Check if the app has been recently used

        long appsessiontimeinterval = 0L;
        // 0 means no stop time was ever stored, and in that case the interval check is skipped.
        long appSessionStopTime = context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE).getLong(WelribexPreferences.APP_STOP_TIME, 0);
        if (appSessionStopTime != 0) {
            appsessiontimeinterval = System.currentTimeMillis() - appSessionStopTime;
            // Whole minutes, truncated. With a stop at 10:00:00, a check at 10:14:59 gives 14
            // minutes and no new session, while 10:15:00 gives 15 and a new session.
            long minutes = (appsessiontimeinterval / (60 * 1000));
            if ((TimeUnit.MINUTES.toMillis(minutes)) >= TimeUnit.MINUTES.toMillis(WelribexPreferences.APP_SESSION_TIME_IN_MINUTES)){
                // "" if no session id was ever stored.
                String previousSessionId = context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE).getString(WelribexPreferences.SESSION_ID, "");
                String sessionId_current = generateRandomChars(allowedChars, 32);
                context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE).edit().putString(WelribexPreferences.SESSION_ID, sessionId_current).apply();
                // The stop time is reset to now, so an immediate second check sees a zero interval
                // and does not start another session.
                context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE).edit().putLong(WelribexPreferences.APP_STOP_TIME,System.currentTimeMillis()).commit();
                // This must be read before "ts" is overwritten below. For example, with ts at
                // 10:00:00 and a stop at 10:20:30, it gives 1230 seconds.
                tfsValueFieldEndEvent = TimeUnit.MILLISECONDS.toSeconds((appSessionStopTime - context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE).getLong("ts", 0)));
                SharedPreferences.Editor editor = context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE).edit();
                editor.putLong("ts", System.currentTimeMillis());
                editor.commit();
                databaseHandler = new DatabaseHandler(context);
                // The end row is timestamped at the stored stop time, not now, and carries the
                // previous session's id.
                databaseHandler.addEvent(new EventsModel(previousSessionId, appName, WelribexPreferences.SESSION_END, WelribexPreferences.EVENT_TYPE,
                        appSessionStopTime, tfsValueFieldEndEvent, WelribexPreferences.PLATFORM, new JSONObject().toString()));
                databaseHandler.addEvent(new EventsModel(sessionId_current, appName, WelribexPreferences.SESSION_START, WelribexPreferences.EVENT_TYPE,
                        System.currentTimeMillis(), 0, WelribexPreferences.PLATFORM, new JSONObject().toString()));
                databaseHandler.close();
            }
        }
    }

    /*
    Generates a random string for session id
     */
    String generateRandomChars(String candidateChars, int length) {
        // Each of the length characters is picked uniformly from candidateChars with
        // java.util.Random. A length of 0 gives "", and an empty candidate string makes nextInt
        // throw IllegalArgumentException.
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            sb.append(candidateChars.charAt(random.nextInt(candidateChars
                    .length())));
        }

        return sb.toString();
    }


}
