/*
 * Starts tracking and records custom events. enableTrackingWith makes one shared WelriBex using
 * double-checked locking. Its constructor creates a WelribexSubscription, and init then registers
 * that subscription and the activity lifecycle callbacks. Builder has a separate path:
 * welriBexCustomEventHandler writes an event row to the database, and build then starts an upload
 * through EventApiCall, but only when a subscription id is stored. Logging goes through a static
 * logger that setLogEnabled replaces.
 */
package com.welribex;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welribex.database.DatabaseHandler;
import com.welribex.database.EventsModel;
import com.welribex.events.EventApiCall;
import com.welribex.events.EventsApiGenerator;
import com.welribex.events.custom.Events;
import com.welribex.log.DefaultLogger;
import com.welribex.log.Logger;

public class WelriBex {

    /**
     * volatile is needed for the double-checked locking in enableTrackingWith, so that other
     * threads only ever see a fully assigned reference.
     */
    static volatile WelriBex singleton;
    Context context;
    public static boolean debug = false;
    private WelribexSubscription welriBexSubscription;

   public static class LOG_LEVEL{
        public static int ERROR = Log.ERROR;
        public static int WARN = Log.WARN;
        public static int INFO = Log.INFO;
        public static int DEBUG = Log.DEBUG;
        public static int VERBOSE = Log.VERBOSE;
    }

    /**
     * Always turns debug on and swaps in a logger at the given level, normally one of the
     * LOG_LEVEL values.
     */
    public static void setLogEnabled(int level){
        debug = true;
        LOGGER = new DefaultLogger(level);
    }

     /**
      * Used by getLogger until setLogEnabled replaces it.
      */
     static Logger LOGGER = new DefaultLogger();

    public static class Builder {
        boolean customEvent = false;
        private final Context context;
        private DatabaseHandler databaseHandler;
        SharedPreferences sharedPreferences;
        private String appName ;

        /**
         * The Builder constructor.
         *
         * @param context the application context. If the context is null, a {@link IllegalArgumentException} will be thrown.
         */
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }


        /**
         * tfs is the number of whole seconds since the "ts" preference. For example, with ts at
         * 10:00:00.000 and now at 10:01:30.500, it is 90. If "ts" is absent it is measured from 0,
         * and a missing session id is stored as "". The context passed here is used, not the
         * builder's, and the database is opened and closed on each call.
         */
        public Builder welriBexCustomEventHandler(Events event, Context context){
            appName = WelribexPreferences.getAppName(context);
            customEvent = true;
            sharedPreferences = context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE);
            long now =  System.currentTimeMillis();
            long diff = (now - sharedPreferences.getLong("ts", 0)) / 1000;
            databaseHandler = new DatabaseHandler(context);
            databaseHandler.addEvent(new EventsModel(sharedPreferences.getString(WelribexPreferences.SESSION_ID, ""),
                    appName,
                    event.getCustomType(),
                    WelribexPreferences.EVENT_TYPE,
                    now, diff, WelribexPreferences.PLATFORM, event.getCustomEventData()));

            databaseHandler.close();
            return this;
        }

        /**
         * Sends only when welriBexCustomEventHandler has run on this builder, because that sets
         * customEvent and sharedPreferences. The stored subscription id must also be longer than
         * one character.
         */
        public void build(){
            if (customEvent && sharedPreferences != null && (sharedPreferences.getString(WelribexPreferences.SUBSCRIPTION_ID, null) != null)
                    && (sharedPreferences.getString(WelribexPreferences.SUBSCRIPTION_ID, null).length()>1)) {
                EventApiCall mEventApiCall = new EventApiCall();
                mEventApiCall.startEventCall(context, sharedPreferences.getString(WelribexPreferences.SUBSCRIPTION_ID, null));
            }
        }

        /**
         * Creates a {@link WelriBex} instance with the arguments supplied to this builder.
         *
         * @return the new {@link WelriBex} instance
         */
        public WelriBex initialize() {
            return new WelriBex(context);
        }
    }

    /**
     * Once the instance exists, later calls return it and ignore their context argument.
     */
    public static WelriBex enableTrackingWith(Context context) {
        if (singleton == null) {
            synchronized (WelriBex.class) {
                if (singleton == null) {
                    setWelriBex(new Builder(context).initialize());
                }
            }
        }
        return singleton;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static boolean isDebuggable() {
        return debug;
    }

    /**
     * singleton is assigned before init runs, while still inside the lock held by
     * enableTrackingWith.
     */
    private static void setWelriBex(WelriBex instance) {
        singleton = instance;
        instance.init();
    }

    private WelriBex(Context context) {
        this.context = context;
        // In a freshly built object this field is still null, so a subscription is always created
        // here.
        if(welriBexSubscription == null){
            this.welriBexSubscription = new WelribexSubscription(context);
        }

    }

    /**
     * The subscription registers before the lifecycle callbacks, which also run the first session
     * check.
     */
    private void init(){
        welriBexSubscription.register();
        EventsApiGenerator eventsApiGenerator = new EventsApiGenerator(context);
        eventsApiGenerator.registerEventsActivityLifecycleCallbacks();
    }
}
