/*
 * Uploads every stored event to the server in one POST and then deletes the rows it sent.
 * startEventCall reads all rows through DatabaseHandler on an AsyncTask, turns each into a JSON
 * object with the same keys as the table's columns, and posts them with the subscription id
 * through WelribexWrapper.post.
 */
package com.welribex.events;

import android.content.Context;
import android.os.AsyncTask;

import com.welribex.WelriBex;
import com.welribex.WelribexWrapper;
import com.welribex.database.DatabaseHandler;
import com.welribex.database.EventsModel;
import com.welribex.utils.Constants;
import com.welribex.utils.VersionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads the stored events and deletes the rows that the server took.
 */
public class EventApiCall {
    private static final String TAG = EventApiCall.class.getSimpleName();

    public void startEventCall(final Context context, final String subscriptionId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A new handler is opened for each run, and the finally closes it whether the
                // upload worked or not.
                DatabaseHandler databaseHandler = new DatabaseHandler(context);
                try {
                    List<EventsModel> events = databaseHandler.getAllEvents();
                    JSONArray array = new JSONArray();
                    for (EventsModel event : events) {
                        array.put(new JSONObject()
                                .put("ssid", event.getSsid())
                                .put("app", event.getApp())
                                .put("ev", event.getEv())
                                .put("ty", event.getTy())
                                .put("ts", event.getTs())
                                .put("tfs", event.getTfs())
                                .put("pf", event.getPf())
                                .put("et", event.getEt()));
                    }
                    // post throws on any answer but 200, which skips the delete so the rows stay
                    // for a later call. An empty table still sends an empty array.
                    WelribexWrapper.post(VersionInfo.API_LOG_EVENT,
                            new JSONObject().put("subscription_id", subscriptionId).put("events", array));
                    // Only the rows read above are deleted; rows stored meanwhile wait for the next call.
                    databaseHandler.deleteEvents(events);
                } catch (Exception e) {
                    WelriBex.getLogger().e(TAG, Constants.EXCEPTION_MESSAGE, e);
                } finally {
                    databaseHandler.close();
                }
                return null;
            }
        }.execute();
    }
}
