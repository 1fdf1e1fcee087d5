/*
 * Provides tag/message log entry points for debug, error, info, verbose and warn. Each entry point
 * runs the same gate: a first forceNow value of true skips the enabled check, and otherwise a
 * disabled flag makes it return at once. None of the bodies does anything after the gate, so only
 * the static enabled flag has any effect.
 */
package com.intuit.spc.authorization.handshake.internal;

/**
 * <p>Logging hooks used by {@link Logger}. No output is produced; only the enabled flag is kept.
 */
public class LogUtil
{
	/**
	 * Global switch shared by every caller; Logger.setLoggingEnabled writes it through
	 * setLogEnabled.
	 */
	public static boolean logEnabled = false;
	
	public static void d(final String tag, final String message, boolean... forceNow)
	{
		// A null or empty varargs array, or a first value of false, means the call is not forced
		// and depends on logEnabled.
		if(forceNow == null || forceNow.length < 1 || !forceNow[0])
		{
			if(!isLogEnabled())
			{
				return;
			}
		}
	}
	
	public static void e(final String tag, final String message, boolean... forceNow)
	{
		if(forceNow == null || forceNow.length < 1 || !forceNow[0])
		{
			if(!isLogEnabled())
			{
				return;
			}
		}
	}
	
	public static void e(final String tag, final String message, final Throwable t, boolean... forceNow)
	{
		if(forceNow == null || forceNow.length < 1 || !forceNow[0])
		{
			if(!isLogEnabled())
			{
				return;
			}
		}
	}
	
	public static void i(final String tag, final String message, boolean... forceNow)
	{
		if(forceNow == null || forceNow.length < 1 || !forceNow[0])
		{
			if(!isLogEnabled())
			{
				return;
			}
		}
	}

    /**
     * Same gate as the other overloads; the Throwable is accepted but not used.
     */
    public static void i(final String tag, final String message, final Throwable t, boolean... forceNow)
    {
		if(forceNow == null || forceNow.length < 1 || !forceNow[0])
		{
			if(!isLogEnabled())
			{
				return;
			}
		}
    }

    public static boolean isLogEnabled()
	{
		return LogUtil.logEnabled;
	}

	/**
	 * <p>Sets whether logging is enabled.
	 *
	 * @param enable true to enable logging, or false to disable it
	 */
	public static void setLogEnabled(final boolean enable)
	{
		LogUtil.logEnabled = enable;
	}
	
	public static void v(final String tag, final String message, boolean... forceNow)
	{
		if(forceNow == null || forceNow.length < 1 || !forceNow[0])
		{
			if(!isLogEnabled())
			{
				return;
			}
		}
	}
	
	public static void w(final String tag, final String message, boolean... forceNow)
	{
		if(forceNow == null || forceNow.length < 1 || !forceNow[0])
		{
			if(!isLogEnabled())
			{
				return;
			}
		}
	}
	
}
