/*
 * Shows a searchable list of league players and opens notification settings for a tapped player. A
 * FeedAccessor downloads the full PlayerList; each edit of the search box stores searchString and
 * starts a PlayerSearchAccessor over that list, whose results arrive in onRetrievePlayer. That
 * callback and the feed callback both render through loadPlayerList, and both hold the activity's
 * lock, as createNewSearchFilter does, so searchString, playerList and searchTask change together.
 * The list and search text are saved across recreation, and a reconnect triggers a fresh download.
 */
package com.quasatec.gametimebig.league.players;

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
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.league.players.PlayersListView;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.ReconnectedManager;
import com.quasatec.gametime.adapters.PlayerAdapter;
import com.quasatec.gametimebig.more.notifications.AdvancedPlayerNotificationScreen;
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
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

import java.util.ArrayList;
import java.util.List;

public class LeaguePlayers extends BaseNavigationDrawerActivity
        implements PlayerSearchAccessor.OnRetrievePlayer {

    private static final String SAVED_SEARCH_KEY = "search";
    private static final String SAVED_PLAYER_LIST = "playerList";
    /**
     * Null until the feed returns or a saved copy is restored; onResume fetches only while it is
     * null.
     */
    private PlayerList playerList;
    private String searchString = "";
    private FeedAccessor<PlayerList> playerListAccessor;
    /**
     * The most recent search; the next edit cancels it before replacing it.
     */
    private PlayerSearchAccessor searchTask;

    private PlayerAdapter currentAdapter;

    private boolean startedByNotifications;

    private int sponsorColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.league_player_screen);
        initializeNavigationDrawer();

        Intent i = getIntent();
        startedByNotifications = i.getBooleanExtra(
                "notifications",
                false);
        sponsorColor = i.getIntExtra("sponsorColor",
                getResources().getColor(R.color.notification_screen_default));

        // Banner ads are set up only when the screen was not opened from notifications; a session
        // started from a push engagement uses the push players ad section.
        if (startedByNotifications) {
            setActionBarTitle(getString(R.string.players));
        } else {
            if (PushNotificationSubscriber.isCurrentSessionAnEngagement(getApplicationContext())) {
                configureBannerAds(savedInstanceState,
                        FreeWheelController.SiteSection.PLAYERS_PUSH);
            } else {
                configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.PLAYERS);
            }
        }

        // Runs before setupSearchBox attaches the watcher, so restoring the text does not start a
        // search.
        restorePreviousSearchText(savedInstanceState);
        initPlayerListAccessors();
        setupSearchBox();

        // Refetches the player list whenever a connection is reported, even if a list is already
        // held.
        new ReconnectedManager(this, new InternetConnectivityReceiver.OnNetworkConnectedListener() {

            @Override
            public void onNetworkConnected(boolean hasInternetBeenConnected) {

                if (hasInternetBeenConnected) {
                    playerListAccessor.fetch();
                }
            }
        });
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics(
                "Advanced Player",
                OmnitureTrackingHelper.Section.PLAYERS.toString(),
                "Players List",
                "players",
                "players",
                OmnitureTrackingHelper.getOrientation(this),
                "false");
        PageViewAnalytics.sendAnalytics();
    }

    private void initPlayerListAccessors() {
        playerListAccessor = new FeedAccessor<PlayerList>(this, MasterConfig.getInstance()
                .getPlayerSearchUrl(), PlayerListParser.class);
        FeedAccessor.OnRetrieved<PlayerList> playerListCallback = new FeedAccessor.OnRetrieved<PlayerList>() {

            @Override
            public void onRetrieved(PlayerList result) {
                synchronized (LeaguePlayers.this) {
                    LeaguePlayers.this.playerList = result;

                    // A search started before this list arrived was given a null or older list, so
                    // it is handed the new one.
                    if (searchTask != null) {
                        searchTask.setPlayerList(LeaguePlayers.this.playerList);
                    }

                    // Filters by the current search text so the freshly downloaded list matches
                    // what the box shows.
                    loadPlayerList(LeaguePlayers.this.playerList
                            .getPlayers(searchString));
                    LoadingSpinnerUtility.setLoadingSpinnerVisibility(
                            LeaguePlayers.this, View.GONE);
                }
            }
        };
        playerListAccessor.addListener(playerListCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause.
        playerListAccessor.registerReceiver();
        loadAndExecutePlayerList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerListAccessor.unregisterReceiver();
    }

    private void loadAndExecutePlayerList() {
        // A cached or restored list is only refiltered and redrawn; only a missing list is
        // downloaded.
        if (playerList == null) {
            playerListAccessor.fetch();
        } else {
            loadPlayerList(playerList.getPlayers(searchString));
        }
    }

    private void setupSearchBox() {
        final EditText searchText = (EditText) findViewById(R.id.search_box);

        searchText.addTextChangedListener(searchBarWatcher);
    }

    private void loadPlayerList(List<PlayerBasic> list) {
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
        final PlayersListView playersListView
                = (PlayersListView) findViewById(R.id.players);

        playersListView.removeAllViewsInLayout();

        // The adapter is created once; later results swap its players in place. A null list shows
        // as empty.
        if (currentAdapter == null) {
            currentAdapter = new PlayerAdapter(this,
                    (list == null) ? new ArrayList<PlayerBasic>() : list);
            if (currentAdapter != null) {
                currentAdapter.notifyDataSetInvalidated();
            }
            playersListView.setAdapter(currentAdapter);
        } else {
            currentAdapter.setPlayers((list == null)
                    ? new ArrayList<PlayerBasic>() : list);
            currentAdapter.notifyDataSetChanged();
        }

        findViewById(R.id.player_search_result_box_container).postInvalidate();
        // Reattached on every render; positions are resolved against currentAdapter.
        playersListView.setOnItemClickListener(onNotificationSelectedListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_SEARCH_KEY, searchString);
        // The whole list is saved so recreation can skip the download.
        outState.putSerializable(SAVED_PLAYER_LIST, playerList);
    }

    private void restorePreviousSearchText(Bundle state) {
        EditText searchText = (EditText) findViewById(R.id.search_box);

        if (state != null) {
            playerList = (PlayerList) state.getSerializable(SAVED_PLAYER_LIST);
            String savedSearchText = state.getString(SAVED_SEARCH_KEY);
            if (savedSearchText != null) {
                searchText.setText(savedSearchText);
            }
        }
    }

    /**
     * Drops the single character at start. Example: "ab\ncd" with start 2 gives "ab" + "cd" =
     * "abcd"; "abc\n" with start 3 gives "abc", since nothing follows the newline.
     */
    private CharSequence getSearchWithoutNewline(final CharSequence s, final int start) {
        CharSequence newSearch = s.subSequence(0, start).toString();

        if (start < s.length()) {
            newSearch = newSearch.toString()
                    + s.subSequence(start + 1, s.length());
        }
        return newSearch;
    }

    private void createNewSearchFilter(final CharSequence newSearch) {
        synchronized (LeaguePlayers.this) {
            // Recorded so that a list arriving later is filtered by the same text.
            searchString = newSearch.toString();

            if (searchTask != null) {
                searchTask.cancel(true);
            }

            // playerList may still be null here; the feed callback hands the list in once it
            // arrives.
            searchTask = new PlayerSearchAccessor(
                    this,
                    LeaguePlayers.this,
                    newSearch.toString(),
                    playerList);
            searchTask.execute();
        }
    }

    private TextWatcher searchBarWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditText searchText = (EditText) findViewById(R.id.search_box);

            CharSequence newSearch = s;

            // A typed newline acts as submit: the keyboard is hidden and the newline stripped.
            // setText re-enters this watcher with the cleaned text, and the outer call's search
            // then cancels the one started there.
            if (start < s.length() && s.charAt(start) == '\n') {

                hideKeyboard(searchText);

                newSearch = getSearchWithoutNewline(s, start);
                searchText.setText(newSearch);
                // Moves the cursor to the end of the replaced text.
                searchText.setSelection(searchText.getText().length());
            }

            createNewSearchFilter(newSearch);
        }

        private void hideKeyboard(EditText searchText) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            /* do nothing */
        }

        @Override
        public void afterTextChanged(Editable s) {
            /* do nothing */
        }
    };

    @Override
    public void onRetrievePlayer(List<PlayerBasic> players) {
        // Search results come back here and are drawn under the same lock as the feed callback.
        synchronized (LeaguePlayers.this) {
            loadPlayerList(players);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the options menu when the screen was opened from notification settings.
        if (startedByNotifications) {
            return false;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    private AdapterView.OnItemClickListener onNotificationSelectedListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PlayerBasic player = currentAdapter.getItem(position);
            if (player != null) {
                Intent intent = new Intent(LeaguePlayers.this,
                        AdvancedPlayerNotificationScreen.class);
                // The id is read from the player's "i" entry and passed as a String.
                intent.putExtra("player_id",
                        (String) player.get("i"));
                intent.putExtra("player_name",
                        player.getName());
                intent.putExtra("sponsorColor", sponsorColor);
                startActivity(intent);
            }

        }

    };

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.PLAYERS;
    }

}
