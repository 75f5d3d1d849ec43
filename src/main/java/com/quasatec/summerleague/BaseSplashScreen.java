/*
 * Chooses the first screen by device class: after showing a holding layout, it starts the
 * ActivityManager activity when SummerLeagueUtils reports a tablet and the SplashScreen activity
 * otherwise.
 */
package com.quasatec.summerleague;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.midavel.summerleague.R;
import com.quasatec.gametime.splashscreen.SplashScreen;
import com.quasatec.gametimebig.ActivityManager;
import com.quasatec.gametimelibrary.util.SummerLeagueUtils;

public class BaseSplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_splash_screen);

        if (SummerLeagueUtils.isTablet(this)) {
            startTabletSplashScreen();
        } else {
            startPhoneSplashScreen();
        }

        // Finishing right after the launch takes this router off the back stack, so Back does not
        // return to it.
        finish();
    }

    private void startPhoneSplashScreen() {
        Intent intent = new Intent(this, SplashScreen.class);
        startActivity(intent);
    }

    private void startTabletSplashScreen() {
        Intent intent = new Intent(this, ActivityManager.class);
        startActivity(intent);
    }
}
