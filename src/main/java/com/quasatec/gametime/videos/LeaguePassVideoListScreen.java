/*
 * Lists games for League Pass video and reloads the list after each feed retrieval. Loading is a
 * two-step chain: the games accessor's callback stores the game list and asks BlackoutManager to
 * refresh blackout data. Only when that refresh reports back is the list adapter created or
 * updated. onResume logs a page view, starts the timer, registers the accessor's receiver and
 * fetches, and onPause undoes the receiver and timer. The games field carries the data between the
 * two callbacks, and a loading spinner and a no-games message reflect the outcome.
 */
package com.quasatec.gametime.videos;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.adapters.LeaguePassVideoAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;

import java.util.List;
import java.util.TimerTask;

public class LeaguePassVideoListScreen extends GameTimeActivityWithAudio {

    /**
     * Period handed to startTimer in onCreate and again in every onResume.
     */
    private static final int LEAGUE_PASS_VIDEO_UPDATE_RATE = 120000;
    private List<Game> games;
    private LeaguePassVideoAdapter adapter;
    private ListView teams;
    private View noGamesMessage;
    /**
     * Assigned only by createGamesControl during onCreate; onResume and onPause dereference it and
     * rely on that having run first.
     */
    private GamesFeedAccessor gamesControl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.league_pass_video_list);
        initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType.LEAGUE_PASS);

        this.setActionBarTitle(getString(R.string.league_pass).toUpperCase());

        teams = (ListView)findViewById(R.id.league_pass_video_list);
        noGamesMessage = findViewById(R.id.no_games_message);
        startTimer(LEAGUE_PASS_VIDEO_UPDATE_RATE);

        // The spinner stays visible from creation until loadGamesToList hides it, after the first
        // blackout refresh completes.
        setLoadingSpinnerVisibility(View.VISIBLE);
        createGamesControl();
    }

    private void sendPageViewAnalytics() {
        String hierarchy = getIntent().getStringExtra("HIERARCHY");
        if(hierarchy == null) {
            hierarchy = "";
        }
        PageViewAnalytics.setAnalytics("Summer League Live",
                OmnitureTrackingHelper.Section.VIDEO.toString(),
                "Video Menu",
                "menu",
                "video" + hierarchy,
                "Portrait",
                "false");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
        // Restarts the timer that onPause stops, so it runs only while the screen is in the
        // foreground.
        startTimer(LEAGUE_PASS_VIDEO_UPDATE_RATE);
        gamesControl.registerReceiver();
        getGamesFromFeed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gamesControl.unregisterReceiver();
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instance that each fetch hands to refreshBlackoutData.
        BlackoutManager.unregisterListener(blackoutStatusListener);
    }

    private void getGamesFromFeed() {
        final GamesFeedSearchOptions gamesFeedSearchOptions = new GamesFeedSearchOptions();
        // A new options object is built and configured on every fetch, so each resume requests the
        // League Pass video game set from scratch.
        gamesFeedSearchOptions.configureForLeaguePassVideo();

        gamesControl.setGamesFeedSearchOptions(gamesFeedSearchOptions);
        gamesControl.fetch();
    }

    private void createGamesControl() {
        gamesControl = new GamesFeedAccessor(this, 40);
        // The listener is added once here; every later fetch reports through this same callback.
        gamesControl.addListener(gamesControlCallback);
    }

    private FeedAccessor.OnRetrieved<GamesList> gamesControlCallback = new FeedAccessor.OnRetrieved<GamesList>() {
        @Override
        public void onRetrieved(GamesList model) {
            // games is overwritten by each retrieval and read later by loadGamesToList, once the
            // blackout refresh finishes.
            games = model.getGameList();
            getBlackoutInfoBeforeLoadingList();
        }
    };

    private void getBlackoutInfoBeforeLoadingList() {
        // The list is filled only from this listener's onComplete, so the adapter never receives
        // games before this refresh has reported back.
        BlackoutManager.refreshBlackoutData(blackoutStatusListener);
    }

    private BlackoutManager.BlackoutStatusListener blackoutStatusListener = new BlackoutManager.BlackoutStatusListener() {
        @Override
        public void onComplete(boolean success) {
            // The success flag is not checked: the stored games are loaded whether or not the
            // blackout refresh succeeded.
            loadGamesToList();
        }
    };

    private void loadGamesToList() {
        // The adapter is created on the first result. After that it only receives the new list and
        // is told to redraw, so the ListView keeps the same adapter instance.
        if (adapter == null) {
            adapter = new LeaguePassVideoAdapter(this, games);
            teams.setAdapter(adapter);
        } else {
            adapter.setGamesList(games);
            adapter.notifyDataSetChanged();
        }

        // An empty result hides the ListView and shows the message, and any games reverse that.
        // The spinner is hidden in both cases.
        if (adapter.getCount() == 0) {
            showNoGamesMessage();
        } else {
            hideNoGamesMessage();
        }
        setLoadingSpinnerVisibility(View.GONE);
    }

    private void showNoGamesMessage() {
        teams.setVisibility(View.GONE);
        noGamesMessage.setVisibility(View.VISIBLE);
    }

    private void hideNoGamesMessage() {
        teams.setVisibility(View.VISIBLE);
        noGamesMessage.setVisibility(View.GONE);
    }

    private void setLoadingSpinnerVisibility(int visibility) {
        findViewById(R.id.loading_spinner).setVisibility(visibility);
    }
}
