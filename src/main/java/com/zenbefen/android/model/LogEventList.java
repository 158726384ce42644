/*
 * Holds a page-by-page list of log events, together with a time window and two flags that control
 * fetching. reset sets the window from now back 30 days and clears both flags. Callers set loading
 * around a fetch and set endReached when no more events are available, and canLoad allows a fetch
 * only when neither is set. clear resets and empties the list. The constructors do not call reset,
 * so startTs and endTs stay 0 until reset or clear runs.
 */
package com.zenbefen.android.model;

import cc.zenbefen.model.core.device.LogEvent;

import java.util.ArrayList;

/**
 * Container for Logs. Supports timestamps.
 *
 * @param <T> log event
 */
public class LogEventList<T extends LogEvent> {

    private final int limit;

    private final ArrayList<T> alerts = new ArrayList<>();

    private boolean loading = false;
    private boolean endReached = false;

    private long startTs;
    private long endTs;

    public LogEventList() {
        // Uses 20 as the page size when none is given.
        this(20);
    }

    public LogEventList(int limit) {
        this.limit = limit;
    }

    public boolean canLoad() {
        return !endReached && !loading;
    }

    public void clear() {
        reset();

        alerts.clear();
    }

    /**
     * Compares the argument with each event's getId() and returns the first match, or null.
     */
    public T get(int deviceId) {
        for (T alert : alerts) {
            if (alert.getId() == deviceId) {
                return alert;
            }
        }
        return null;
    }

    public ArrayList<T> getAlerts() {
        return alerts;
    }

    public long getEndTs() {
        return endTs;
    }

    public int getLimit() {
        return limit;
    }

    public long getStartTs() {
        return startTs;
    }

    public boolean isEndNotReached() {
        return !endReached;
    }

    public boolean isNotLoading() {
        return !loading;
    }

    public void reset() {
        startTs = System.currentTimeMillis();
        // The 30L keeps the arithmetic in long: 30*24*60*60*1000 is 2,592,000,000, which is above
        // the int maximum of 2,147,483,647 and would overflow as int.
        endTs = startTs - 30L * 24 * 60 * 60 * 1000; //minus 30 days

        loading = false;
        endReached = false;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
