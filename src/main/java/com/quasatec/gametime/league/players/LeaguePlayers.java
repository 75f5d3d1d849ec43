/*
 * Shows a searchable list of league players. The full player list is fetched once through a feed
 * accessor, or restored from saved state. Each change in the search box cancels the previous
 * PlayerSearchAccessor and starts a new one over the current list. Results from both paths are
 * shown by giving the list view a new adapter. searchString, playerList and searchTask are shared
 * by the feed callback, the search watcher and the search-result callback, which work under
 * synchronized blocks on the activity. A tap opens player details, or, when launched with the
 * "notifications" extra, the advanced player notification screen.
 */
package com.quasatec.gametime.league.players;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.adapters.PlayerAdapter;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.more.notifications.AdvancedPlayerNotificationScreen;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.PlayerSearchAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.models.PlayerList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayerListParser;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

import java.util.List;

public class LeaguePlayers extends GameTimeActivityWithAudio implements PlayerSearchAccessor.OnRetrievePlayer {

    private static final String SAVED_PLAYER_LIST = "playerList";
    private static final String SAVED_SEARCH_KEY = "search";

    /**
     * Read in onCreate; it selects the title instead of banner ads, the click listener, and
     * whether the menu shows.
     */
    private boolean startedByNotifications;
    private int sponsorColor;

