package com.quasatec.gametimelibrary.error;

import com.xtremelabs.utilities.Logger;

/**
 * Gives the strategy for errors the app recovers from.
 */
public final class ErrorStrategyFactory {

    private static final ErrorStrategy MAIN_ERROR_STRATEGY = new ErrorStrategy();

    private ErrorStrategyFactory() {
    }

    public static ErrorStrategy getMainErrorStrategy() {
        return MAIN_ERROR_STRATEGY;
    }

    /**
     * A suppressed error is logged and reported, and the caller carries on.
     */
    public static class ErrorStrategy {
        public void suppressError(Throwable error) {
            Logger.ex("Suppressed error", error);
            ErrorReportService.logCrash("SUPPRESSED_ERROR", Thread.currentThread(), error);
        }
    }
}
