/*
 * Holds one event row. The fields are the session id (ssid), the app name (app), the event name
 * (ev), the type (ty), the timestamp in milliseconds (ts), the seconds since session start (tfs),
 * the platform (pf) and the event data string. In the shown callers, ev is a session marker or a
 * custom type, ty is EVENT_TYPE, and the data is a JSON string. One constructor takes an id and
 * the other leaves it at 0.
 */
package com.welribex.database;

public class EventsModel {
    /**
     * Stays 0 with the constructor that has no id, until setId is called.
     */
    int id;
    /**
     * Callers pass 0 for session_start rows and, otherwise, seconds measured from the stored "ts"
     * preference.
     */
    long tfs;
    long ts;
    String ssid;
    String app;
    String ev;
    String ty;
    String pf;
    String event;
    String et;

    public EventsModel(int id, String ssid, String app, String ev, String ty, long ts, long tfs, String pf, String event) {
        this.id = id;
        this.ssid = ssid;
        this.app = app;
        this.ev = ev;
        this.ty = ty;
        this.ts = ts;
        this.tfs = tfs;
        this.pf = pf;
        // The event argument goes into et, which getEt returns; neither constructor sets the event
        // field.
        this.et = event;
    }


    public EventsModel(String ssid, String app, String ev, String ty, long ts, long tfs, String pf, String event) {
        this.ssid = ssid;
        this.app = app;
        this.ev = ev;
        this.ty = ty;
        this.ts = ts;
        this.tfs = tfs;
        this.pf = pf;
        this.et = event;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getEv() {
        return ev;
    }

    public void setEv(String ev) {
        this.ev = ev;
    }

    public String getTy() {
        return ty;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getTfs() {
        return tfs;
    }

    public void setTfs(long tfs) {
        this.tfs = tfs;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

}
