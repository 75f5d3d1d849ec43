package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides an activity's loading spinner.
 */
public class LoadingSpinnerUtility {

    /**
     * Uses the library's progress bar id.
     */
    public static void setLoadingSpinnerVisibility(Activity activity, int visibility) {
        setLoadingSpinnerVisibility(activity, LibraryUtilities.getProgressBarId(), visibility);
    }

    /**
     * Does nothing when the activity is gone or has no such view. May be called from any thread;
     * the view is changed on the main thread.
     */
    public static void setLoadingSpinnerVisibility(final Activity activity, final int spinnerId, final int visibility) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View spinner = activity.findViewById(spinnerId);
                    if (spinner != null) {
                        spinner.setVisibility(visibility);
                    }
                }
            });
        }
    }
}
