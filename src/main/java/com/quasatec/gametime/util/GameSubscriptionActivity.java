/*
 * Screen for a game's push notification settings. onCreate builds the formatter from the launching
 * intent. Each onResume re-checks push registration and sends page-view analytics. onDestroy
 * releases the formatter.
 */
package com.quasatec.gametime.util;

import android.os.Bundle;

import com.quasatec.gametime.BaseSherlockAdActivity;
import com.quasatec.gametimelibrary.push.BaseGameSubscriptionFormatter;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.xtremelabs.utilities.Logger;

public class GameSubscriptionActivity extends BaseSherlockAdActivity {

  private BaseGameSubscriptionFormatter gameSubscriptionFormatter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    gameSubscriptionFormatter = new BaseGameSubscriptionFormatter(this, getIntent());
    initActionBar();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registration is ensured on every resume, before analytics are sent and the registered
    // categories are logged.
    PushNotificationSubscriber.ensurePushIOManagerRegistration(this);
    gameSubscriptionFormatter.sendPageViewAnalytics();

    Logger.d("PUSHIO GameSub List of RegisteredNotifications=%s", PushNotificationSubscriber.getAllRegisteredCategories(this));
  }

  private void initActionBar() {
    setActionBarTitle("Notifications".toUpperCase());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    gameSubscriptionFormatter.onDestroy();
    // The reference is cleared after the formatter's own cleanup, so the destroyed activity no
    // longer holds it.
    gameSubscriptionFormatter = null;
  }

}
