/*
 * Validates custom event input against the limits in VersionInfo. Each check reports a problem
 * through handleException, which throws when the app is debuggable and only logs otherwise.
 * Callers must therefore still honour the returned flag or truncated string in non-debug builds.
 */
package com.welribex.events.custom;

import com.welribex.WelriBex;
import com.welribex.utils.VersionInfo;

import java.util.Locale;
import java.util.Map;

public class WelriBexEventAnalyser {

	final int maxNumAttributes = VersionInfo.MAXIMUM_EVENT_ATTRIBUTES;
	/**
	 * Applied to attribute keys and string values, capping each at 200 characters.
	 */
	final int maxStringLength = VersionInfo.MAXIMUM_EVENT_NAME_LENGTH;
	boolean debuggerEnabled = false;

	public WelriBexEventAnalyser()
	{
		debuggerEnabled = WelriBex.isDebuggable();
	}

	public String limitStringLength(final String text) {

		if (text.length() > maxStringLength) {
			String message = String.format(Locale.US, "String is too long, stripping  %d data", maxStringLength);
			IllegalArgumentException error = new IllegalArgumentException(message);
			handleException(error);
			return text.substring(0, maxStringLength);
		}

		return text;
	}

	public boolean isNull(final Object object,  final String param) {
		if (object == null)
		{
			NullPointerException npe = new NullPointerException(param + " must not be null");
			handleException(npe);
			return true;
		}
		else {
			return false;
		}
	}

	public boolean checkForEventAttributeSize(final Map<String, Object> attributes, final String key) {
		// With the cap of 30, a 31st distinct key returns true so the caller skips it, while
		// updating one of the existing 30 keys returns false.
		if (attributes.size() >= maxNumAttributes && !attributes.containsKey(key)) {

			String message = String.format(Locale.US, "Max Limit of %d attributes reached, skipping attribute", maxNumAttributes);
			IllegalArgumentException error = new IllegalArgumentException(message);
			handleException(error);

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The debug flag is read once in the constructor, so this choice is fixed for the analyser's
	 * lifetime.
	 */
	private void handleException(final RuntimeException e){
		if( debuggerEnabled ){
			throw e;
		}
		else {
			WelriBex.getLogger().e("WelriBexEventAnalyser", "Invalid user input detected", e );
		}
	}
}
