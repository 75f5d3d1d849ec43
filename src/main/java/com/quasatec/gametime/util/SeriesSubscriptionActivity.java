/*
 * Runs the series notification screen. It hands intent handling, analytics and cleanup to a
 * BaseSeriesSubscriptionFormatter built in onCreate. Each resume re-checks push registration
 * before sending a page view and logging the registered categories.
 */
package com.quasatec.gametime.util;

import android.os.Bundle;

import com.quasatec.gametime.BaseSherlockAdActivity;
import com.quasatec.gametimelibrary.push.BaseSeriesSubscriptionFormatter;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.xtremelabs.utilities.Logger;

public class SeriesSubscriptionActivity extends BaseSherlockAdActivity {
    BaseSeriesSubscriptionFormatter seriesSubscriptionFormatter;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        seriesSubscriptionFormatter = new BaseSeriesSubscriptionFormatter(this, getIntent());
        // The formatter is created even when the activity is already finishing; only the action
        // bar title setup is skipped then.
        if (!isFinishing()) {
            initActionBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, not only at creation, so registration is re-checked whenever the
        // screen returns.
        PushNotificationSubscriber.ensurePushIOManagerRegistration(this);
        seriesSubscriptionFormatter.sendPageViewAnalytics();
        Logger.d("PUSHIO Series GameSub List of RegisteredNotifications=%s",
                PushNotificationSubscriber.getAllRegisteredCategories(this));
    }

    private void initActionBar() {
        setActionBarTitle("Series Notifications".toUpperCase());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The formatter is released after its own onDestroy runs, and the reference is dropped.
        seriesSubscriptionFormatter.onDestroy();
        seriesSubscriptionFormatter = null;
    }
}
