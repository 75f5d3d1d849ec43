/*
 * Shows either a playoff countdown or the playoff bracket from one layout. The choice is made once
 * in onCreate by comparing the configured countdown zero date with the current time. The
 * isCountdown flag then routes every lifecycle call to whichever of the two formatters was built;
 * the other stays null, so the flag and the built formatter must always agree. When the countdown
 * ends, clockExpired swaps to the bracket in place. Whether the upgrade dialog was seen survives
 * rotation through the saved instance bundle.
 */
package com.quasatec.gametimebig.playoffs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.constants.IPlayoffCountdownExpiryNotification;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.playoffs.PlayoffsBracketFormatter;
import com.quasatec.gametimelibrary.playoffs.PlayoffsCountdownFormatter;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.xtremelabs.utilities.StringUtil;

import java.util.Calendar;

public class PlayoffsActivity extends BaseNavigationDrawerActivity implements
        IPlayoffCountdownExpiryNotification {

    private PlayoffsCountdownFormatter playoffsCountdownFormatter;
    private PlayoffsBracketFormatter playoffsBracketFormatter;
    /**
     * Bundle key for whether the countdown formatter had shown its upgrade dialog; written in
     * onSaveInstanceState and read back in setupPlayoffCountdownClock.
     */
    private final String DIALOG_SEEN = "dialogSeen";
    boolean isCountdown = false;
    /**
     * Holds the newest bundle: the one given to onCreate, or the outState last saved. clockExpired
     * passes it on when it builds the bracket.
     */
    private Bundle savedInstanceState = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        String playoffCountdownClockZeroDate = MasterConfig.getInstance().getCountdownClockZeroDate();
        if (!StringUtil.isEmpty(playoffCountdownClockZeroDate)) {
            // The zero date is parsed with the pattern yyyyMMdd HH:mm:ss Z, so the configured
            // string must carry a zone offset. For a zero date one hour ahead, the difference is
            // 3,600,000 ms and countdown mode is chosen; a zero date exactly now gives 0 and shows
            // the bracket.
            Calendar countdownZeroDateCalendar = CalendarUtilities
                    .getCalendarWithFormat(MasterConfig.getInstance().getCountdownClockZeroDate(), "yyyyMMdd HH:mm:ss Z");
            //If the countdown zero date is in the future then true
            isCountdown = (countdownZeroDateCalendar.getTimeInMillis() - CalendarUtilities.getCurrentDate().getTimeInMillis()) > 0 ? true : false;
        }
        else {
            // An empty or missing zero date means no countdown, so the bracket is shown straight
            // away.
            isCountdown = false;
        }

        // Both the countdown and bracket screens are included in this one layout; each setup
        // method shows one include and hides the other.
        this.setContentView(R.layout.playoffs_screen);

        if (isCountdown) {
            //If still in countdown mode, show countdown screen
            setupPlayoffCountdownClock(savedInstanceState);
        }
        else {
            setupPlayoffBracket(savedInstanceState);
        }
    }

    public void setupPlayoffCountdownClock(Bundle savedInstanceState) {
        View countdownContainer = findViewById(R.id.playoffs_countdown_screen_include);
        countdownContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.playoffs_bracket_screen_include).setVisibility(View.GONE);
        // Countdown mode shows a logo view as the action bar's custom view instead of a text
        // title.
        setActionBarPlayoffsLogo();

        // Defaults to false on a fresh start. Only a bundle saved in countdown mode carries
        // DIALOG_SEEN, so a bundle saved in bracket mode also yields false.
        boolean wasUpgradeScreenDisplayed = false;

        //If there was an upgrade screen being displayed before the screen rotation
        if (savedInstanceState != null && savedInstanceState.containsKey(DIALOG_SEEN)) {
            wasUpgradeScreenDisplayed = savedInstanceState.getBoolean(DIALOG_SEEN);
        }

        // The side margin dimension is cut to whole pixels by the int cast before it is handed to
        // the formatter.
        playoffsCountdownFormatter = new PlayoffsCountdownFormatter(
                this,
                countdownContainer,
                (LinearLayout)findViewById(R.id.west_playoff_race),
                (LinearLayout)findViewById(R.id.east_playoff_race),
                findViewById(R.id.western_conference_title),
                findViewById(R.id.eastern_conference_title),
                (int)this.getResources().getDimension(R.dimen.countdown_timer_side_margin),
                wasUpgradeScreenDisplayed,
                this);

    }


    public void setupPlayoffBracket(Bundle savedInstanceState) {
        findViewById(R.id.playoffs_bracket_screen_include).setVisibility(View.VISIBLE);
        findViewById(R.id.playoffs_countdown_screen_include).setVisibility(View.GONE);

        setActionBarTitle(getString(R.string.playoffs).toUpperCase());
        // A new bracket formatter is built on each call. Its onResume, onPause and onDestroy are
        // then driven from this activity's own callbacks.
        playoffsBracketFormatter = new PlayoffsBracketFormatter(this);
    }

    private void setActionBarPlayoffsLogo() {
        View actionBarPlayoffsLogo = getLayoutInflater().inflate(R.layout.playoffs_actionbar_logo,null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // A custom view is shown only once setDisplayShowCustomEnabled(true) is also set; setting
        // the view alone does not display it.
        actionBar.setCustomView(actionBarPlayoffsLogo, params);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.PLAYOFFS;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCountdown) {
            // Receivers are registered and the countdown screen rebuilt on every resume, and
            // unregistered again in onPause, which keeps each resume/pause pair balanced.
            playoffsCountdownFormatter.registerReceievers();
            playoffsCountdownFormatter.initAndCreateCountdownScreen();
        }
        else {
            playoffsBracketFormatter.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isCountdown) {
            playoffsCountdownFormatter.unregisterReceievers();

        }
        else {
            playoffsBracketFormatter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isCountdown) {
            playoffsCountdownFormatter.onDestroy();
        }
        else {
            playoffsBracketFormatter.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isCountdown) {
            // Only countdown mode stores the dialog flag. The field is updated too, so a later
            // clockExpired hands on the newest bundle.
            outState.putBoolean(DIALOG_SEEN, playoffsCountdownFormatter.wasUpgradeDialogDisplayed());
        }
        this.savedInstanceState = outState;
    }

    @Override
    protected void sendPageViewAnalytics() {
        // Page views are sent only in countdown mode; bracket mode sends none from here.
        if (isCountdown) {
            String subsection = "bracket countdown";
            PageViewAnalytics.setAnalytics("playoff 2014 bracket",
                    OmnitureTrackingHelper.Section.PLAYOFFS.toString(),
                    "adbp:none", "adbp:none", "playoffs2014",
                    OmnitureTrackingHelper.getOrientation(this), "false");
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, subsection);
            PageViewAnalytics.sendAnalytics();
        }

    }

    @Override
    public void clockExpired() {
        // Tears down the countdown first, then builds the bracket. isCountdown is cleared before
        // the bracket is resumed, so later onPause, onDestroy and onSaveInstanceState calls reach
        // the bracket formatter, not the destroyed countdown one.
        playoffsCountdownFormatter.unregisterReceievers();
        playoffsCountdownFormatter.onDestroy();
        setupPlayoffBracket(savedInstanceState);
        isCountdown = false;
        // The bracket formatter is resumed by hand because this in-place swap does not pass
        // through the activity's onResume again.
        playoffsBracketFormatter.onResume();
    }

}
