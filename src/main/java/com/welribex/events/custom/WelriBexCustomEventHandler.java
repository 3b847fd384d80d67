/*
 * Collects custom event attributes into a concurrent map after an analyser validates them. Null
 * keys or values are rejected, and strings are cut to the length limit. A new key is dropped once
 * the attribute cap is reached. Both put overloads funnel into setEventData, the only place the
 * map is written.
 */
package com.welribex.events.custom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WelriBexCustomEventHandler {
	final WelriBexEventAnalyser eventAnalyser;
    final Map<String, Object> eventAttributes = new ConcurrentHashMap<>();

    public WelriBexCustomEventHandler(
            final WelriBexEventAnalyser eventAnalyser) {
        this.eventAnalyser = eventAnalyser;
    }

    void put(final String key, final String value) {
        if (eventAnalyser.isNull(key, "key") || eventAnalyser.isNull(value, "value")) {
            return;
        }

        String processedKey = eventAnalyser.limitStringLength(key);
        String processedValue = eventAnalyser.limitStringLength(value);

        setEventData(processedKey, processedValue);
    }

    /**
     * Numbers are stored as given; only the key is truncated.
     */
    void put(final String key, final Number value) {
        if (eventAnalyser.isNull(key, "key") || eventAnalyser.isNull(value, "value")) {
            return;
        }

        String processedKey = eventAnalyser.limitStringLength(key);
        setEventData(processedKey, value);
    }

    void setEventData( String key, Object value) {
        // Replacing an existing key still works at the cap, because the size check only fires for
        // keys not yet present.
        if (!eventAnalyser.checkForEventAttributeSize(eventAttributes, key)) {
            eventAttributes.put(key, value);
        }
    }
}
