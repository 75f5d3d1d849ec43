/*
 * Debug screen that wipes this device's push notification setup. On creation it unregisters all
 * categories, ensures registration, and clears the tracker list of the publisher fetched by name.
 * It then re-registers that publisher and unregisters the device. The listener callbacks report
 * the outcome with a toast.
 */
package com.quasatec.gametime.pushio;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.pushio.manager.PushIOManager;
import com.pushio.manager.tasks.PushIOListener;
import com.pushio.manager.trackers.PushIOPublisher;
import com.xtremelabs.utilities.Logger;

public class GCMTestScreen extends BaseGameTimeActivity implements PushIOListener {
    // Pushio manager instance
    private PushIOManager pushIOManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tv = new TextView(this);
        tv.setText("You are clearing all the trackers and categories.");
        setContentView(tv);

        // clear trackers
        pushIOManager = PushIOManager.getInstance(getApplicationContext());

        pushIOManager.unregisterAllCategories();
        pushIOManager.ensureRegistration();
        // The publisher's tracker list is emptied in place, then registered again so the empty
        // list is what the manager keeps.
        PushIOPublisher sdkPub = pushIOManager.getPublisher("nba");
        sdkPub.getTrackerList().clear();
        pushIOManager.registerPublisher(sdkPub);
        pushIOManager.unregisterDevice();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown on this screen.
        return false;
    }

    @Override
    public void onPushIOError(String error) {
        Logger.e("PUSH Error: %s", error);
        Toast.makeText(this, "Notifications clearing failed!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPushIOSuccess() {
        // The publisher is read again here, so the log shows the trackers the manager holds after
        // the operation.
        Logger.d("GCMTEST - publisher has following trackers:" + pushIOManager.getPublisher("nba").getTrackerList());
        Toast.makeText(this, "Notifications cleared!", Toast.LENGTH_SHORT).show();
    }
}
