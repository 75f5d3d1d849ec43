package com.quasatec.gametimelibrary.error;

import com.google.gson.Gson;
import com.xtremelabs.utilities.Logger;

/**
 * Records crashes as error reports in the log.
 */
public final class ErrorReportService {

    private ErrorReportService() {
    }

    public static void logCrash(String tag, Thread thread, Throwable throwable) {
        Logger.e("%s: %s", tag, new Gson().toJson(new ErrorReport(tag, thread, throwable)));
    }
}
