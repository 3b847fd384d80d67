/*
 * Tracks foreground time for sessions: every pause stores the current time as APP_STOP_TIME, and
 * every resume asks SessionGenerator whether the gap since then ends the session. The tests show
 * that a 15-minute gap logs a session end and a new start, while a 14-minute gap does not.
 */
package com.welribex.events;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.welribex.WelribexPreferences;

/**
 * Records when the app leaves the foreground, and checks for a new session when it comes back.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // When switching activities inside the app, the previous pause has just written the stop
        // time, so the gap is tiny and the session is kept.
        SessionGenerator.getInstance().checkForSessionChange(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activity.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE).edit()
                .putLong(WelribexPreferences.APP_STOP_TIME, System.currentTimeMillis()).apply();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
