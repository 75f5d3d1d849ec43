package com.quasatec.gametimebig;

import android.os.Bundle;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;

/**
 * Base for tablet screens that need neither the image loader nor the drawer. The subclass picks
 * the theme, and sends its page view itself through sendPageViewAnalytics.
 */
public class BaseSherlockActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate builds the window and the action bar.
        setTheme(getScreenTheme());
        super.onCreate(savedInstanceState);
    }

    protected int getScreenTheme() {
        return R.style.Theme_Sherlock;
    }

    protected void sendPageViewAnalytics() {
    }
}
