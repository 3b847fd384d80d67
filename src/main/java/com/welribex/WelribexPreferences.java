package com.welribex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class WelribexPreferences {

    public static final String SHAREDPREF_LOC = "WelribexPrefs";
    public static final String SENDER_ID = "SENDER_ID";
    public static final String APP_ID = "APP_ID";
    public static final String SUBSCRIPTION_ID = "subscription_id";
    /**
     * Not final: getAppName caches the looked-up value here. An empty string or null means it has
     * not been loaded yet.
     */
    public static String APP_NAME = "";
    public static final String SESSION_ID = "sessionID";

    // Name of the shared preference holding
    // the boolean determining that the token was successfully
    // sent to the server and other subscribe values
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    // Name of the shared preference holding
    // sender id for GCM.
    public static final String PREF_SENDER_ID = "gcm_Sender_id";

    // Registration complete intent
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    public static final String EVENT_TYPE = "userEvent";
    public static final String SESSION_END = "session_end";
    public static final String SESSION_START = "session_start";
    public static final String PLATFORM = "android";
    public static final String FIRSTRUN = "FIRSTRUN";
    public static final String APP_START_TIME = "appStartTime";
    public static final String APP_STOP_TIME = "appStopTime";
    public static final String APP_SESSION_TIMEINTERVAL = "appSessionTimeInterval";
    public final static int DATABASE_SENT_EVENT_BUFFER = 5;
    /**
     * If the gap from the stored stop time reaches this many whole minutes, SessionGenerator
     * starts a new session.
     */
    public final static int APP_SESSION_TIME_IN_MINUTES = 15;

    /**
     * Returns the stored app name from manifest
     * or fetches it from there for the first time
     */
    public static String getAppName(Context context){

        // If the "welribex_app_id" meta-data is missing, APP_NAME becomes null and the lookup
        // repeats on the next call. A missing package, missing metaData or a non-String value
        // throws, is caught, and leaves "" to be returned.
        if (WelribexPreferences.APP_NAME == null || WelribexPreferences.APP_NAME.equals("") ){
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);

                String appNameFromManifest = (String) ai.metaData.get("welribex_app_id");
                APP_NAME = appNameFromManifest;

                WelriBex.getLogger().d("Tag inside app name", "" + appNameFromManifest);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return APP_NAME;
    }

}
