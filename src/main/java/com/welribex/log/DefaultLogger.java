/*
 * Logger backed by android.util.Log that filters by a minimum level, so a message passes when its
 * priority is at least logLevel. The d/v/i/w/e methods also require WelriBex.isDebuggable(), and
 * their two-argument forms delegate with a null exception. log skips the debug check and can force
 * output with showLog.
 */
package com.welribex.log;

import android.util.Log;

import com.welribex.WelriBex;

public class DefaultLogger implements Logger {

	private int logLevel;

	public DefaultLogger(final int logLevel)
	{
		this.logLevel = logLevel;
	}

	public DefaultLogger()
	{
		this.logLevel = WelriBex.LOG_LEVEL.DEBUG;
	}

	@Override
	public boolean isLoggable(String tag, int level) {
		// Lower values are more verbose: with a threshold of Log.WARN, w and e pass while d and i
		// are dropped.
		return this.logLevel <= level;
	}

	@Override
	public int getLogLevel() {
		return this.logLevel;
	}

	@Override
	public void setLogLevel(int level) {
		this.logLevel = level;
	}

	@SuppressWarnings("ALL")
	@Override
	public void d(String tag, String text, Throwable exception) {
		// Nothing is printed in non-debuggable builds regardless of level, including the errors
		// WelriBexEventAnalyser reports.
		if (WelriBex.isDebuggable()
				&& isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, text, exception);
		}
	}

	@SuppressWarnings("ALL")
	@Override
	public void v(String tag, String text, Throwable exception) {
		if (WelriBex.isDebuggable()
				&& isLoggable(tag, Log.VERBOSE)) {
			Log.v(tag, text, exception);
		}
	}

	@SuppressWarnings("ALL")
	@Override
	public void i(String tag, String text, Throwable exception) {
		if (WelriBex.isDebuggable()
				&& isLoggable(tag, Log.INFO)) {
			Log.i(tag, text, exception);
		}
	}

	@SuppressWarnings("ALL")
	@Override
	public void w(String tag, String text, Throwable exception) {
		if (WelriBex.isDebuggable()
				&& isLoggable(tag, Log.WARN)) {
			Log.w(tag, text, exception);
		}
	}

	@SuppressWarnings("ALL")
	@Override
	public void e(String tag, String text, Throwable exception) {
		if (WelriBex.isDebuggable()
				&& isLoggable(tag, Log.ERROR)) {
			Log.e(tag, text, exception);
		}
	}

	//-- Logs without exceptions:::::::::

	@Override
	public void d(String tag, String text) {
		d(tag, text, null);
	}

	@Override
	public void v(String tag, String text) {
		v(tag, text, null);
	}

	@Override
	public void i(String tag, String text) {
		i(tag, text, null);
	}

	@Override
	public void w(String tag, String text) {
		w(tag, text, null);
	}

	@Override
	public void e(String tag, String text) {
		e(tag, text, null);
	}

	@SuppressWarnings("ALL")
	@Override
	public void log(int priority, String tag, String text) {
		// Without showLog, the threshold alone decides.
		log(priority, tag, text, false);
	}

	@Override
	public void log(int priority, String tag, String text, boolean showLog) {
		// showLog prints even below the threshold, and this path never checks debuggability.
		if (showLog || isLoggable(tag, priority)) {
			Log.println(priority, tag, text);
		}
	}
}
