/*
 * Runs the video player's stats overlay for one game. The constructor fills team abbreviations,
 * logos and tab labels from the Game once, and selects the home player tab. Scores, clock,
 * timeouts, status text and both player stats tables are redrawn each time the game detail
 * accessor delivers a GameDetail, which first copies the detail's status into the game.
 * getGameDetail starts a fetch, while registerReceiver and unregisterReceiver forward to the
 * accessor. The game stats and player stats panels fade in and out, with their state kept in two
 * flags. When the hide-scores preference is set, scores and timeouts show a dash.
 */
package com.quasatec.gametime.videoplayer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GameDetailAccessor;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

public class VideoPlayerOverlayController {

    /**
     * Prefix for both timeout labels; ZERO is used for final games and SIX when the feed gives no
     * timeout value.
     */
    private static final String TIMEOUT = "T/O: ";
    private static final String ZERO = "0";
    private static final String SIX = "6";
    private Activity activity;
    private boolean gameStatsVisible;
    private boolean playerStatsVisible;
    private View gameStatsView;
    private View playerStatsView;
    private TextView timeLeftText;
    private TextView gameStatusText;
    private TextView awayTeamTimeoutText;
    private TextView homeTeamTimeoutText;
    private TextView awayScoreText;
    private TextView homeScoreText;
    private ImageView awayLogo;
    private ImageView homeLogo;
    private Game game;
    private GameDetailAccessor gameDetailAccessor;
    /**
     * Null until the first detail is delivered or pushed through setUpGameDetails; the score,
     * timeout and player stats methods read it directly.
     */
    private GameDetail gameDetail;
    /**
     * Created by a field initializer, so it already exists when the constructor body registers it
     * with the accessor.
     */
    private FeedAccessor.OnRetrieved<GameDetail> listener = new FeedAccessor.OnRetrieved<GameDetail>() {
        @Override
        public void onRetrieved(GameDetail gameDetail) {
            onGameDetailAvailable(gameDetail);
        }
    };
    private TextView awayTeamTab;
    private TextView homeTeamTab;
    private TableLayout awayPlayerStatsTable;
    private TableLayout homePlayerStatsTable;
    private VideoPlayerStatsTableFormatter awayPlayerStatsFormatter;
    private VideoPlayerStatsTableFormatter homePlayerStatsFormatter;

    /**
     * initializeViewReferences must run before configureGameDetailsScreen and
     * showHomeTeamPlayerStats, because those two use the tab and table fields it fills.
     */
    public VideoPlayerOverlayController(Activity activity, Game game) {
        this.activity = activity;
        this.game = game;

        gameStatsView = activity.findViewById(R.id.game_stats);
        playerStatsView = activity.findViewById(R.id.player_stats);
        gameDetailAccessor = new GameDetailAccessor(activity, game);
        gameDetailAccessor.addListener(listener);
        initializeViewReferences();
        configureGameDetailsScreen();
        showHomeTeamPlayerStats();
    }

    /**
     * Updates the game's state from the detail before redrawing, because the redraw methods also
     * read the game's live and final checks.
     */
    private void onGameDetailAvailable(GameDetail gameDetail) {
        game.setGameState(gameDetail.getGameStatus());
        setUpGameDetails(gameDetail, game);
    }

    public void registerReceiver() {
        gameDetailAccessor.registerReceiver();
    }

    public void unregisterReceiver() {

        gameDetailAccessor.unregisterReceiver();
    }

    public void getGameDetail() {
        gameDetailAccessor.fetch();
    }

    /**
     * Both fields are assigned before any setter runs, since every setter reads them. The stats
     * tables are rebuilt last.
     */
    public void setUpGameDetails(GameDetail newGameDetail, Game newGame) {
        this.gameDetail = newGameDetail;
        this.game = newGame;
        setScores();
        setRemainingTime();
        setTimeouts();
        setGameStatus();
        setUpPlayerStats();
    }

