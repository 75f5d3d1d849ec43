package com.quasatec.gametimelibrary.error;

import android.os.Build;
import android.util.Log;

/**
 * One crash, in the form sent to the error report server as JSON.
 */
public class ErrorReport {
    private final String tag;
    private final String thread;
    private final String stackTrace;
    private final long time;
    private final String device;
    private final int sdkVersion;

    public ErrorReport(String tag, Thread thread, Throwable throwable) {
        this.tag = tag;
        this.thread = thread == null ? null : thread.getName();
        this.stackTrace = Log.getStackTraceString(throwable);
        this.time = System.currentTimeMillis();
        this.device = Build.MANUFACTURER + " " + Build.MODEL;
        this.sdkVersion = Build.VERSION.SDK_INT;
    }
}
