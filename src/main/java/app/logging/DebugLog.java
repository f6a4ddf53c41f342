/*
 * Sends all app logging through static methods that print to Android's Log only while enabled is
 * true. BannerAdBuilder's three-argument constructor sets that flag from the app's logging
 * setting. Each method returns Log's result when it prints and -1 when it does not.
 */
package app.logging;

import android.util.Log;

/**
 * Wrapper for Log class. Log statements are only printed
 * when logging is enabled.
 */
public class DebugLog {

	//Enable it to log if the app is in debug-mode
	public static boolean enabled = false;

	/**
	 * The level switches are chained, so every level follows ALWAYS. Since all of them are true,
	 * whether anything prints depends only on enabled.
	 */
	public static final Boolean ALWAYS		= true;
	public static final Boolean INFO		= ALWAYS;
	public static final Boolean VERBOSE		= INFO;
	public static final Boolean DEBUG		= VERBOSE;
	public static final Boolean WARN		= DEBUG;
	public static final Boolean ERROR		= WARN;

	/**
	 * Forms without a tag argument log under one fixed tag.
	 */
	public static int debug(final String msg) {
		return (DEBUG && enabled) ? Log.d("whitelabel1", msg) : -1;
	}

	public static int debug(final String tag, final String msg) {
		return (DEBUG && enabled) ? Log.d(tag, msg) : -1;
	}


	public static int error(final String msg) {
		return (INFO && enabled) ? Log.e("whitelabel1", msg) : -1;
	}

	public static int error(final String tag, final String msg) {
		return (ERROR && enabled) ? Log.e(tag, msg) : -1;
	}

	public static int error(final String tag, final String msg, final Throwable t) {
		return (ERROR && enabled) ? Log.e(tag, msg, t) : -1;
	}

	public static int info(final String msg) {
		return (INFO && enabled) ? Log.i("whitelabel1", msg) : -1;
	}

	public static int info(final String tag, final String msg) {
		return (INFO && enabled) ? Log.i(tag, msg) : -1;
	}

	public static int verbose(final String tag, final String msg) {
		return (VERBOSE && enabled) ? Log.v(tag, msg) : -1;
	}

	public static int warn(final String tag, final String msg) {
		return (WARN && enabled) ? Log.w(tag, msg) : -1;
	}

	public static int warn(final String tag, final String msg, final Throwable t) {
		return (WARN && enabled) ? Log.w(tag, msg, t) : -1;
	}

}
