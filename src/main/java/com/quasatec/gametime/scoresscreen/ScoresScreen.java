/*
 * Runs the schedule activity, which shows game tiles in a ViewPager browsed either by date or by a
 * chosen team. onCreate reads the optional intent extras, builds the date control and the team
 * selector, and then either loads date mode directly or installs an action-bar dropdown whose
 * listener loads the chosen mode. Every mode change goes through loadScreenBasedOnMode, which
 * records the mode, rebuilds the pager and its adapter, and swaps the date buttons for the team
 * selector. The mode, the selected team and the date control are shared state that the pager
 * listener, the dialogs and analytics all read. onResume and onPause pair the connectivity
 * receiver registration and the periodic timer.
 */
package com.quasatec.gametime.scoresscreen;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.adapters.ScoresScreenTeamSelector;
import com.quasatec.gametime.adapters.ScoresScreenTilesPagerAdapter;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LandingPageUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Schedule screen. Shows a ViewPager of game tiles, browsable either by date
 * or by team.
 */
public class ScoresScreen extends GameTimeActivityWithAudio implements
        InternetConnectivityReceiver.OnNetworkConnectedListener{

    /**
     * Serves as both the initial delay and the period in startTimer, so the first tick comes one
     * full minute after onResume, not immediately.
     */
    public static final int UPDATE_FREQUENCY_IN_MILLI = 60 * 1000; // update every minute

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog; any id
     * without a case there gets a null dialog.
     */
    public static final int CALENDAR_DIALOG = 1;
    public static final int TEAM_SELECTION_DIALOG = 2;
    public static final int SCREEN_MODE_SWITCH_OPTIONS = 3;

    /**
     * Keys shared by three carriers: this activity's launch intent, the tile fragment's arguments,
     * and the game-details intent that passes the screen state onward.
     */
    public static class Extras {
        public static final String MODE_KEY = "mode";
        public static final String PLAYOFF_SERIES_ID_KEY = "playoff_series_id";
        public static final String DATE_KEY = "date";
        public static final String TEAM_INFO_KEY = "teamInfo";
    }

    /**
     * Only DATE_MODE and TEAM_MODE have cases in this class's switches;
     * getDropdownNavPositionFromMode maps every other value to position 0.
     */
    public enum ScoresScreenMode {
        TEAM_MODE,
        DATE_MODE,
        DASH,
        ALL_STAR_MODE
    }

    private DateControl dateControl;

    private ScoresScreenTilesPagerAdapter gameTilesPagerAdapter;

    private ViewPager gameTilesPager;

    private String seriesId;

    private TextView teamSelector;

    private Timer timer = null;

    private final InternetConnectivityReceiver connectivityReceiver = new InternetConnectivityReceiver(
            this);

    /**
     * Starts as DATE_MODE and is overwritten only by the intent extra or by loadScreenBasedOnMode.
     */
    private ScoresScreenMode scoresScreenMode = ScoresScreenMode.DATE_MODE;
    /**
     * Stays null until the intent supplies a team or loadTeamMode picks one; team-mode analytics,
     * the selector label and the team dialog all dereference it.
     */
    private TeamInfo selectedTeamInfo = null;
    /**
     * Read only once, by initializeControls, to seed the date control; after that the date control
     * holds the current date.
     */
    private GregorianCalendar date = null;

    /**
     * Lets onResume skip page-view analytics on the resume that follows creation, because mode
     * loading already covers it. Later resumes each send one view.
     */
    private boolean isOnCreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.games_screen);

        initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType.SCHEDULE);

        // Intent data must be loaded before initializeControls, which applies the intent date. The
        // controls must exist before any mode loads, because loading toggles dateControl and
        // teamSelector.
        loadIntentInformation();
        initializeControls();

        // This branch loads date mode with no dropdown, so the team mode is never reachable here.
        // The other branch only loads a screen through the dropdown listener.
        if(Library.isForSummerLeagueApp()){
            loadDateModeOnlyForSummerLeagueApp();
        }else{
            initDropdownAndLoadScreen();
        }

        configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.SCORES_SCREEN);
    }

    /**
     * Team mode adds the team-name eVar and so requires selectedTeamInfo to be non-null. Every
     * other mode sends the plain schedule page view.
     */
    private void sendPageViewAnalytics() {
        if (scoresScreenMode == ScoresScreenMode.TEAM_MODE) {
            PageViewAnalytics.setAnalytics("schedule page", OmnitureTrackingHelper.Section.SCHEDULE.toString(),
                    "Schedule Page (Team Selected)", "schedule", "schedule", "Portrait", "false");
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, selectedTeamInfo.getAnalyticsTeamName());
        } else {
            PageViewAnalytics.setAnalytics("schedule page", OmnitureTrackingHelper.Section.SCHEDULE.toString(),
                    "Schedule Page", "schedule", "schedule", "Portrait", "false");
        }
        PageViewAnalytics.sendAnalytics();
    }

    private void initDropdownAndLoadScreen() {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        SpinnerAdapter spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.schedule_drop_down, R.layout.dropdown_text_view);

        ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
            // Items are matched by their text against the two known labels, not by position. Any
            // other label leaves the mode unchanged and reports the selection as unhandled.
            String[] strings = getResources().getStringArray(R.array.schedule_drop_down);
            String dateItemString = getResources().getString(R.string.drop_down_by_date);
            String teamItemString = getResources().getString(R.string.drop_down_by_team);


            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                boolean handled = true;
                if (strings[itemPosition].equals(dateItemString)) {
                    loadDateMode();
                } else if (strings[itemPosition].equals(teamItemString)) {
                    loadTeamMode();
                } else {
                    handled = false;
                }
                return handled;
            }
        };
        getSupportActionBar().setListNavigationCallbacks(spinnerAdapter, navigationListener);
        // Starts the dropdown on the entry that matches the mode from the intent, so a screen
        // reopened in team mode shows the team entry.
        getSupportActionBar().setSelectedNavigationItem(getDropdownNavPositionFromMode());
    }

    /**
     * Maps the mode to its dropdown index: DATE_MODE gives 0, TEAM_MODE gives 1, and any other
     * mode falls to the default and gives 0.
     */
    private int getDropdownNavPositionFromMode() {
        int position;
        switch (scoresScreenMode) {
            case DATE_MODE:
            default:
                position = 0;
                break;
            case TEAM_MODE:
                position = 1;
                break;
        }
        return position;
    }


    @Override
    protected void onResume() {
        super.onResume();

        LandingPageUtility.popLandingPageIfMatch(this);

        // The first resume only clears the flag; each later resume, such as returning from game
        // details, counts as a new page view.
        if (!isOnCreate) {
            sendPageViewAnalytics();
        } else {
            isOnCreate = false;
        }
        // startTimer releases any existing timer first, so repeated resumes never leave two timers
        // running.
        startTimer();
        // Register the broadcast receiver for connectivity changes.
        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        // Balances the registerReceiver call in onResume; Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered.
        unregisterReceiver(connectivityReceiver);
        releaseTimer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    private void loadDateModeOnlyForSummerLeagueApp() {
        loadDateMode();
        setActionBarTitle(getResources().getString(R.string.schedule));
    }

    private void loadDateMode() {
        loadScreenBasedOnMode(ScoresScreenMode.DATE_MODE);
    }

    /**
     * Fills in a team only if none is set yet. It tries the saved favourite abbreviation, falls
     * back to the fixed "ATL" key, and then looks the key up in the team resources map.
     */
    private void loadTeamMode() {
        if (selectedTeamInfo == null) {
            String favouriteTeamAbbr = SharedPreferencesManager.getFavouriteTeam();
            if (favouriteTeamAbbr == null) {
                favouriteTeamAbbr = "ATL";
            }
            selectedTeamInfo = LibraryUtilities.getTeamResources().get(favouriteTeamAbbr);
        }
        loadScreenBasedOnMode(ScoresScreenMode.TEAM_MODE);
    }

    /**
     * DateControl gets this activity as its host; an intent-supplied date replaces its starting
     * date before any pager is built.
     */
    private void initializeControls() {
        dateControl = new DateControl(this);

        if (date != null) {
            dateControl.setDate(date);
        }

        configureTeamSelectorButton();
    }

    private void configureTeamSelectorButton() {
        teamSelector = (TextView) findViewById(R.id.choose_team);
        teamSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TEAM_SELECTION_DIALOG);
            }
        });
    }

    /**
     * Dialogs from showDialog are created once per id and then reused. So the team dialog, with
     * its preselected team, is built on the first show only, while the calendar is refreshed each
     * time in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog;
        switch (id) {
            case CALENDAR_DIALOG:
                dialog = dateControl.getDatePickerDialog();
                break;
            case TEAM_SELECTION_DIALOG:
                dialog = getSelectTeamDialog();
                break;
            default:
                dialog = null;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case CALENDAR_DIALOG:
                // Runs before every display of the calendar so the picker reflects the date
                // control's current date.
                dateControl.prepareDateDialog((DatePickerDialog) dialog);
                break;
            default:
                break;
        }
    }

    /**
     * Preselects the current team in the adapter; Confirm reads the adapter's selection and
     * reloads team mode only when its key differs from the current team's. Requires
     * selectedTeamInfo to be set before the first show.
     */
    public AlertDialog getSelectTeamDialog() {
        final ScoresScreenTeamSelector adapter = new ScoresScreenTeamSelector(this);
        Context dialogContext = new ContextThemeWrapper(this, R.style.AlertDialogCustom);

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext)
                .setTitle(R.string.team_prompt)
                .setIcon(AssetList.SPRINT_OR_NBA_ICON_MENU.get())
                .setAdapter(adapter, null);

        adapter.setSelectedItem(selectedTeamInfo.getKey());
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                TeamInfo newTeam = adapter.getSelectedItem();
                if (newTeam.getKey() != selectedTeamInfo.getKey()) {
                    selectedTeamInfo = adapter.getSelectedItem();
                    loadScreenBasedOnMode(ScoresScreenMode.TEAM_MODE);
                }
            }
        });
        AlertDialog alert = builder.create();
        return alert;
    }

    /**
     * Sends team-mode analytics immediately, whereas date mode reports through page selection.
     * Modes without a case leave the stored mode unchanged but are still passed to pager setup.
     */
    private void loadScreenBasedOnMode(ScoresScreenMode scoresScreenMode) {
        switch (scoresScreenMode) {
            case DATE_MODE:
                this.scoresScreenMode = scoresScreenMode;
                break;
            case TEAM_MODE:
                this.scoresScreenMode = scoresScreenMode;
                sendPageViewAnalytics();
                break;
        }
        // The adapter is recreated on every call from the full schedule range, the given mode and
        // the current team, discarding the previous pages.
        setupPagerAndAdapterBasedOnMode(scoresScreenMode);
        updateScoresScreenPickerBasedOnMode();
    }

    private void setupPagerAndAdapterBasedOnMode(ScoresScreenMode scoresScreenMode) {
        gameTilesPagerAdapter = new ScoresScreenTilesPagerAdapter(
                getSupportFragmentManager(), CalendarUtilities.getStartOfScheduleDate(),
                CalendarUtilities.getEndofScheduleDate(), scoresScreenMode, selectedTeamInfo);

        gameTilesPager = (ViewPager) findViewById(R.id.scores_screen_game_tiles_pager);
        // Keeps two pages on each side of the current one alive, and converts a 3dp gap between
        // pages to pixels for the current display.
        gameTilesPager.setOffscreenPageLimit(2);
        gameTilesPager.setPageMargin((int) ScreenUtilities.getPixelsFromDP(getApplicationContext(), 3));
        gameTilesPager.setPageMarginDrawable(R.color.game_tiles_dark_grey);
        gameTilesPager.setAdapter(gameTilesPagerAdapter);

        switch (scoresScreenMode) {
            case DATE_MODE:
                // In date mode each swipe pushes the page's date into the date control and sends
                // one page view, keeping the date display and the pager in step.
                gameTilesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        dateControl.setDate(gameTilesPagerAdapter.getDateFromPosition(position));
                        sendPageViewAnalytics();
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // Opens the pager on the page for the date control's date, for example a date
                // taken from the intent.
                gameTilesPager.setCurrentItem(gameTilesPagerAdapter.getPositionFromDate(dateControl.getDate()));
                break;
            case TEAM_MODE:
                // Clears the date-mode listener so that swiping team pages no longer changes the
                // date control.
                gameTilesPager.setOnPageChangeListener(null);
                break;
        }

    }

    /**
     * Reads the stored field, not a parameter, so it reflects only the DATE_MODE and TEAM_MODE
     * values that loadScreenBasedOnMode recorded.
     */
    private void updateScoresScreenPickerBasedOnMode() {
        switch (scoresScreenMode) {
            case DATE_MODE:
                dateControl.showDateChangeButtons(true);
                showTeamSelectorButton(false);
                break;
            case TEAM_MODE:
                dateControl.showDateChangeButtons(false);
                showTeamSelectorButton(true);
                break;
        }
    }

    /**
     * Moves the pager in the direction opposite to the date-mode page listener, from the date
     * control to the page. It needs the pager and its adapter to have been built by a mode load.
     */
    public void onDateChanged() {
        gameTilesPager.setCurrentItem(gameTilesPagerAdapter.getPositionFromDate(dateControl.getDate()));
    }

    /**
     * Each extra is optional; a missing key keeps the field's default. The mode, team and date
     * values are cast from serializable extras.
     */
    private void loadIntentInformation() {
        Intent intent = getIntent();
        if (intent.hasExtra(Extras.MODE_KEY)) {
            scoresScreenMode = (ScoresScreenMode) intent.getSerializableExtra(Extras.MODE_KEY);
        }

        if (intent.hasExtra(Extras.PLAYOFF_SERIES_ID_KEY)) {
            seriesId = intent.getStringExtra(Extras.PLAYOFF_SERIES_ID_KEY);
        }

        if (intent.hasExtra(Extras.TEAM_INFO_KEY)) {
            selectedTeamInfo = (TeamInfo) intent.getSerializableExtra(Extras.TEAM_INFO_KEY);
        }

        if (intent.hasExtra(Extras.DATE_KEY)) {
            date = (GregorianCalendar) intent.getSerializableExtra(Extras.DATE_KEY);
        }
    }

    @Override
    public void onNetworkConnected(boolean connected) {
    }

    /**
     * Shows or hides the team selector; in TEAM_MODE it also shows the selected team's name.
     */
    public void showTeamSelectorButton(boolean show) {
        // GONE, unlike INVISIBLE, also frees the selector's layout space in date mode.
        int visibility = show ? View.VISIBLE : View.GONE;
        teamSelector.setVisibility(visibility);
        // The label shows the team's mascot name and is updated only in team mode, where
        // selectedTeamInfo has been set.
        if (show && scoresScreenMode == ScoresScreenMode.TEAM_MODE) {
            teamSelector.setText(selectedTeamInfo.getMascotName());
        }
    }

    /**
     * Schedules the periodic timer task, replacing any running timer.
     */
    private void startTimer() {
        releaseTimer();
        // The timer thread is non-daemon, so it keeps running until releaseTimer cancels it in
        // onPause.
        timer = new Timer(false);
        timer.scheduleAtFixedRate(getScoresScreenTimerTask(), UPDATE_FREQUENCY_IN_MILLI,
                UPDATE_FREQUENCY_IN_MILLI);
    }

    /**
     * Does nothing when no timer exists; cancel stops future runs, purge drops the cancelled task,
     * and clearing the field lets startTimer create a fresh timer.
     */
    private void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private TimerTask getScoresScreenTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's own thread, so anything that touches views has to
                // be posted to the UI thread as done here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // periodic UI update currently does nothing
                    }
                });
            }
        };
    }

}
