package com.quasatec.gametimelibrary.error;

import android.os.Looper;

import com.xtremelabs.utilities.Logger;

/**
 * Exception handler that logs crashes and chains to the previously installed handler.
 *
 */
public class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler chain;

    /**
     * chain must be non-null. It receives UI-thread crashes and any failure inside this handler.
     */
    public LoggingExceptionHandler(Thread.UncaughtExceptionHandler chain) {

        Validate.notNull(chain, "Chain must not be null");

        this.chain = chain;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String msg = "Crash in handler";

        try {
            Validate.notNull(thread, "thread must not be null");
            Validate.notNull(ex, "ex must not be null");

            // The "Dev" value is always logged as false.
            Logger.d("uncaughtException in thread %s, UI %s, Dev %s", thread, isUiThread(thread), false, ex);

            // Log the crash
            ErrorReportService.logCrash("UNCAUGHT_EXCEPTION", thread, ex);

            // Only crashes on the UI thread are passed up the chain; others are suppressed.
            if (isUiThread(thread)) {
                Logger.d("Sending crash up the handler chain");
                chain.uncaughtException(thread, ex);
            } else {
                // The crashing thread still ends, but the process keeps running.
                Logger.d("Crashing thread %s is not UI thread and we are in prod mode so not crashing app", thread, ex);
            }
        } catch (Throwable e) {
            // If validating or logging throws, the crash still goes to the chain, even for a
            // background thread.
            try {
                // Building the message can itself throw, for example from a toString. That is
                // ignored so the chain call still happens.
                msg = msg + ": " + e;
            } catch (Throwable e2) {
                // Ignore this
            }

            chain.uncaughtException(thread, new RuntimeException(msg, ex));
        }
    }

    public static boolean isUiThread(Thread t) {
        // True only for the thread that runs the main Looper.
        return t == Looper.getMainLooper().getThread();
    }
}
