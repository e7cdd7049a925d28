/*
 * Thin wrappers over android.util.Log. Each level has three overloads: a plain message, a message
 * with a throwable, and a format string with arguments. Each wrapper returns Log's result when
 * that level's flag is true, and 0 otherwise. All five flags are true, so every call logs. The
 * format overloads use Locale.US, so numbers render the same on every device locale.
 */
package com.evvenix.anzoplayer.widget;

import android.util.Log;

import java.util.Locale;

/**
 * log for debug
 *
 */
public class LogUtil
{
	/**
	 * These are compile-time constants, so changing one needs a rebuild. Setting one to false
	 * makes every call at that level return 0 without logging.
	 */
	public static final boolean errorEnabled = true;
	public static final boolean infoEnabled = true;
	public static final boolean warnEnabled = true;
	public static final boolean debugEnabled = true;
	public static final boolean verboseEnabled = true;

	// for error message
	public static int error(String tag, String msg)
	{
		if (errorEnabled)
			return Log.e(tag, msg);	
		else
			return 0;
	}
	public static int error(String tag, String msg, Throwable tr)
	{
		if (errorEnabled)
			return Log.e(tag, msg, tr);
		else
			return 0;
	}
	public static int error(String tag, String format, Object... args)
	{
		// String.format throws IllegalFormatException when the format and the arguments disagree,
		// and it does so before Log is reached.
		if (errorEnabled)
			return Log.e(tag, String.format(Locale.US, format, args));
		else
			return 0;
	}
	
	// for info message
	public static int info(String tag, String msg)
	{
		if (infoEnabled)
			return Log.i(tag, msg);	
		else
			return 0;
	}
	public static int info(String tag, String msg, Throwable tr)
	{
		if (infoEnabled)
			return Log.i(tag, msg, tr);
		else
			return 0;
	}
	public static int info(String tag, String format, Object... args)
	{
		if (infoEnabled)
			return Log.i(tag, String.format(Locale.US, format, args));
		else
			return 0;
	}
	
	// for warn message
	public static int warn(String tag, String msg)
	{
		if (warnEnabled)
			return Log.w(tag, msg);	
		else
			return 0;
	}
	public static int warn(String tag, String msg, Throwable tr)
	{
		if (warnEnabled)
			return Log.w(tag, msg, tr);
		else
			return 0;
	}
	public static int warn(String tag, String format, Object... args)
	{
		if (warnEnabled)
			return Log.w(tag, String.format(Locale.US, format, args));
		else
			return 0;
	}

	// for debug message
	public static int debug(String tag, String msg)
	{
		if (debugEnabled)
			return Log.d(tag, msg);	
		else
			return 0;
	}
	public static int debug(String tag, String msg, Throwable tr)
	{
		if (debugEnabled)
			return Log.d(tag, msg, tr);
		else
			return 0;
	}
	public static int debug(String tag, String format, Object... args)
	{
		if (debugEnabled)
			return Log.d(tag, String.format(Locale.US, format, args));
		else
			return 0;
	}
	
	// for verbose 
	public static int verbose(String tag, String msg)
	{
		if (verboseEnabled)
			return Log.v(tag, msg);	
		else
			return 0;
	}
	public static int verbose(String tag, String msg, Throwable tr)
	{
		if (verboseEnabled)
			return Log.v(tag, msg, tr);
		else
			return 0;
	}
	public static int verbose(String tag, String format, Object... args)
	{
		if (verboseEnabled)
			return Log.v(tag, String.format(Locale.US, format, args));
		else
			return 0;
	}

	// print the full excception stack
	public static void printStackTrace (Throwable e) {
		// Writes to standard error through Throwable.printStackTrace, not through a Log tag.
		e.printStackTrace();
	}
	
	// print the root causes
	public static void printRootCause (Throwable e) {
		// Goes only one level down: for A caused by B caused by C, this prints B's trace, and that
		// trace lists C as its cause.
		Throwable cause = e.getCause();
		if (cause != null)
			e = cause;
		printStackTrace(e);
	}
	
}
