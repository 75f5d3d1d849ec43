/*
 * Binds one game's data to an Android game-details screen: team names and logos, date, playoff
 * headers, the score views, the clock or status text and the colour of the top bar. The
 * constructor looks up and caches the views, fills what depends only on the Game, then creates the
 * scoreboard control. Each later setUpGameDetails call with a fresh GameDetail refreshes scores,
 * status text and bar colour, and hands the detail to that scoreboard control. Two fields carry
 * state between calls: isFirstLoad, which suppresses score fades on the first refresh, and
 * currentTopBarGameStatus, which records the last bar state so the scheduled and live colours are
 * not reapplied.
 */
package com.quasatec.gametime.gamedetails;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.PlayoffGameType;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

public class GameDetailsControl {

    private static final String PLAYOFF_TITLE_SUFFIX = " NBA PLAYOFFS";
    /**
     * Stays true until the first setUpGameDetails call finishes; it is read by animateScoreChange
     * and passed to the scoreboard control before being cleared.
     */
    private boolean isFirstLoad = true;

    private TextView scoreboardAwayScoreView;
    private TextView scoreboardHomeScoreView;

    private TextView awayScoreView;
    private TextView homeScoreView;

    private View awayScoreFader;
    private View homeScoreFader;

    private TextView gameTitleView;
    private TextView gameSubtitleView;
    private TextView gameDateView;
    private TextView gameIfNeededView;
    private TextView gameStatus;

    private View topStatusBar;
    private ImageView awayLogo;
    private ImageView homeLogo;

    private Activity activity;
    private GameDetail gameDetail;
    private Game game;

    private GameDetailsScoreboardControl scoreboardControl;
    /**
     * Null until the bar is first coloured; the scheduled and live checks skip repainting when it
     * already matches.
     */
    private GameStatusForTopBar currentTopBarGameStatus;

    public GameDetailsControl(Activity activity, Game game) {
        this.activity = activity;
        this.game = game;

        // Views must be found before configureGameDetailsScreen writes to them;
        // initViewForAllStar, called inside, reads the game assigned just above.
        initializeViewReferences();
        configureGameDetailsScreen();
        scoreboardControl = new GameDetailsScoreboardControl(activity, game);
    }

    /**
     * Replaces both game and detail on each refresh; setScores runs before resetFirstLoad so the
     * first call shows scores without a fade.
     */
    public void setUpGameDetails(GameDetail gameDetail, Game game) {
        this.gameDetail = gameDetail;
        this.game = game;

        setScores();
        setRemainingTime();
        setDynamicTeamInfo();

        scoreboardControl.populateScoreBoardData(isFirstLoad, gameDetail);

        updateStatusBarColor();
        resetFirstLoad();
    }

    public void doDatalessSetup() {
        scoreboardControl.doDatalessSetup();
    }

    private void resetFirstLoad() {
        if (isFirstLoad) {
            isFirstLoad = false;
        }
    }

    private void setScores() {
        // Each team detail holds its score under the "s" key; getScoresString then maps it for
        // hidden or empty values.
        String awayScore = gameDetail.getAwayTeamDetail().getString("s");
        String homeScore = gameDetail.getHomeTeamDetail().getString("s");

        awayScore = getScoresString(awayScore);
        homeScore = getScoresString(homeScore);

        // Returning here also skips the scoreboard total views, so they update only when both main
        // score views exist.
        if (awayScoreView == null || homeScoreView == null) {
            return;
        }

        // The previous text is read before the new text is set so a change can be detected for the
        // fade.
        String oldAwayScore = (String) awayScoreView.getText();
        String oldHomeScore = (String) homeScoreView.getText();

        // With scores hidden both values are "-", so no fade is attempted.
        if (!shouldHideScores()) {
            animateScoreChange(awayScore, homeScore, oldAwayScore, oldHomeScore);
        }

        awayScoreView.setText(awayScore);
        homeScoreView.setText(homeScore);
        scoreboardAwayScoreView.setText(awayScore);
        scoreboardHomeScoreView.setText(homeScore);
    }

