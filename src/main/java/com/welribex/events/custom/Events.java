package com.welribex.events.custom;

/**
 * A custom event of the app, named by the app, with the attributes added to it.
 */
public class Events extends WelriBexEvent<Events> {

	private final String customType;

	public Events(String customType) {
		this.customType = customType;
	}

	public String getCustomType() {
		return customType;
	}
}
