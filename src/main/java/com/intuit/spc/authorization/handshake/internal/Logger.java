package com.intuit.spc.authorization.handshake.internal;

import android.os.Debug;

import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Logging data at specific log levels
 */
public class Logger {
    /**
     * Single shared instance. The level, listener and tag are shared by all callers in the
     * process.
     */
    public static final Logger instance = new Logger();
    public LogLevel logLevel = LogLevel.NONE;
    public Listener listener = null;
    public static String logTag = "Authorization";

    /** Get the instance of the SDK logging class */
    public static Logger getInstance() {
        return instance;
    }

    public interface Listener {
        void log(@NotNull LogLevel logLevel,
                 @NotNull String message,
                 @Nullable Throwable throwable);
    }

    /** SDK logging levels */
    public enum LogLevel {
        /** Logging is disabled */
        NONE,

        /** Log error messages and below */
        ERROR,

        /** Log warning messages and below */
        WARN,

        /** Log info messages and below */
        INFO,

        /** Log debug messages and below */
        DEBUG,

        /** Log verbose messages and below */
        VERBOSE,

        /** Log verbose messages with sensitive data and below */
        SENSITIVE
    }

    /**
     * A null message is logged as "No message".
     */
    public final void logAtLevel(LogLevel logLevel, String message)
    {
        // Delegate
        logAtLevelWithCause(logLevel, message, null);
    }

    /**
     * Every message is sent to the flight recorder before any level filtering. Messages below the
     * configured level are therefore still recorded there.
     */
    public final void logAtLevelWithCause(LogLevel logLevel,
                                          String message,
                                          @Nullable Throwable throwable)
    {
        // Provide clean message if needed
        if (message == null) {
            message = "No message";
        }

        // Record in flight data recorder
        FlightRecorder.INSTANCE.recordLogMessage(logLevel.name(), message);

        try {
            // The stack trace is recorded as a second flight-recorder entry at the same level.
            if (throwable != null) {
                // Record the stack trace as well
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                FlightRecorder.INSTANCE.recordLogMessage(logLevel.name(), sw.toString());
            }

            // If an attached debugger is connected, always log errors and warning.
            final boolean isDebuggerConnected = Debug.isDebuggerConnected();
            // This runs before the level check. When ERROR or WARN is also loggable, the listener
            // is notified twice for the same message.
            if (isDebuggerConnected &&
                    (logLevel == LogLevel.ERROR ||
                            logLevel == LogLevel.WARN)) {
                LogUtil.e(logTag, message);
                notifyListener(logLevel, message, throwable);
            }

            // Filtering by level happens only here, so anything above is unaffected by the
            // configured level.
            if (!isLoggable(logLevel)) {
                // Return early if not loggable
                return;
            }

            // Verbose and sensitive messages are logged the same way using LogUtil.v

            switch (logLevel)
            {
                case ERROR:
                    LogUtil.e(logTag, message, throwable);
                    notifyListener(logLevel, message, throwable);
                    break;

                case WARN:
                    LogUtil.w(logTag, message);
                    notifyListener(logLevel, message, throwable);
                    break;

                case INFO:
                    LogUtil.i(logTag, message);
                    notifyListener(logLevel, message, throwable);
                    break;

                case DEBUG:
                    LogUtil.d(logTag, message);
                    notifyListener(logLevel, message, throwable);
                    break;

                case SENSITIVE:
                    // Intentional fallthrough
                case VERBOSE:
                    LogUtil.v(logTag, message);
                    notifyListener(logLevel, message, throwable);
                    break;

                default:
                    break;
            }

        }
        catch (Exception e) {
            // Log an error
            final String errorMessage = e.getMessage() == null ? "No message" : e.getMessage();

            // Any exception raised while logging is contained here. The listener still receives
            // the original message and cause, not the new error.
            LogUtil.e(logTag, errorMessage, e);
            notifyListener(logLevel, message, throwable);
        }
    }

    /**
     * A throwable with a null message is logged as "No message".
     */
    public final void logException(@NotNull final Throwable throwable) {
        String message = throwable.getMessage();

        logAtLevelWithCause(LogLevel.ERROR, message, throwable);
    }

