/*
 * Names the shared-preference file, its keys and the intent extras that the subscription,
 * registration and token-refresh code share.
 */
package com.welribex.pushchampsdk;

public class WelribexPreferences {
    /**
     * Stored sender id key, kept apart from the SENDER_ID extra; APP_ID serves as both.
     */
    protected static final String PREF_SENDER_ID = "gcm_Sender_id";
    protected static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    protected static final String APP_ID = "APP_ID";
    protected static final String SENDER_ID = "SENDER_ID";
    protected static final String SUBSCRIPTION_ID = "subscription_id";
    protected static final String SHAREDPREF_LOC = "WelribexPrefs";
    protected static final String REGISTRATION_COMPLETE = "registrationComplete";


}