    /**
     * The hide-scores preference never hides scheduled games; a null game counts as not scheduled,
     * so the flag alone decides. Example: flag on and game scheduled gives false.
     */
    private boolean shouldHideScores() {
        return SharedPreferencesManager.getHideScoresFlag() && (game == null || !game.isScheduled());
    }

    private void animateScoreChange(String awayScore, String homeScore, String oldAwayScore, String oldHomeScore) {
        /*
         * Do not fade in and out on the first load
         */
        if (!isFirstLoad && awayScoreFader != null && homeScoreFader != null) {
            // Each side fades only if its own text changed: away going from 98 to 100 with home
            // unchanged at 95 fades only the away score.
            if (!oldAwayScore.equals(awayScore)) {
                LibraryUtilities.animateFade(activity, awayScoreFader, true, false, R.anim.fade_in,
                        R.anim.fade_out_score);
            }

            if (!oldHomeScore.equals(homeScore)) {
                LibraryUtilities.animateFade(activity, homeScoreFader, true, false, R.anim.fade_in,
                        R.anim.fade_out_score);
            }
        }
    }

    /**
     * Only the winning side is recoloured; when isHomeWinning is false, including a tie, the away
     * score gets the colour.
     */
    private void setAlphaViewReferencesForLiveAndFinal() {
        if (game.isFinal() && !shouldHideScores()) {
            if (game.isHomeWinning()) {
                homeScoreView.setTextColor(activity.getResources().getColor(R.color.game_status_final_blue));
            } else {
                awayScoreView.setTextColor(activity.getResources().getColor(R.color.game_status_final_blue));
            }
        }
    }

    private void setRemainingTime() {
        if (gameStatus == null) {
            return;
        }

        gameStatus.setVisibility(View.VISIBLE);

        // hide the game status when there is no detail or the game is final
        // (except for playoff games)
        if (gameDetail == null || (gameDetail.isFinal() && !game.isPlayoffGame())) {
            gameStatus.setVisibility(View.INVISIBLE);
            return;
        }

        if (game.isLive()) {
            String gameCurrentQuarter = gameDetail.getGameStatusString();
            String gameRemainingTime = "";

            // At halftime the text is just "HALF" with no clock; otherwise, for example, "Q3" with
            // clock "5:12" becomes "Q3 / 5:12".
            if (!gameCurrentQuarter.equalsIgnoreCase("HALF")) {
                // Rising Stars games are shown in halves: "Q2" becomes "H2"
                if (game.isRisingStarsGame()) {
                    gameCurrentQuarter = gameCurrentQuarter.replace('Q','H');
                }
                gameRemainingTime = " / " + gameDetail.getLiveClock();
            }

            gameStatus.setText(gameCurrentQuarter + gameRemainingTime);
        } else if (game.isPlayoffGame() && game.isFinal()) {
            gameStatus.setText(game.getSeriesScore());
        } else {
            // Other games that are not live show the status string converted to the user's time setting.
            String timeString = CalendarUtilities.getTimeStringBasedOnLocalTimeSetting(gameDetail
                    .getGameStatusString());
            gameStatus.setText(timeString);
        }
    }

    /**
     * Runs once from the constructor; if either team lacks a TeamInfo, nothing here is set,
     * including logos, names, date and playoff texts.
     */
    private void configureGameDetailsScreen() {
        TeamInfo awayTeamInfo;
        TeamInfo homeTeamInfo;
        Team awayTeam = game.getAwayTeam();
        Team homeTeam = game.getHomeTeam();

        awayTeamInfo = awayTeam.getTeamInfo();
        homeTeamInfo = homeTeam.getTeamInfo();

        if (awayTeamInfo == null || homeTeamInfo == null) {
            return;
        }

        configureTeamLogos(awayTeamInfo, homeTeamInfo);
        setCityAndTeamMascotName(awayTeam, homeTeam, awayTeamInfo, homeTeamInfo);

        // Colours the winning score from the Game alone, before any GameDetail exists;
        // setDynamicTeamInfo repeats this on every refresh.
        if (game.isLive() || game.isFinal()) {
            setAlphaViewReferencesForLiveAndFinal();
        }

        setGameDate();
        setPlayoffsText();
    }

    private void setGameDate() {
        gameDateView.setText(CalendarUtilities.getDateStringWithShortYear(game.getDate()));
    }

