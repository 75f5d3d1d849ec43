/*
 * Shows the app's settings as rows, sets the two toggle rows from stored flags, and routes every
 * row click through one shared listener. That listener either flips a stored flag and sends an
 * interaction event, or builds an Intent for another screen, with web pages taking their URL from
 * the master config and sending a page view first; the Intent is started only when one was built.
 * Rows are shown or hidden in onCreate by device, carrier and app-variant checks, and a page view
 * is sent on every resume.
 */
package com.quasatec.gametime.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametime.more.notifications.NotificationScreen;
import com.quasatec.gametime.twitter.TwitterAuthenticationScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.more.TestWebViewActivity;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

public class SettingsScreen extends BaseGameTimeActivity {

    /**
     * Titles handed to the web view screen, also used as the analytics page names for those pages.
     */
    private static final String TERMS_AND_CONDITIONS = "Terms and Conditions";
    private static final String BLACKOUT = "Blackout";
    private static final String FEEDBACK = "Feedback";
    private static final String FAQ = "FAQ";
    /**
     * The trailing space separates this prefix from the app name appended in setNameDynamically.
     */
    private static final String ABOUT = "About ";
    /**
     * Query suffix placed between the about page URL and the build version.
     */
    private static final String VER = "?ver=";
    /**
     * Flipped from clicks on their whole rows: the handler reads the current checked state as the
     * source of the new value.
     */
    private CompoundButton timeZoneCheckBox;
    private CompoundButton hideScoresCheckBox;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType.SETTINGS);
        setActionBarTitle(getString(R.string.settings).toUpperCase());

        // Both toggles start from the stored flags, so the listener's invert-and-save step keeps
        // widget and preference in step.
        timeZoneCheckBox = (CompoundButton) findViewById(R.id.local_time_checkbox);
        timeZoneCheckBox.setChecked(SharedPreferencesManager.getLocalTimeFlag());
        hideScoresCheckBox = (CompoundButton) findViewById(R.id.hide_scores_checkbox);
        hideScoresCheckBox.setChecked(SharedPreferencesManager.getHideScoresFlag());

        setNameDynamically();
        setUpButtonClickListeners();

        setupSamsungSettings();

        hideFavoriteTeamForSummerLeagueApp();
    }

    /**
     * Labels the about row as the prefix plus the app name, and the pass row with the name for the
     * running app variant.
     */
    private void setNameDynamically() {
        TextView aboutApp = (TextView) findViewById(R.id.about_app);
        aboutApp.setText(ABOUT + getAppName());

        TextView leaguePassName = (TextView) findViewById(R.id.league_pass);
        leaguePassName.setText(getLeaguePassName());
    }

    /**
     * The screen-lock settings row and its divider are visible only when the device check passes,
     * and within that case the carrier-family check hides the row's logo. Both branches set
     * visibility explicitly, so the layout's default does not decide it.
     */
    private void setupSamsungSettings() {
        if (SamsungDetectionUtility.isSamsung()) {
            findViewById(R.id.scoreview_screenlock_settings).setVisibility(View.VISIBLE);
            findViewById(R.id.wallpaper_lockscreen_divider).setVisibility(View.VISIBLE);

            if (CarrierUtility.isSprintFamily()) {
                findViewById(R.id.scoreview_screenlock_settings_samsung_logo).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.scoreview_screenlock_settings).setVisibility(View.GONE);
            findViewById(R.id.wallpaper_lockscreen_divider).setVisibility(View.GONE);
        }
    }

    /**
     * In the summer league variant the favourite team row and its divider are removed, and the
     * last divider is made visible instead.
     */
    private void hideFavoriteTeamForSummerLeagueApp() {
        if (Library.isForSummerLeagueApp()) {
            findViewById(R.id.favorite_team).setVisibility(View.GONE);
            findViewById(R.id.favorite_team_divider).setVisibility(View.GONE);
            findViewById(R.id.last_divider).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sent here rather than in onCreate, so coming back from any screen opened below counts as
     * another page view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Settings", OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "More Menu", "settings", "settings", "Portrait", "false");
        PageViewAnalytics.sendAnalytics();
    }

    /**
     * Returning false keeps the options menu hidden on this screen.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * All rows share one listener that tells them apart by view ID, so each ID here must exist in
     * settings_screen and have a matching case in the switch.
     */
    private void setUpButtonClickListeners() {
        TextView leaguePassSettings = (TextView) findViewById(R.id.league_pass);
        leaguePassSettings.setOnClickListener(buttonClickListener);

        final View debugButton = findViewById(R.id.debug);
        debugButton.setOnClickListener(buttonClickListener);

        final View settingsButton = findViewById(R.id.settings);
        settingsButton.setOnClickListener(buttonClickListener);

        final View localTimeButton = findViewById(R.id.local_time);
        localTimeButton.setOnClickListener(buttonClickListener);

        final View hideScoresButton = findViewById(R.id.hide_scores);
        hideScoresButton.setOnClickListener(buttonClickListener);

        final View aboutAppButton = findViewById(R.id.about_app);
        aboutAppButton.setOnClickListener(buttonClickListener);

        final View termsAndConditionsButton = findViewById(R.id.terms_and_conditions);
        termsAndConditionsButton.setOnClickListener(buttonClickListener);

        final View blackoutDetectionButton = findViewById(R.id.blackout_information);
        blackoutDetectionButton.setOnClickListener(buttonClickListener);

        final View favoriteTeamButton = findViewById(R.id.favorite_team);
        favoriteTeamButton.setOnClickListener(buttonClickListener);

        final View faqButton = findViewById(R.id.faq);
        faqButton.setOnClickListener(buttonClickListener);

        final View feedbackButton = findViewById(R.id.feedback);
        feedbackButton.setOnClickListener(buttonClickListener);

        final View twitterAuthenticationButton = findViewById(R.id.twitter_authentication);
        twitterAuthenticationButton.setOnClickListener(buttonClickListener);

        final View samsungScoreviewButton = findViewById(R.id.scoreview_screenlock_settings);
        samsungScoreviewButton.setOnClickListener(buttonClickListener);

        final View webViewButton = findViewById(R.id.test_web_view);
        webViewButton.setOnClickListener(buttonClickListener);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        // Toggle cases act at once and leave intent null; navigation cases fill it in, and the
        // single startActivity at the end launches it. A click from an ID with no case also leaves
        // it null, so nothing starts.
        @Override
        public void onClick(View clickedView) {
            Intent intent = null;
            switch (clickedView.getId()) {
                case R.id.debug:
                    intent = new Intent(SettingsScreen.this, DebugMenu.class);
                    break;

                case R.id.settings:
                    intent = new Intent(SettingsScreen.this, NotificationScreen.class);
                    break;

                case R.id.local_time:
                    // The new value is the inverse of what is shown: a checked box yields false,
                    // which is then both displayed and saved before the matching on or off event
                    // is sent.
                    boolean timeZoneFlag = !timeZoneCheckBox.isChecked();
                    timeZoneCheckBox.setChecked(timeZoneFlag);
                    SharedPreferencesManager.setLocalTimeFlag(timeZoneFlag);

                    if (timeZoneFlag == true) {
                        InteractionAnalytics
                            .setAnalytics("Settings", OmnitureTrackingHelper.Section.SETTINGS.toString(), "More Menu", "Portrait",
                                "false", "settings:local time on");
                    } else {
                        InteractionAnalytics
                            .setAnalytics("Settings", OmnitureTrackingHelper.Section.SETTINGS.toString(), "More Menu", "Portrait",
                                "false", "settings:local time off");
                    }

                    InteractionAnalytics.sendAnalytics();
                    break;

                case R.id.hide_scores:
                    boolean hideScoreFlag = !hideScoresCheckBox.isChecked();
                    hideScoresCheckBox.setChecked(hideScoreFlag);
                    SharedPreferencesManager.setHideScoresFlag(hideScoreFlag);
                    // The bracket notice flag always takes the same value as the hide-scores flag.
                    SharedPreferencesManager.setNotifyScoresAreHiddenOnBracket(hideScoreFlag);

                    // The box was just set to hideScoreFlag, so the toast appears only when hiding
                    // is turned on.
                    if (hideScoresCheckBox.isChecked()) {
                        Toast.makeText(SettingsScreen.this,
                                "Scores are now hidden for games.", Toast.LENGTH_SHORT).show();
                    }

                    if (hideScoreFlag == true) {
                        InteractionAnalytics
                                .setAnalytics("Settings", OmnitureTrackingHelper.Section.SETTINGS.toString(), "More Menu", "Portrait",
                                        "false", "settings:hide scores on");
                    } else {
                        InteractionAnalytics
                                .setAnalytics("Settings", OmnitureTrackingHelper.Section.SETTINGS.toString(), "More Menu", "Portrait",
                                        "false", "settings:hide scores off");
                    }

                    InteractionAnalytics.sendAnalytics();
                    break;


                case R.id.faq:
                    // Each web page case sends its page view before building the Intent, and
                    // passes show_refresh false, the url and the title as extras for the web view
                    // screen.
                    sendWebViewAnalytics(FAQ);
                    intent = new Intent(SettingsScreen.this, WebViewScreen.class);
                    intent.putExtra("show_refresh", false);
                    intent.putExtra("url", MasterConfig.getInstance().getFaqUrl());
                    intent.putExtra("title", FAQ);
                    break;

                case R.id.about_app:
                    sendWebViewAnalytics(getAppName());
                    intent = new Intent(SettingsScreen.this, WebViewScreen.class);
                    // With an about URL A and build version V, the page requested is A?ver=V.
                    String url = MasterConfig.getInstance().getAboutGameTimeUrl() + VER
                            + getBuildVersion();
                    intent.putExtra("show_refresh", false);
                    intent.putExtra("url", url);
                    intent.putExtra("title", getAppName());
                    break;

                case R.id.terms_and_conditions:
                    sendWebViewAnalytics(TERMS_AND_CONDITIONS);
                    intent = new Intent(SettingsScreen.this, WebViewScreen.class);
                    intent.putExtra("show_refresh", false);
                    intent.putExtra("url",
                            MasterConfig.getInstance().getTermsAndConditionsUrl());
                    intent.putExtra("title", TERMS_AND_CONDITIONS);
                    break;

                case R.id.blackout_information:
                    sendWebViewAnalytics(BLACKOUT);
                    intent = new Intent(SettingsScreen.this, WebViewScreen.class);
                    intent.putExtra("show_refresh", false);
                    intent.putExtra("url",
                            MasterConfig.getInstance().getBlackoutInfoUrl());
                    intent.putExtra("title", BLACKOUT);
                    break;

                case R.id.league_pass:
                    intent = new Intent(SettingsScreen.this, LeaguePassSettingsScreen.class);
                    break;

                case R.id.favorite_team:
                    intent = new Intent(SettingsScreen.this, SelectFavouriteTeamScreen.class);
                    break;

                case R.id.feedback:
                    intent = new Intent(SettingsScreen.this, FeedbackScreen.class);
                    // The feedback screen receives its page name as an extra.
                    intent.putExtra("pageName", FEEDBACK);
                    break;

                case R.id.twitter_authentication:
                    intent = new Intent(SettingsScreen.this, TwitterAuthenticationScreen.class);
                    break;

                case R.id.test_web_view:
                    intent = new Intent(SettingsScreen.this, TestWebViewActivity.class);
                    break;
            }

            if (intent != null) {
                startActivity(intent);
            }
        }

        // Page name is the given title, the hierarchy is settings| plus that title, and the
        // subsection evar is the settings section name, a colon and the title. The about case
        // passes the app name, so its events use that name.
        private void sendWebViewAnalytics(String pageName) {
            PageViewAnalytics.setAnalytics(pageName, OmnitureTrackingHelper.Section.SETTINGS.toString(),
                    "Web View", "web", "settings|" + pageName, "Portrait", "false");
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                    OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + pageName);
            PageViewAnalytics.sendAnalytics();
        }
    };

    /**
     * Picks the app name resource by whether the library runs for the summer league app; the
     * result also serves as the about page title and its analytics name.
     */
    private String getAppName() {
        return Library.isForSummerLeagueApp() ?
                getResources().getString(AssetList.SUMMER_LEAGUE_APP_NAME.get()) :
                getResources().getString(AssetList.APP_NAME.get());
    }

    /**
     * Same variant switch as getAppName, choosing the label for the pass row.
     */
    private String getLeaguePassName() {
        return Library.isForSummerLeagueApp() ?
                getResources().getString(R.string.summer_league_nba_dot_com) :
                getResources().getString(R.string.league_pass_nba_dot_com);
    }
}
