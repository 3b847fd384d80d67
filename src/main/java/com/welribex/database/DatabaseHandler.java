/*
 * Stores events that have not yet been uploaded in one SQLite table, one row per EventsModel.
 * addEvent inserts a row, getAllEvents reads every row in insertion order, and deleteEvents
 * removes rows by id. An uploader can therefore read, send, then delete exactly what it sent while
 * new rows keep arriving. The column names match the JSON keys of the upload.
 */
package com.welribex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the events that wait to be uploaded, one row an EventsModel.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "welribexEvents.db";
    /**
     * onUpgrade drops the table, so raising this number discards every event not yet uploaded.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_EVENTS = "events";

    private static final String KEY_ID = "id";
    private static final String KEY_SSID = "ssid";
    private static final String KEY_APP = "app";
    private static final String KEY_EV = "ev";
    private static final String KEY_TY = "ty";
    private static final String KEY_TS = "ts";
    private static final String KEY_TFS = "tfs";
    private static final String KEY_PF = "pf";
    private static final String KEY_ET = "et";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after deletes, so ordering by id keeps
        // insertion order and a deleted id never names a newer row.
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_SSID + " TEXT, " + KEY_APP + " TEXT, " + KEY_EV + " TEXT, " + KEY_TY + " TEXT, "
                + KEY_TS + " INTEGER, " + KEY_TFS + " INTEGER, " + KEY_PF + " TEXT, " + KEY_ET + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        onCreate(db);
    }

    public void addEvent(EventsModel event) {
        ContentValues values = new ContentValues();
        values.put(KEY_SSID, event.getSsid());
        values.put(KEY_APP, event.getApp());
        values.put(KEY_EV, event.getEv());
        values.put(KEY_TY, event.getTy());
        values.put(KEY_TS, event.getTs());
        values.put(KEY_TFS, event.getTfs());
        values.put(KEY_PF, event.getPf());
        values.put(KEY_ET, event.getEt());
        getWritableDatabase().insert(TABLE_EVENTS, null, values);
    }

    public List<EventsModel> getAllEvents() {
        List<EventsModel> events = new ArrayList<>();
        // Sorting by id returns the oldest event first; the try closes the cursor even if a column
        // is missing.
        try (Cursor cursor = getReadableDatabase().query(TABLE_EVENTS, null, null, null, null, null, KEY_ID)) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a
                // column, instead of reading index -1.
                events.add(new EventsModel(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(KEY_SSID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(KEY_APP)),
                        cursor.getString(cursor.getColumnIndexOrThrow(KEY_EV)),
                        cursor.getString(cursor.getColumnIndexOrThrow(KEY_TY)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(KEY_TS)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(KEY_TFS)),
                        cursor.getString(cursor.getColumnIndexOrThrow(KEY_PF)),
                        cursor.getString(cursor.getColumnIndexOrThrow(KEY_ET))));
            }
        }
        return events;
    }

    /**
     * Deletes one row per given event by its id. Ids with no row delete nothing, rows not in the
     * list stay, and an empty list touches no rows.
     */
    public void deleteEvents(List<EventsModel> events) {
        SQLiteDatabase db = getWritableDatabase();
        for (EventsModel event : events) {
            db.delete(TABLE_EVENTS, KEY_ID + " = ?", new String[]{String.valueOf(event.getId())});
        }
    }
}
