package com.quasatec.gametimelibrary.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.BlackoutAppDeeplinkRulesAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkRulesModel;
import com.quasatec.gametimelibrary.util.TWCDeepLinkingUtility;

/**
 * Offers the apps that show a game blacked out in the League Pass player, with a Cancel button.
 * Extras: "deeplink_pagename" and "deeplink_section" for analytics.
 */
public class TWCDeepLinkDialog extends Activity {

    private BlackoutAppDeeplinkRulesAccessor rulesAccessor;
    private boolean isShown = false;

    private final FeedAccessor.OnRetrieved<BlackoutAppDeeplinkRulesModel> rulesCallback =
            new FeedAccessor.OnRetrieved<BlackoutAppDeeplinkRulesModel>() {
                @Override
                public void onRetrieved(BlackoutAppDeeplinkRulesModel rules) {
                    // The buttons are added once, whatever later refreshes bring.
                    if (!isShown && !isFinishing()) {
                        isShown = true;
                        TWCDeepLinkingUtility.initalizeUI(TWCDeepLinkDialog.this,
                                (LinearLayout) findViewById(R.id.deep_link_dialog_container),
                                R.layout.video_chrome_app_deep_link_dialog_item, rules, true,
                                getIntent().getStringExtra("deeplink_pagename"),
                                getIntent().getStringExtra("deeplink_section"));
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twc_deep_link_dialog);
        rulesAccessor = new BlackoutAppDeeplinkRulesAccessor(this);
        rulesAccessor.addListener(rulesCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rulesAccessor.registerReceiver();
        rulesAccessor.fetch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rulesAccessor.unregisterReceiver();
    }
}
