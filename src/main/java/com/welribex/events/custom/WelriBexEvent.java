/*
 * Base for fluent event builders: each addCustomEventData call validates through this instance's
 * own analyser and handler, then returns this cast to the subclass type. getCustomEventData
 * serialises the collected attributes as a JSON object string.
 */
package com.welribex.events.custom;

import org.json.JSONObject;

public abstract class WelriBexEvent<T extends WelriBexEvent> {

	final WelriBexEventAnalyser analyser = new WelriBexEventAnalyser();
	final WelriBexCustomEventHandler customEventData = new WelriBexCustomEventHandler(analyser);

	public T addCustomEventData(String key, String value) {
		customEventData.put(key, value);
        return (T) this;
	}

	public T addCustomEventData(String key, Number value) {
		customEventData.put(key, value);
        return (T) this;
	}

	public String getCustomEventData()
	{
		return new JSONObject(customEventData.eventAttributes).toString();
	}
}