    private void setPlayoffsText() {
            // Set up playoffs header titles
            if (game != null && game.isPlayoffGame()) {
                // The subtitle is the upper-cased series title plus the game number, so game 5
                // ends in ": G5"; the title uses the current calendar year, not the game's date.
                gameSubtitleView.setText(PlayoffGameType.buildSeriesTitle(game.getSeriesId()).toUpperCase()
                        + ": G" + game.getSeriesGameNumber());
                gameSubtitleView.setVisibility(View.VISIBLE);
                gameTitleView.setVisibility(View.VISIBLE);
                gameTitleView.setText(CalendarUtilities.getCurrentYear() + PLAYOFF_TITLE_SUFFIX);

                // The if-needed label appears only for scheduled games whose isNeeded is false.
                if (game.isScheduled() && !game.isNeeded()) {
                    gameIfNeededView.setVisibility(View.VISIBLE);
                }

                if (game.isFinal()) {
                    // setRemainingTime later writes the same series score for final playoff games
                    // on each refresh.
                    gameStatus.setText(game.getSeriesScore());
                    gameStatus.setVisibility(View.VISIBLE);
                }
            }
    }

    private void setCityAndTeamMascotName(Team awayTeam, Team homeTeam, TeamInfo awayTeamInfo,
            TeamInfo homeTeamInfo) {

        TextView awayTeamCityNameView;
        TextView homeTeamCityNameView;

        TextView awayTeamMascotNameView;
        TextView homeTeamMascotNameView;

        // These four views are looked up locally here rather than cached in fields like the score
        // views.
        awayTeamCityNameView = (TextView) activity.findViewById(R.id.away_city);
        homeTeamCityNameView = (TextView) activity.findViewById(R.id.home_city);

        awayTeamMascotNameView = (TextView) activity.findViewById(R.id.away_name);
        homeTeamMascotNameView = (TextView) activity.findViewById(R.id.home_name);

        awayTeamCityNameView.setText(awayTeamInfo.getCity());
        homeTeamCityNameView.setText(homeTeamInfo.getCity());

        awayTeamMascotNameView.setText(awayTeamInfo.getMascotName().toUpperCase());
        homeTeamMascotNameView.setText(homeTeamInfo.getMascotName().toUpperCase());

        updateCityNameColorForAllStar(awayTeamCityNameView, homeTeamCityNameView,
                awayTeamMascotNameView, homeTeamMascotNameView);
    }

