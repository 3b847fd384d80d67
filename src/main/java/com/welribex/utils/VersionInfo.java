/*
 * Central settings for the service endpoint, HTTP method, API paths, request timeouts and event
 * limits; WelriBexEventAnalyser reads the two event limits.
 */
package com.welribex.utils;

public class VersionInfo {

	public static String BASE_URL = "https://api.pushservice.example";
	public static String version = "v1";
	public static String SEPARATOR = "/";
	public static String POST_METHOD = "POST";
	public static final int TIMEOUT = 15000;
	public static final int READ_TIMEOUT = 10000;
	/**
	 * Also serves as the length cap for attribute keys and values, not only event names.
	 */
	public static final int MAXIMUM_EVENT_NAME_LENGTH = 200;
	public static final int MAXIMUM_EVENT_ATTRIBUTES = 30;

	//post Url
	public static String API_LOG_EVENT = "logevent";
	public static String API_SUBSCRIPTION = "subscription";
}