    /**
     * Creates fresh formatters on each update. Each loadTable clears its table before refilling
     * it, so repeated updates replace the rows instead of adding to them.
     */
    public void setUpPlayerStats() {
        awayPlayerStatsFormatter = new VideoPlayerStatsTableFormatter(activity,
                gameDetail.getAwayTeamDetail().getPlayers(), awayPlayerStatsTable);
        homePlayerStatsFormatter = new VideoPlayerStatsTableFormatter(activity,
                gameDetail.getHomeTeamDetail().getPlayers(), homePlayerStatsTable);

        awayPlayerStatsFormatter.loadTable();
        homePlayerStatsFormatter.loadTable();
    }

    private void initializeViewReferences() {
        timeLeftText = (TextView) activity.findViewById(R.id.game_details_time_left);
        gameStatusText = (TextView) activity.findViewById(R.id.game_details_game_status);
        awayTeamTimeoutText = (TextView) activity.findViewById(R.id.game_details_away_team_timeout);
        homeTeamTimeoutText = (TextView) activity.findViewById(R.id.game_details_home_team_timeout);
        awayScoreText = (TextView) activity.findViewById(R.id.away_score);
        homeScoreText = (TextView) activity.findViewById(R.id.home_score);
        awayPlayerStatsTable = (TableLayout) activity.findViewById(R.id.away_player_stats_table);
        homePlayerStatsTable = (TableLayout) activity.findViewById(R.id.home_player_stats_table);
        awayTeamTab = (TextView) activity.findViewById(R.id.away_team_tab);
        homeTeamTab = (TextView) activity.findViewById(R.id.home_team_tab);
    }

    private void setScores() {
        awayScoreText.setText(getScoreString(gameDetail.getAwayTeamDetail().getScore()));
        homeScoreText.setText(getScoreString(gameDetail.getHomeTeamDetail().getScore()));
    }

    /**
     * A final detail shows the zero-clock string. A live game shows the live clock, or hides the
     * label when the clock is null or empty. Any other game shows the detail's status string.
     * INVISIBLE keeps the label's space in the layout.
     */
    private void setRemainingTime() {
        timeLeftText.setVisibility(View.VISIBLE);
        if (gameDetail != null && gameDetail.isFinal()) {
            timeLeftText.setText(R.string._00_colon_00);
        } else if (game.isLive()) {
            String gameRemainingTime = gameDetail.getLiveClock();
            if (gameRemainingTime != null && gameRemainingTime.length() > 0) {
                timeLeftText.setText(gameRemainingTime);
            } else {
                timeLeftText.setVisibility(View.INVISIBLE);
            }
        } else {
            timeLeftText.setText(gameDetail.getGameStatusString());
        }
    }

    /**
     * The status text shows only for a live game whose detail is not final and whose "st" value is
     * non-empty; every other case falls through and hides it.
     */
    private void setGameStatus() {
        if (game.isLive() && (gameDetail == null || !gameDetail.isFinal())) {
            String gameStatus = gameDetail.getString("st");
            if (gameStatus != null && gameStatus.length() > 0) {
                gameStatusText.setVisibility(View.VISIBLE);
                gameStatusText.setText(gameStatus);
                return;
            }
        }
        gameStatusText.setVisibility(View.INVISIBLE);
    }

    private void setTeamAbbreviations() {
        TextView awayTeamNameText = (TextView) activity.findViewById(R.id.away_team_name);
        awayTeamNameText.setText(game.getAwayTeam().getTeamAbbr());

        TextView homeTeamNameText = (TextView) activity.findViewById(R.id.home_team_name);
        homeTeamNameText.setText(game.getHomeTeam().getTeamAbbr());
    }

    private void configureTeamLogos() {
        TeamInfo awayTeamInfo = game.getAwayTeam().getTeamInfo();
        TeamInfo homeTeamInfo = game.getHomeTeam().getTeamInfo();

        awayLogo = (ImageView) activity.findViewById(R.id.away_logo);
        homeLogo = (ImageView) activity.findViewById(R.id.home_logo);

        awayTeamInfo.setLargeLogoDrawable(awayLogo);
        homeTeamInfo.setLargeLogoDrawable(homeLogo);
    }