    private void updateCityNameColorForAllStar(TextView awayTeamCityNameView,
            TextView homeTeamCityNameView, TextView awayTeamMascotNameView,
            TextView homeTeamMascotNameView) {
        if (game.isAllStarGame()) {
            awayTeamCityNameView.setTextColor(activity.getResources().getColor(R.color.white));
            homeTeamCityNameView.setTextColor(activity.getResources().getColor(R.color.white));
            awayTeamMascotNameView.setTextColor(activity.getResources().getColor(R.color.white));
            homeTeamMascotNameView.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    private void configureTeamLogos(TeamInfo awayTeamInfo, TeamInfo homeTeamInfo) {
        awayLogo = (ImageView) activity.findViewById(R.id.away_logo);
        homeLogo = (ImageView) activity.findViewById(R.id.home_logo);

        awayTeamInfo.setXLargeLogoDrawable(awayLogo);
        homeTeamInfo.setXLargeLogoDrawable(homeLogo);
    }

    /**
     * For live and final games, highlights the winner's score once the game is final.
     */
    private void setDynamicTeamInfo() {
        if (game.isLive() || game.isFinal()) {
            setAlphaViewReferencesForLiveAndFinal();
        }
    }

    /**
     * Checks all-star, scheduled, live and final in that order, and the first match wins; all-star
     * is always gold and leaves currentTopBarGameStatus unchanged. The detail can report final
     * before the Game does, which blocks the live colour and lets the final check apply.
     */
    private void updateStatusBarColor() {
        boolean isGameDetailFinal = gameDetail != null && gameDetail.isFinal();

        if (game.isAllStarGame()) {
            topStatusBar.setBackgroundColor(activity.getResources().getColor(R.color.all_star_gold));
            return;
        }

        if (shouldUpdateBarForScheduled()) {
            currentTopBarGameStatus = GameStatusForTopBar.SCHEDULED;
            topStatusBar.setBackgroundColor(activity.getResources().getColor(
                    R.color.game_status_scheduled_grey));
            return;
        }

        if (shouldUpdateBarForLive(isGameDetailFinal)) {
            currentTopBarGameStatus = GameStatusForTopBar.LIVE;
            topStatusBar.setBackgroundColor(activity.getResources().getColor(R.color.game_status_live_red));
            return;
        }

        // If the game is final OR (the game detail is final and we aren't already displaying
        // final), change the colour.
        if (shouldUpdateBarForFinal(isGameDetailFinal)) {
            currentTopBarGameStatus = GameStatusForTopBar.FINAL;
            topStatusBar.setBackgroundColor(activity.getResources().getColor(R.color.game_status_final_blue));
        }
    }

    private boolean shouldUpdateBarForFinal(boolean isGameDetailFinal) {
        // A final Game repaints on every call; a final detail on a Game not yet final repaints
        // only when the bar is not already final.
        return game.isFinal() || (isGameDetailFinal
                && (currentTopBarGameStatus != GameStatusForTopBar.FINAL));
    }

    private boolean shouldUpdateBarForLive(boolean isGameDetailFinal) {
        // A live Game whose detail already reports final falls through to the final check instead.
        return game.isLive()
                && !isGameDetailFinal && (currentTopBarGameStatus != GameStatusForTopBar.LIVE);
    }

    private boolean shouldUpdateBarForScheduled() {
        return game.isScheduled() && (currentTopBarGameStatus != GameStatusForTopBar.SCHEDULED);
    }

    /**
     * Views are resolved once and cached; initViewForAllStar must come last because it styles
     * gameStatus and the score views found here.
     */
    private void initializeViewReferences() {
        gameStatus = (TextView) activity.findViewById(R.id.game_tile_game_status);

        scoreboardAwayScoreView = (TextView) activity.findViewById(R.id.total_points_away);
        scoreboardHomeScoreView = (TextView) activity.findViewById(R.id.total_points_home);

        awayScoreView = (TextView) activity.findViewById(R.id.away_score);
        homeScoreView = (TextView) activity.findViewById(R.id.home_score);

        topStatusBar = activity.findViewById(R.id.game_details_top_bar);

        gameDateView = (TextView) activity.findViewById(R.id.game_details_date);

        gameTitleView = (TextView) activity.findViewById(R.id.game_details_playoff_title);
        gameSubtitleView = (TextView) activity.findViewById(R.id.game_details_playoff_subtitle);
        gameIfNeededView = (TextView) activity.findViewById(R.id.game_details_playoff_ifneeded);

        initViewForAllStar();
    }

    private void initViewForAllStar() {
        // All-star styling is applied once at construction, with gold status text, white scores
        // and a special scoreboard background.
        if (game.isAllStarGame()) {
            gameStatus.setTextColor(activity.getResources().getColor(R.color.all_star_gold));
            awayScoreView.setTextColor(activity.getResources().getColor(R.color.white));
            homeScoreView.setTextColor(activity.getResources().getColor(R.color.white));
            activity.findViewById(R.id.portrait_tile).setBackgroundDrawable(
                    activity.getResources().getDrawable(R.drawable.allstar_scoreboard_background));
        }
    }

    // Hidden scores become "-"; null or empty scores become "0"
    private String getScoresString(String score) {
        // The hidden check comes first, so a real score still shows "-" when hiding applies;
        // otherwise null or "" becomes "0" and any other value passes through.
        if (shouldHideScores()) {
            score = "-";
        } else if (score == null || score.equals("")) {
            score = "0";
        }
        return score;
    }

    /**
     * Call this last: it clears the activity that the other methods use for view lookups and
     * resources, then tells the scoreboard control to release its own state.
     */
    public void onDestory() {
        activity = null;
        scoreboardControl.onDestroy();
    }

    /**
     * Records which colour the top bar was last given, so repeated refreshes with an unchanged
     * state skip repainting.
     */
    private enum GameStatusForTopBar {
        SCHEDULED, LIVE, FINAL;
    }
}
