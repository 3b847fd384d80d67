/*
 * Logging contract: level filtering through isLoggable and a settable threshold, five severity
 * methods with and without a throwable, and a raw log call whose showLog flag lets an
 * implementation print regardless of level.
 */
package com.welribex.log;

public interface Logger {
	boolean isLoggable(String tag, int level);

	int getLogLevel();

	void setLogLevel(int level);

	void d(String tag, String text, Throwable exception);

	void v(String tag, String text, Throwable exception);

	void i(String tag, String text, Throwable exception);

	void w(String tag, String text, Throwable exception);

	void e(String tag, String text, Throwable exception);

	void d(String tag, String text);

	void v(String tag, String text);

	void i(String tag, String text);

	void w(String tag, String text);

	void e(String tag, String text);

	void log(int priority, String tag, String text);

	void log(int priority, String tag, String text, boolean showLog);
}