    public final void notifyListener(@NotNull LogLevel logLevel,
                                     @NotNull String message,
                                     @Nullable Throwable throwable) {
        // The listener runs on the calling thread, inside logAtLevelWithCause's try block. Its
        // exceptions are caught there and lead to one more notification.
        if (this.listener != null) {
            // If the user registered a notification listener, notify that listener
            this.listener.log(logLevel, message, throwable);
        }
    }

    /** The current log level */
    public LogLevel getLogLevel()
    {
        return this.logLevel;
    }

    /**
     * Determine if a log message at the specified logging level should be logged
     * This request will depend on the log level of the SDK, set with {@link #setLogLevel(LogLevel)}
     * @param logLevel The log level of the message in question
     * @return true if messages at the specified log level current loggable with this SDK instance
     */
    public boolean isLoggable(LogLevel logLevel)
    {
        // Compares enum ordinals, so the declaration order of LogLevel matters. With the level at
        // INFO (3), ERROR (1), WARN (2) and INFO pass, while DEBUG (4) does not. NONE (0) blocks
        // every real level.
        return this.logLevel.ordinal() >= logLevel.ordinal();
    }

    /**
     * True if logging is enabled in {@link LogUtil}
     */
    public boolean isLoggingEnabled() {
        return LogUtil.isLogEnabled();
    }

    /**
     * Log error details at the ERROR level; a null error is ignored
     * @param throwable The error to log
     */
    public void log(@Nullable Throwable throwable) {
        if (throwable != null) {
            logException(throwable);
        }
    }

    /** Log debug data */
    public void logDebug(String message) {
        logAtLevel(LogLevel.DEBUG, message);
    }

    /**
     * Log an error message.
     * @param message the message to log
     */
    public void logError(String message) {
        logAtLevel(LogLevel.ERROR, message);
    }

    /** Log information data */
    public void logInfo(String message) {
        logAtLevel(LogLevel.INFO, message);
    }

    /**
     * Log data using the context of the calling function/method
     * @param args Alternating name/value pairs
     */
    public void logMethod(Object...args) {
        // Skips the stack walk entirely when INFO is filtered out.
        if (!isLoggable(LogLevel.INFO))
            return;

        StringBuilder builder = new StringBuilder();

        final StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        // Element 3 is taken as the caller of logMethod
        if (elements.length >= 4) {
            // The index depends on the runtime's frames above logMethod. Calling it through
            // another helper would report that helper instead of the real caller.
            StackTraceElement caller = elements[3];

            // Let's see what the caller looks like
            String message = caller.getMethodName();

            if ("<init>".equalsIgnoreCase(message)) {
                // Use the class name
                String className = caller.getClassName();
                // A constructor shows as the simple class name followed by "<init>", for example
                // "Foo<init>".
                message = className.substring(className.lastIndexOf(".") + 1) + message;
            }

            builder.append(message);

        }
        else {
            builder.append("<Unknown method>");
        }

        builder.append(" -");

        // Arguments must come in name/value pairs, with names as Strings. ("id", 5) appends " id:
        // '5'".
        for (int i = 0; i < args.length; i+=2) {
            builder.append(" " + (String)args[i] + ": '" + args[i+1] + "'");
        }

        logInfo(builder.toString());
    }

    /** Log sensitive data */
    public void logSensitive(String message) {
        logAtLevel(LogLevel.SENSITIVE, message);
    }

    /** Log verbose data */
    public void logVerbose(String message) {
        logAtLevel(LogLevel.VERBOSE, message);
    }

    /** Log warning data */
    public void logWarn(String message) {
        logAtLevel(LogLevel.WARN, message);
    }

    /** Set the listener for all log messages */
    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /** Set the log level for this SDK */
    public void setLogLevel(LogLevel logLevel)
    {
        this.logLevel = logLevel;
    }

    /** Enable or disable logging for the SDK */
    public void setLoggingEnabled(boolean enable) {
        LogUtil.setLogEnabled(enable);
    }

    /**
     * This changes the static tag for every caller, not only the one passing the tag.
     */
    @Deprecated
    public static Logger getInstance(String tag) {
        logTag = tag;
        return Logger.instance;
    }

}
