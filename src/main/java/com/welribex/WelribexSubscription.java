package com.welribex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;

/**
 * Public entry point for apps: registers the device and changes its tags and groups. Every change
 * is sent through a new WelribexWrapper built with the app id held here.
 */
public class WelribexSubscription {

    /**
     * Fixed tag keys used by the email, mobile and user id helpers.
     */
    private static final String USERID_KEY = "unique_id";
    private static final String EMAIL_KEY = "email";
    private static final String MOBILE_KEY = "mobile";
    private static final String TAG = WelribexSubscription.class.getSimpleName();
    private SharedPreferences sharedPrefs;

    private Context context;
    private String app;


    /**
     * This constructor leaves app unset until register() reads it from the manifest meta-data.
     */
    public WelribexSubscription(Context ctx) {
        this.context = ctx;
        this.sharedPrefs = context.getSharedPreferences(
                WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE);

    }

    public WelribexSubscription(Context ctx, String app_id) {
        this.context = ctx;
        this.app = app_id;
        this.sharedPrefs = context.getSharedPreferences(
                WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE);
    }

    /**
     * Reads welribex_app_id and google_sender_id from the application meta-data. Any failure,
     * including absent meta-data, is only printed and no registration starts.
     */
    public void register() {
        ApplicationInfo ai = null;
        try {
            ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(),
                    PackageManager.GET_META_DATA);
            this.app = (String) ai.metaData.get("welribex_app_id");
            String sender_id = String.valueOf(ai.metaData.get("google_sender_id"));
            this.register(sender_id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the application for GCM notifications using the given SenderID
     * and the Welribex app id. The sender id is stored in the shared preferences
     * and the registration itself runs in WelribexRegistrationService.
     * Requires Google Play Services be installed and enabled.
     *
     * @param sender_id the SenderID from the Google API Console
     */
    public void register(String sender_id) {
        // Without Play Services nothing is stored or started, and the caller gets no error.
        if (context != null && checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(context, WelribexRegistrationService.class);
            intent.putExtra(WelribexPreferences.SENDER_ID, sender_id);
            intent.putExtra(WelribexPreferences.APP_ID, this.app);
            // The sender and app ids are saved before the service starts, so they stay stored even
            // if the token fetch later fails; a token refresh sends them again.
            context.getSharedPreferences(WelribexPreferences.SHAREDPREF_LOC, Context.MODE_PRIVATE)
                    .edit()
                    .putString(WelribexPreferences.PREF_SENDER_ID, sender_id)
                    .putString(WelribexPreferences.APP_ID, this.app)
                    .apply();
            context.startService(intent);
        }
    }

    /**
     * Applies the given tag data to this device's subscription on the Welribex
     * servers. Welribex must know whether or not this device is actually a
     * subscriber first, so this should not be called before register() has been
     * called.
     */
    public void updateTags(HashMap<String, String> add_tags, String[] delete_tags) {
        String subscription_id = sharedPrefs.getString(WelribexPreferences.SUBSCRIPTION_ID, null);
        if (subscription_id == null) {
            Log.e(TAG, "Update tag failed: Device not registered");
            return;
        } else {
            // Adds and deletes go out together in one request.
            WelribexWrapper pc = new WelribexWrapper(
                    context, this.app, null, add_tags, delete_tags, null, null);
            pc.execute();
        }
    }

    public void addEmail(String email) {

        this.addTag(EMAIL_KEY, email);
    }

    public void addMobile(String mobile) {

        this.addTag(MOBILE_KEY, mobile);
    }

    public void addUserID(String uid) {

        this.addTag(USERID_KEY, uid);
    }

    public void deleteEmail() {

        this.deleteTag(EMAIL_KEY);
    }

    public void deleteMobile() {

        this.deleteTag(MOBILE_KEY);
    }

    public void deleteUserID() {

        this.deleteTag(USERID_KEY);
    }

    public void addTag(String key, String value) {

        String subscription_id = sharedPrefs.getString(WelribexPreferences.SUBSCRIPTION_ID, null);
        if (subscription_id == null) {
            Log.e(TAG, "Update tag failed: Device not registered");
        } else {
            // Each call sends a single-entry map, so adding several tags this way makes one
            // request per tag.
            HashMap<String, String> add_tags = new HashMap<String, String>();
            add_tags.put(key, value);
            WelribexWrapper pc = new WelribexWrapper(
                    context, this.app, null, add_tags, null, null, null);
            pc.execute();
        }
    }


    public void deleteTag(String key) {

        String subscription_id = sharedPrefs.getString(WelribexPreferences.SUBSCRIPTION_ID, null);
        if (subscription_id == null) {
            Log.e(TAG, "Update tag failed: Device not registered");
        } else {
            String[] delete_tags = new String[1];
            delete_tags[0] = key;
            WelribexWrapper pc = new WelribexWrapper(
                    context, this.app, null, null, delete_tags, null, null);
            pc.execute();
        }
    }

    /**
     * Checks that Google Play Services is available on the device and logs
     * a message if it is not.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS counts as unsupported; no resolution dialog is shown to
        // the user.
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i(TAG, "This device is not supported for GCM.");
            return false;
        }
        return true;
    }


    /**
     * Groups use the sixth wrapper argument for adds and the seventh for deletes; token and tag
     * arguments stay null.
     */
    public void addGroups(String[] add_groups) {

        String subscription_id = sharedPrefs.getString(WelribexPreferences.SUBSCRIPTION_ID, null);
        if (subscription_id == null) {
            Log.e(TAG, "Add groups failed: Device not registered");
        } else {
            WelribexWrapper pc = new WelribexWrapper(
                    context, this.app, null, null, null, add_groups, null);
            pc.execute();
        }
    }


    public void deleteGroups(String[] delete_groups) {

        String subscription_id = sharedPrefs.getString(WelribexPreferences.SUBSCRIPTION_ID, null);
        if (subscription_id == null) {
            Log.e(TAG, "Delete groups failed: Device not registered");
        } else {
            WelribexWrapper pc = new WelribexWrapper(
                    context, this.app, null, null, null, null, delete_groups);
            pc.execute();
        }
    }


}