    /**
     * With the hide-scores flag set, both labels read "T/O: -". A final game reads "T/O: 0".
     * Otherwise the feed value is used, so an empty away value gives "T/O: 6". This method checks
     * the game's final state, while setRemainingTime checks the detail's.
     */
    private void setTimeouts() {
        if (SharedPreferencesManager.getHideScoresFlag()) {
            awayTeamTimeoutText.setText(TIMEOUT + "-");
            homeTeamTimeoutText.setText(TIMEOUT + "-");
        } else {
            if (game.isFinal()) {
                awayTeamTimeoutText.setText(TIMEOUT + ZERO);
                homeTeamTimeoutText.setText(TIMEOUT + ZERO);

            } else {
                awayTeamTimeoutText.setText(TIMEOUT + getTimeOutValueWithDefault(gameDetail.getAwayTeamDetail().getTimeouts()));
                homeTeamTimeoutText.setText(TIMEOUT + getTimeOutValueWithDefault(gameDetail.getHomeTeamDetail().getTimeouts()));
            }
        }
    }

    /**
     * The hide-scores flag takes priority over the value. With the flag on, "87" becomes "-"; with
     * it off, null or "" becomes "0".
     */
    private String getScoreString(String score) {
        if (SharedPreferencesManager.getHideScoresFlag()) {
            score = "-";
        } else if (score == null || score.length() == 0) {
            score = "0";
        }
        return score;
    }

    private String getTimeOutValueWithDefault(String timeOuts) {
        if (timeOuts == null || timeOuts.length() == 0) {
            return SIX;
        }
        return timeOuts;
    }

    /**
     * If either team lacks team info, names, logos and tab labels are all skipped and keep
     * whatever the layout holds.
     */
    public void configureGameDetailsScreen() {
        if (game.getAwayTeam().getTeamInfo() != null && game.getHomeTeam().getTeamInfo() != null) {
            setTeamAbbreviations();
            configureTeamLogos();
            addTeamNamesToButtons();
        }
    }

    private void addTeamNamesToButtons() {
        awayTeamTab.setText(game.getAwayTeam().getTeamInfo().getMascotName());
        homeTeamTab.setText(game.getHomeTeam().getTeamInfo().getMascotName());
    }

    public boolean isGameStatsVisible() {
        return gameStatsVisible;
    }

    public boolean isPlayerStatsVisible() {
        return playerStatsVisible;
    }

    /**
     * Shows the home table and highlights its tab, then hides the away table with GONE so it takes
     * no space and resets the away tab to transparent and white. showAwayTeamPlayerStats mirrors
     * this.
     */
    public void showHomeTeamPlayerStats() {

        homePlayerStatsTable.setVisibility(View.VISIBLE);
        homeTeamTab.setBackgroundColor(activity.getResources().getColor(R.color.video_chrome_grey));
        homeTeamTab.setTextColor(activity.getResources().getColor(R.color.stats_header));

        awayPlayerStatsTable.setVisibility(View.GONE);
        awayTeamTab.setBackgroundColor(activity.getResources().getColor(R.color.video_chrome_transparent));
        awayTeamTab.setTextColor(activity.getResources().getColor(R.color.white));
    }

    public void showAwayTeamPlayerStats() {
        homePlayerStatsTable.setVisibility(View.GONE);
        homeTeamTab.setBackgroundColor(activity.getResources().getColor(R.color.video_chrome_transparent));
        homeTeamTab.setTextColor(activity.getResources().getColor(R.color.white));

        awayPlayerStatsTable.setVisibility(View.VISIBLE);
        awayTeamTab.setBackgroundColor(activity.getResources().getColor(R.color.video_chrome_grey));
        awayTeamTab.setTextColor(activity.getResources().getColor(R.color.stats_header));
    }

    /**
     * Flips the game stats panel based on the stored flag, not the view's actual visibility.
     */
    public void toggleGameStats() {
        setGameStatsVisible(!gameStatsVisible);
    }

    /**
     * Uses the same order as setPlayerStatsVisible: fade from the old flag to the target, then
     * store the target.
     */
    public void setGameStatsVisible(boolean toggle) {
        LibraryUtilities.animateFade(activity, gameStatsView, gameStatsVisible, toggle, R.anim.fade_in, R.anim.fade_out);
        gameStatsVisible = toggle;
    }

    public void setPlayerStatsVisible(boolean toggle) {
        LibraryUtilities.animateFade(activity, playerStatsView, playerStatsVisible, toggle, R.anim.fade_in, R.anim.fade_out);
        playerStatsVisible = toggle;
    }


}
