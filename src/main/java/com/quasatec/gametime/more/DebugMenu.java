/*
 * Developer screen that shows the current carrier and offers buttons to switch the app to another
 * carrier configuration, open a deep-link test screen, open GCMTestScreen, and start video
 * playback for a game taken from cached score data. onCreate attaches a listener to each button
 * and disables the button matching CarrierUtility.getCarrier(), so the active configuration cannot
 * be picked again. A switch calls CarrierUtility.switchToCarrier and then starts HomeScreen with a
 * flag extra. The playback test passes a null game when no cached game list is found for today's
 * scores URL.
 */
package com.quasatec.gametime.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.controls.freepreviewdialog.FreePreviewDialogControl;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametime.pushio.GCMTestScreen;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.BuildPropUtility;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.PlayerNotFoundException;
import com.xtremelabs.utilities.Logger;

/**
 * Implements the free-preview dialog callbacks, but both implementations below only write a log
 * line.
 */
public class DebugMenu extends BaseGameTimeActivity implements
    FreePreviewDialogControl.FreePreviewDialogInterface {

    /**
     * Kept as fields because onCreate uses them again after wiring, to disable the one that
     * matches the current carrier.
     */
    private TextView vanillaButton;
    private TextView sprintButton;
    private TextView boostButton;
    private TextView virginButton;
    FreePreviewDialogControl freePreviewControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_menu);

        vanillaButton = (TextView) findViewById(R.id.switch_version_vanilla);
        sprintButton = (TextView) findViewById(R.id.switch_version_sprint);
        boostButton = (TextView) findViewById(R.id.switch_version_boost);
        virginButton = (TextView) findViewById(R.id.switch_version_virgin);

        TextView carrierName = (TextView) findViewById(R.id.carrier);
        // The label shows the toString value of the carrier enum returned here; the same getter
        // drives the switch below.
        carrierName.setText(CarrierUtility.getCarrier().toString());

        // Each button gets its own listener instance, but the listener tells buttons apart only by
        // view id, so the instances behave identically.
        vanillaButton.setOnClickListener(new SwitchVersionClickListener());
        sprintButton.setOnClickListener(new SwitchVersionClickListener());
        boostButton.setOnClickListener(new SwitchVersionClickListener());
        virginButton.setOnClickListener(new SwitchVersionClickListener());
        findViewById(R.id.deep_linking).setOnClickListener(new TestDeepLinkingClickListener());
        findViewById(R.id.play_espn).setOnClickListener(new TestEspnClickListener());
        findViewById(R.id.clear_notifications).setOnClickListener(new ClearNotificationsClickListener());

        // Grey out the button of the carrier currently in use
        switch (CarrierUtility.getCarrier()) {
            case SPRINT:
                sprintButton.setEnabled(false);
                sprintButton.setTextColor(getResources().getColor(R.color.light_gray));
                break;
            case VIRGIN:
                virginButton.setEnabled(false);
                virginButton.setTextColor(getResources().getColor(R.color.light_gray));
                break;
            case BOOST:
                boostButton.setEnabled(false);
                boostButton.setTextColor(getResources().getColor(R.color.light_gray));
                break;
            case VANILLA:
                vanillaButton.setEnabled(false);
                vanillaButton.setTextColor(getResources().getColor(R.color.light_gray));
                break;
            // Any other carrier value leaves all four version buttons enabled.
            default:
                break;
        }
    }

    @Override
    public void onFreePreviewControlComplete() {
        Logger.v("onFreePreviewControlComplete");
    }

    @Override
    public void onNetworkDataAccessComplete() {
        Logger.v("onNetworkDataAccessorComplete");
    }

    public class ClearNotificationsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent i = new Intent(DebugMenu.this, GCMTestScreen.class);
            startActivity(i);
        }
    }

    /**
     * Shared by the four version buttons; the clicked view's id picks the carrier constant passed
     * to switchToCarrier.
     */
    public class SwitchVersionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.switch_version_vanilla:
                    CarrierUtility.switchToCarrier(BuildPropUtility.Carrier.VANILLA);
                    break;
                case R.id.switch_version_sprint:
                    CarrierUtility.switchToCarrier(BuildPropUtility.Carrier.SPRINT);
                    break;
                case R.id.switch_version_boost:
                    CarrierUtility.switchToCarrier(BuildPropUtility.Carrier.BOOST);
                    break;
                case R.id.switch_version_virgin:
                    CarrierUtility.switchToCarrier(BuildPropUtility.Carrier.VIRGIN);
                    break;
                // An unknown id switches nothing but still reaches the HomeScreen start below.
                default:
                    break;
            }

            // HomeScreen is started with DEV_RESTART_ACTIVITY set to true only after the carrier
            // switch has run; this activity itself is not finished.
            Intent intent = new Intent(DebugMenu.this, HomeScreen.class);
            intent.putExtra("DEV_RESTART_ACTIVITY", true);
            startActivity(intent);
        }
    }

    public class TestDeepLinkingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(DebugMenu.this, TestDeepLinkingActivity.class));
        }
    }

    public class TestEspnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Stays null when the model, its cached data or its list is missing or empty, and the
            // player is then launched with no game.
            Game game = null;
            try {
                GamesFeedSearchOptions searchOptions = new GamesFeedSearchOptions();
                // The same selected date is then used to build the daily scores URL, so the lookup
                // below is for the schedule date chosen from today.
                searchOptions.configureForDateSearch(CalendarUtilities.getValidScheduleDateFromToday());
                final String URL = MasterConfig.getInstance().getDailyScoresUrl(searchOptions.getSelectedDate());
                CachableModel<GamesList> data = FeedManager.getInstance().getModel(URL);
                if (data != null && data.getCachedData() != null
                        && data.getCachedData().getGameList() != null
                        && !data.getCachedData().getGameList().isEmpty()) {
                    // Only the first game of the list is used; with a list of three games, index 0
                    // is played.
                    game = data.getCachedData().getGameList().get(0);
                }
                LibraryUtilities.playEspn(DebugMenu.this, new AnalyticsVideoInfo(), game, null);
            } catch (PlayerNotFoundException e) {
                Logger.ex(e);
            }
        }
    }

}
