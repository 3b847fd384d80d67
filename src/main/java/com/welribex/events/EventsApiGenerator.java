/*
 * Runs a session check and then registers an ActivityLifecycleHandler on the Application. This
 * happens only on API 14 or later, and only when the application context really is an Application;
 * otherwise nothing happens.
 */
package com.welribex.events;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

public class EventsApiGenerator{

    private final Context mContext;

    public EventsApiGenerator(Context context) {
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerEventsActivityLifecycleCallbacks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // This check guards the cast below. Each call registers a new handler, so calling
            // twice registers two.
            if(mContext.getApplicationContext() instanceof Application){
                // Check the session, then register an activity lifecycle callback
                SessionGenerator.getInstance().checkForSessionChange(mContext);
                Application app = (Application) mContext.getApplicationContext();
                ActivityLifecycleHandler activityLifecycleHandler = new ActivityLifecycleHandler();
                app.registerActivityLifecycleCallbacks(activityLifecycleHandler);
            }

        }
    }

}