    /**
     * The last text given to createNewSearchFilter; it filters the list when the feed arrives or
     * is reloaded, and is saved with the instance state.
     */
    private String searchString = "";
    private FeedAccessor<PlayerList> playerListAccessor;
    /**
     * Null until the first text change, then replaced on every change.
     */
    private PlayerSearchAccessor searchTask;
    /**
     * Null until the feed delivers it or saved state restores it; while null, onResume fetches it.
     */
    private PlayerList playerList;
    /**
     * Replaced on each load; both click listeners read rows from it, so positions match what is on
     * screen.
     */
    private PlayerAdapter currentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.league_player_screen);
        initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType.PLAYERS);

        startedByNotifications = getIntent().getBooleanExtra("notifications", false);
        sponsorColor = getIntent().getIntExtra("sponsorColor",  getResources().getColor(R.color.notification_screen_default));

        // In notification mode the title is set and no banner ads are configured; otherwise the ad
        // section depends on whether this session is a push engagement.
        if (startedByNotifications) {
            setActionBarTitle(getString(R.string.players));
        }
        else if (PushNotificationSubscriber.isCurrentSessionAnEngagement(getApplicationContext())) {
            configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.PLAYERS_PUSH);
        }
        else {
            configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.PLAYERS);
        }

        // Runs before setupSearchBox, so putting the saved text back does not reach the watcher; a
        // restored list makes onResume skip the network fetch.
        restorePreviousSearchText(savedInstanceState);
        initPlayerListAccessors();
        setupSearchBox();
    }

    /**
     * 
     * Sends PageView analytics up to Omniture
     *
     */
    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("League Players", 
                                       OmnitureTrackingHelper.Section.PLAYERS.toString(),
                                       "Players List", 
                                       "players", 
                                       "players",
                                       "Portrait",
                                       "false");
        PageViewAnalytics.sendAnalytics();
    }

    private void initPlayerListAccessors() {
        playerListAccessor = new FeedAccessor<PlayerList>(this, MasterConfig.getInstance().getPlayerSearchUrl(),
                PlayerListParser.class);

        playerListAccessor.addListener(playerListCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();

        sendPageViewAnalytics();
        playerListAccessor.registerReceiver();
        loadAndExecutePlayerList();
        // Clearing the box with the watcher attached fires onTextChanged, which sets searchString
        // to "" and starts a new search task.
        resetTextBox();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with registerReceiver in onResume.
        playerListAccessor.unregisterReceiver();
    }

    private void loadAndExecutePlayerList() {
        if (playerList == null) {
            playerListAccessor.fetch();
        } else {
            // With a list already held, it is filtered locally by searchString instead of being
            // fetched again.
            loadPlayerList(playerList.getPlayers(searchString));
        }
    }

    private void setupSearchBox() {
        final EditText searchText = (EditText) findViewById(R.id.search_box);
        searchText.addTextChangedListener(searchBarWatcher);
    }

    private void resetTextBox() {
        EditText searchText = (EditText) findViewById(R.id.search_box);
        searchText.setText("");
    }

    private void loadPlayerList(List<PlayerBasic> players) {
        // A null list leaves the current rows and spinner as they are.
        if (players != null) {
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
            PlayersListView playersListView = (PlayersListView) findViewById(R.id.players);
            // A new adapter is built each time and the click listener is set again with it.
            currentAdapter = new PlayerAdapter(this, players);
            playersListView.setOnItemClickListener(startedByNotifications ? onNotificationSelectedListener :onPlayerSelectedListener);
            playersListView.setAdapter(currentAdapter);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(SAVED_SEARCH_KEY, searchString);
        // The whole list is stored so that a recreated activity can skip the fetch;
        // restorePreviousSearchText reads it back.
        outState.putSerializable(SAVED_PLAYER_LIST, playerList);
    }

    private void restorePreviousSearchText(Bundle savedInstanceState) {
        final EditText searchText = (EditText) findViewById(R.id.search_box);
        if (savedInstanceState != null) {
            // Missing on a fresh save, so playerList stays null and onResume fetches.
            playerList = (PlayerList) savedInstanceState.getSerializable(SAVED_PLAYER_LIST);
            String savedSearchText = savedInstanceState.getString(SAVED_SEARCH_KEY);
            if (savedSearchText != null) {
                searchText.setText(savedSearchText);
            }
        }
    }

    private FeedAccessor.OnRetrieved<PlayerList> playerListCallback = new FeedAccessor.OnRetrieved<PlayerList>() {
        @Override
        public void onRetrieved(PlayerList result) {
            // Uses the same lock as createNewSearchFilter. A search started before the list
            // arrived was given a null list, and setPlayerList hands it the real one.
            synchronized (LeaguePlayers.this) {
                playerList = result;
                if (searchTask != null) {
                    searchTask.setPlayerList(playerList);
                }

                loadPlayerList(playerList.getPlayers(searchString));
                LoadingSpinnerUtility.setLoadingSpinnerVisibility(LeaguePlayers.this, View.GONE);
            }
        }
    };

    private TextWatcher searchBarWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final EditText searchText = (EditText) findViewById(R.id.search_box);
            final CharSequence newSearch;
            // Example: pressing Enter after "smi" gives s = "smi\n" and start = 3; charAt(3) is
            // '\n', so the keyboard is hidden and the text becomes "smi".
            if (start < s.length() && s.charAt(start) == '\n') {
                hideKeyboard(searchText);

                newSearch = getSearchWithoutNewline(s, start);
                // setText calls this watcher again with the cleaned text, so a search starts for
                // it there and again below; the second start cancels the first.
                searchText.setText(newSearch);
                // Moves the cursor to the end, since setText replaced the whole text.
                searchText.setSelection(searchText.getText().length());
            } else {
                newSearch = s;
            }

            createNewSearchFilter(newSearch.toString());
        }

        private void hideKeyboard(final EditText searchText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private AdapterView.OnItemClickListener onPlayerSelectedListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            PlayerBasic player = currentAdapter.getItem(position);
            if (player != null) {
                Intent intent = new Intent(LeaguePlayers.this, PlayerDetailsScreen.class);
                intent.putExtra("player_id", (String) player.get("i"));
                startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemClickListener onNotificationSelectedListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            PlayerBasic player = currentAdapter.getItem(position);
            if (player != null) {
                Intent intent = new Intent(LeaguePlayers.this, AdvancedPlayerNotificationScreen.class);
                intent.putExtra("player_id", (String) player.get("i"));
                intent.putExtra("player_name", player.getName());
                intent.putExtra("sponsorColor",sponsorColor);
                startActivity(intent);
            }
        }
    };

    /**
     * Drops the single character at start: "ab\ncd" with start 2 gives "ab" + "cd" = "abcd".
     */
    private CharSequence getSearchWithoutNewline(CharSequence s, int start) {
        CharSequence newSearch = s.subSequence(0, start).toString();
        if (start < s.length()) {
            newSearch = newSearch.toString() + s.subSequence(start + 1, s.length());
        }
        return newSearch;
    }

    private void createNewSearchFilter(String s) {
        // The older search is cancelled before a new one replaces it, and under the same lock as
        // the feed callback, so it cannot miss a list that arrives meanwhile.
        synchronized (this) {
            if (searchTask != null) {
                searchTask.cancel(true);
            }

            searchString = s;
            // Gets the current list, which is still null if the feed has not come; the feed
            // callback passes it on later.
            searchTask = new PlayerSearchAccessor(this, this, s, playerList);
            searchTask.execute();
        }
    }

    @Override
    public void onRetrievePlayer(List<PlayerBasic> players) {
        if (players != null) {
            synchronized (this) {
                loadPlayerList(players);
            }
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false hides the menu while a player is picked for notifications.
        return startedByNotifications ? false : super.onPrepareOptionsMenu(menu);
    }
}
