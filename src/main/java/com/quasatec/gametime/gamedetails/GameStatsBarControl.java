/*
 * Drives the top bar of the game details screen, which shows both teams' mascot names, their
 * scores, and a background colour that depends on the game state. The constructor stores the game,
 * finds the views, sets the names once from the initial details, and then applies the scores and
 * colour. Later calls to updateGameStatsBarControl refresh only the scores and colour, not the
 * names. The game state comes from the details' "st" value and the game date. When no game is set,
 * the state stays null, which shows a live-coloured bar.
 */
package com.quasatec.gametime.gamedetails;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.GameStateUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.util.LinkedHashMap;

class GameStatsBarControl {

    // ================================ //
    // Fields                           //
    // ================================ //

    private Activity activity;
    private TextView awayTeamName;
    private TextView awayTeamScore;
    private TextView homeTeamName;
    private TextView homeTeamScore;
    private GameDetail gameDetail;
    private RelativeLayout gameSummaryBar;
    private Game game;



    // ================================ //
    // Public Methods                   //
    // ================================ //

    public GameStatsBarControl(Activity activity, Game game, GameDetail gameDetail) {
        // The game is stored before init and the first update, because the update reads it to work
        // out the game state.
        this.game = game;
        init(activity, gameDetail);
        updateGameStatsBarControl(gameDetail);
    }


    // ================================ //
    // Private Methods                  //
    // ================================ //

    private void init(Activity activity, GameDetail gameDetail) {
        this.activity = activity;
        this.gameDetail = gameDetail;
        initializeVariables();
        setupTeamName();
    }


    private void initializeVariables() {
        awayTeamName = (TextView) activity.findViewById(R.id.away_team);
        homeTeamName = (TextView) activity.findViewById(R.id.home_team);
        awayTeamScore = (TextView) activity.findViewById(R.id.away_team_score);
        homeTeamScore = (TextView) activity.findViewById(R.id.home_team_score);
        gameSummaryBar = (RelativeLayout) activity.findViewById(R.id.game_top_bar);
    }

    private void setupTeamName() {
        // Names are set only when details exist. Each team's "a" value is the key into the team
        // resource map, and the mascot name is shown in upper case.
        if (gameDetail != null) {
            TeamDetail visitorStats = gameDetail.getAwayTeamDetail();
            TeamDetail homeStats = gameDetail.getHomeTeamDetail();

            LinkedHashMap<String, TeamInfo> teamResources = LibraryUtilities.getTeamResources();

            awayTeamName.setText(teamResources.get(visitorStats.getString("a")).getMascotName()
                    .toUpperCase());

            homeTeamName.setText(teamResources.get(homeStats.getString("a")).getMascotName()
                    .toUpperCase());
        }
    }


    /**
     * The new details are used only for this refresh. The gameDetail field keeps the details given
     * to the constructor.
     */
    public void updateGameStatsBarControl(GameDetail gameDetail) {
        TeamDetail homeTeamDetail = gameDetail.getHomeTeamDetail();
        String awayTeamScoreText = gameDetail.getAwayTeamDetail().getString("s");
        String homeTeamScoreText = homeTeamDetail.getString("s");
        String gameStatusString = gameDetail.getString("st");
        GameStatus gameStatus = null;
        // Without a game there is no date to judge the state, so gameStatus stays null.
        if (game != null) {
            gameStatus = GameStateUtilities.determineGameState(gameStatusString, game.getDate());
        }

        updateBarBackground(gameStatus);
        updateTeamScores(awayTeamScoreText, homeTeamScoreText, gameStatus);
    }


    private void updateBarBackground(GameStatus gameStatus) {
        // A null state is treated as live: final is blue, scheduled is grey, and live or any other
        // state is red.
        switch (gameStatus == null ? GameStatus.LIVE : gameStatus) {
            case FINAL:
                gameSummaryBar.setBackgroundResource(R.color.game_tile_blue);
                break;
            case SCHEDULED:
                gameSummaryBar.setBackgroundResource(R.color.game_tile_grey);
                break;
            case LIVE: // INTENTIONAL FALLTHROUGH
            default:
                gameSummaryBar.setBackgroundResource(R.color.game_tile_red);
        }
    }


    private void updateTeamScores(String awayTeamScoreText, String homeTeamScoreText,
                                  GameStatus gameStatus) {
        // Scores are hidden only when the preference is set and the game is not scheduled,
        // including a null state. A scheduled game always shows its score text.
        if(SharedPreferencesManager.getHideScoresFlag() && (gameStatus != GameStatus.SCHEDULED || gameStatus == null)){
            awayTeamScore.setText("-");
            homeTeamScore.setText("-");
        } else {
            // A null or empty score shows as "0". For example, with the preference off, away ""
            // and home "98" display as 0 and 98.
            if (awayTeamScoreText != null && !awayTeamScoreText.equals("")) {
                awayTeamScore.setText(awayTeamScoreText);
            } else {
                awayTeamScore.setText("0");
            }

            if (homeTeamScoreText != null && !homeTeamScoreText.equals("")) {
                homeTeamScore.setText(homeTeamScoreText);
            } else {
                homeTeamScore.setText("0");
            }
        }

    }
}
