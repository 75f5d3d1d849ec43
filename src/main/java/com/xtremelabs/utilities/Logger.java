package com.xtremelabs.utilities;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Simple logging helper.
 *
 * This has advantages over the base Logger:
 * - Allows you to streamline logging on your own.
 * - Only prints info, warning, verbose and debug messages while debuggable is set to true;
 *   errors are always printed.
 * - Allows you to specify the TAG used for all messages.
 *
 */
public class Logger {
    private Logger() {}

    private static final int LOG_LEVEL_DEBUG = 3;
    private static final int LOG_LEVEL_ERROR = 0;
    private static final int LOG_LEVEL_INFO = 2;
    private static final int LOG_LEVEL_VERBOSE = 4;
    private static final int LOG_LEVEL_WARNING = 1;
    private static final int MAX_LOG_LEVEL = 4;

    /**
     * Used for every message until setup replaces it.
     */
    private static String tagName = "app";

    
    /**
     * Wrapper methods to the log levels, for the default TAG.
     */
    public static void i(String message, Object... objects) {
        // i, w, v and d log only while isDebuggable is true; e and ex always log.
        if (isDebuggable) {
            message = formatMessage(message, objects);
            Log.i(tagName, message);
        }
    }

    public static void w(String message, Object... objects) {
        if (isDebuggable) {
            message = formatMessage(message, objects);
            Log.w(tagName, message);
        }
    }

    public static void v(String message, Object... objects) {
        if (isDebuggable) {
            message = formatMessage(message, objects);
            Log.v(tagName, message);
        }
    }

    public static void d(String message, Object... objects) {
        if (isDebuggable) {
            message = formatMessage(message, objects);
            Log.d(tagName, message);
        }
    }

    public static void e(String message, Object... objects) {
        message = formatMessage(message, objects);
        Log.e(tagName, message);
    }

  	public static void ex(String message, Throwable throwable) {
		message = formatMessage(message) + ": " +  Log.getStackTraceString(throwable);
	    Log.e(tagName, message);
	}

	public static void ex(Throwable throwable) {
		// The empty message leaves the prefix directly followed by the trace.
		String message = formatMessage("") + Log.getStackTraceString(throwable);
		Log.e(tagName, message);
	}
	
    /**
     * Setup the logger for the current instance.
     * - isDebuggable: set this to true while you write code and
     *   wish all calls to Log go through.
     * - tagName: the name that is printed out with each
     *   call to the logger.
     */
    private static boolean isDebuggable = true;

	public static void setup(boolean isDebuggable, String tagName) {
		Logger.isDebuggable = isDebuggable;
		Logger.tagName = tagName;
	}

    /**
     * The call through d adds another Logger frame, which getCallingStackTraceElement skips, so
     * the reported caller is still the code that called debug.
     */
    public static void debug(String message) {
        d(message);
    }

    public static boolean isDebuggable() {
		return isDebuggable;
	}
    
    /**
     * Builds a prefix like "[com.example.Foo:bar:42:tid1] ". String.format runs only when
     * arguments are given, so a lone "%" in a message without arguments is logged as is. If the
     * format does not fit the arguments, the raw message and the arguments are logged, e.g.
     * ("n=%d", "x") gives "n=%d [x]".
     */
    private static String formatMessage(String message, Object... objects) {	
		StackTraceElement s = getCallingStackTraceElement();

		// class, method, line, thread ID
		String formattedMessage = String.format("[%s:%s:%d:tid%d] ", s.getClassName(),
				s.getMethodName(), s.getLineNumber(), Thread.currentThread().getId());

		// message
		if (objects.length > 0) {
			try {
				formattedMessage += String.format(message, objects);
			} catch (IllegalFormatException e) {
				formattedMessage = formattedMessage + message + " " + Arrays.toString(objects);
			}
		} else {
			formattedMessage += message;
		}

		return formattedMessage;
	}

	private static StackTraceElement getCallingStackTraceElement() {
		// Frames before the first Logger frame, such as getStackTrace itself, are passed over,
		// then every consecutive Logger frame. The first frame returned is the code that called
		// the public logging method.
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

		// Scroll through to find the Logger class on the StackTrace, then
		// look for the next class (basically hop over all logger-like methods), and then return 
		// that. If we don't find it, return null.
		String loggerClassName = Logger.class.getName();
		
		// This finds our Logger in the StackTrace.
		boolean foundLogger = false;

		// Loop through the stack trace info.
		for (int i = 0; i < stackTraceElements.length; i++) {

			// We're only looking for the Logger class.
			StackTraceElement s = stackTraceElements[i];
			if (!foundLogger) {
				// Compares full class names, so frames of other classes with "Logger" in their
				// name are not skipped.
				if (s.getClassName().equalsIgnoreCase(loggerClassName)) {
					foundLogger = true;
				}
			}

			// If we've found it, scroll through all the Logger methods, and
			// hit the very next class; we have our caller.
			// Otherwise, just keep looping.
			else if (foundLogger && !s.getClassName().equalsIgnoreCase(loggerClassName)) {
				return s;
			}
		}

		// If we looped through the whole list, just return null.
		return null;
	}
	
}
