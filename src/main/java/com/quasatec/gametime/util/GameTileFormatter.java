/*
 * Fills an Android game tile from a Game model: the status text, scores, logos, team labels,
 * network label, status-bar color, playoff labels, and the notification, tickets, video and League
 * Pass buttons. The static entry points each build a fresh formatter and then call its display
 * methods in a fixed order. formatTile serves list tiles that have a GameTileViewHolder, while
 * formatDashboardTile and formatVideoChromeTile pass no holder. Many display methods accept a
 * nullable holder: when one is given they write to its views, and when it is null they use views
 * found in the tile. The hide-scores and local-time preferences are read on every call, and the
 * awayTeamWon flag, computed once at construction, decides which side gets the winner color.
 */
package com.quasatec.gametime.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.PlayoffGameType;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.GameUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.Calendar;

public class GameTileFormatter {

    /**
     * Shown in place of both scores for live and final games while the hide-scores preference is
     * on; scheduled games keep their raw score values.
     */
    private static final String HIDE_SCORES_REPLACEMENT = "-";

    /**
     * FINAL prefixes the overtime suffix on regular final tiles, TBD is compared against the
     * formatted start time to skip local-time conversion, and HALF is compared against the live
     * period string so it is shown without a clock.
     */
    private static final String FINAL = "FINAL";
    private static final String TBD = "TBD";
    private static final String HALF = "HALF";
    /**
     * Joins the period and clock (as in "Q3 / 5:42") and also joins a playoff series title and the
     * series score.
     */
    private static final String SLASH = " / ";
    /**
     * Prefix for dashboard playoff labels, as in "Game 4".
     */
    private static final String GAME2 = "Game ";

    private static final String DASH = " - ";
    private static final String AT = "@";

    /**
     * When a team's key equals DLS, setTeamName shows this word instead of a mascot name.
     */
    private static final String SELECT = "Select";

    /**
     * Text written to the network label by displayBottomTileText when a League Pass broadcast is
     * available.
     */
    private static final String WATCH_NOW = "WATCH NOW";
    private static final String DLS = "DLS";

    /**
     * Child views resolved once in init from the tile. A layout without a given id leaves that
     * field null, and only some methods check for that.
     */
    private ImageView notificationButton;
    private ImageView ticketsButton;
    private TextView date;
    private TextView status;
    /**
     * On dashboard tiles for scheduled games, this view receives the start time while status
     * receives the date.
     */
    private TextView statusForScheduleDashTile;
    private TextView network;
    private TextView seriesName;
    private View statusBar;
    private ImageView audioButton;
    private ImageView previewSummaryHighlightsButton;
    private ImageView leaguePassButton;
    private View watchNow;
    /**
     * Looked up with the same id as seriesName, so both fields refer to one view.
     */
    private TextView playoffStatusDash;
    private TextView playoffIfNeeded;

    /**
     * Hidden for scheduled playoff games on regular tiles.
     */
    private View atSign;


    private Activity context;
    private Game game;
    private View gameTile;

    /**
     * Set only for final games whose two scores parse as integers; otherwise it stays false. The
     * home-side color checks read false as a home win, so that includes ties.
     */
    private boolean awayTeamWon;

    /**
     * The date is shown only in TEAM_MODE. The network text is written before
     * configureGameTileButtons, which later decides whether the network label or the League Pass
     * button is visible.
     */
    public static void formatTile(Game game, View tile, Activity context, ScoresScreen.ScoresScreenMode mode, GameTileViewHolder gameViewHolder) {
        // A new formatter per tile means no view references or winner state carry over between
        // tiles.
        GameTileFormatter formatter = new GameTileFormatter(game, tile, context);
        formatter.initializeRegularGameTile(gameViewHolder);
        formatter.displayLogos(gameViewHolder);
        // Passing false for shouldDisplayLP clears an "LP" broadcaster label on list tiles.
        formatter.displayNetwork(gameViewHolder, false, false);
        formatter.displayScores(gameViewHolder);
        formatter.displayCity(gameViewHolder);
        formatter.displayTeamName(gameViewHolder);
        formatter.configureGameTileButtons(gameViewHolder);
        formatter.displayRecord(gameViewHolder);
        formatter.displayDate(gameViewHolder, mode == ScoresScreen.ScoresScreenMode.TEAM_MODE);
        formatter.configureStatusBarsColor(gameViewHolder);
        formatter.displayPlayoffStatusForRegularTile();
    }

    /**
     * Only Game.GameType.REGULAR is formatted; any other type leaves the tile exactly as it was.
     */
    public static void formatDashboardTile(Game game, View tile, Activity context, String gameTag,
                                           Game.GameType type) {
        if (type == Game.GameType.REGULAR) {
            final GameTileFormatter formatter = new GameTileFormatter(game, tile, context);
            formatRegularDashboardTile(game, formatter);
        }
    }

    /**
     * Dashboard sequence: the short League Pass name is allowed in the network label,
     * abbreviations replace city and name, and the dashboard status and playoff variants are used.
     * Scores are written only once the game is no longer scheduled, so a scheduled tile leaves its
     * score views untouched.
     */
    private static void formatRegularDashboardTile(Game game, GameTileFormatter formatter) {
        formatter.displayNetwork(null, true, true);
        formatter.displayAbbr(null);
        formatter.displayStatusForDashTile();
        formatter.configureStatusBarsColor(null);
        formatter.displayPlayoffStatusForDashTile();

        if (!game.isScheduled()) {
            formatter.displayScores(null);
        }
    }


    /**
     * Applies the full dashboard formatting first, then adjusts status visibility, the watch-now
     * view and the onTouch overlay depending on whether the game is live.
     */
    public static void formatVideoChromeTile(Game game, View tile, Activity context) {
        final GameTileFormatter formatter = new GameTileFormatter(game, tile, context);
        formatRegularDashboardTile(game, formatter);
        if (game.isLive()) {
            setupVideoChromeTileForLive(game, formatter);
        } else {
            setupVideoChromeTileForScheduleAndFinal(game, formatter);
        }
    }

    /**
     * Sets up the Video Chrome Tile for a live game.
     * @param game The game data model.
     * @param formatter The GameTileFormatter to be updated.
     */
    private static void setupVideoChromeTileForLive(Game game, GameTileFormatter formatter) {
        formatter.status.setVisibility(View.VISIBLE);

        // Both League Pass broadcast and live streaming must be available for the watch-now view
        // and the touch overlay to appear. Otherwise watch-now becomes INVISIBLE, keeping its
        // space, and the overlay becomes GONE.
        if (game.isLeaguePassBroadcastAvailable() && game.isStreamOnLiveAvailable()) {
            formatter.watchNow.setVisibility(View.VISIBLE);
            formatter.activateOnTouch();
        } else {
            formatter.watchNow.setVisibility(View.INVISIBLE);
            formatter.deactivateOnTouch();
        }
    }

    /**
     * Sets up the Video Chrome Tile for a scheduled or final game.
     * @param game The game data model.
     * @param formatter The GameTileFormatter to be updated.
     */
    private static void setupVideoChromeTileForScheduleAndFinal(Game game, GameTileFormatter formatter) {
        // A scheduled game keeps watch-now at its current visibility, while a final game hides it.
        // Both hide the status text and remove the touch overlay.
        if (!game.isScheduled()) {
            formatter.watchNow.setVisibility(View.INVISIBLE);
        }
        formatter.status.setVisibility(View.INVISIBLE);
        formatter.deactivateOnTouch();
    }

    public GameTileFormatter(Game game, View gameTile, Activity context) {
        init(game, gameTile, context);
    }

    private void init(Game game, View gameTile, Activity context) {
        this.game = game;
        this.gameTile = gameTile;
        this.context = context;

        // Every child view is resolved here once. Later methods reuse these fields, except the
        // holder-less paths of displayScores, displayLogos and displayAbbr and the onTouch
        // toggles, which search the tile on each call.
        date = (TextView) gameTile.findViewById(R.id.game_tile_date);
        status = (TextView) gameTile.findViewById(R.id.game_tile_game_status);
        statusForScheduleDashTile = (TextView) gameTile.findViewById(R.id.scheduled_game_time_status);
        network = (TextView) gameTile.findViewById(R.id.game_tile_network);
        seriesName = (TextView) gameTile.findViewById(R.id.game_tile_playoff_status);
        statusBar = gameTile.findViewById(R.id.game_status_bar);

        notificationButton =
                (ImageView) gameTile.findViewById(R.id.game_tile_notification_button);
        ticketsButton = (ImageView) gameTile.findViewById(R.id.game_tile_tickets_button);
        audioButton = (ImageView) gameTile.findViewById(R.id.game_tile_audio_button);
        previewSummaryHighlightsButton = (ImageView) gameTile.findViewById(R.id.game_tile_preview_summary_highlights_button);
        leaguePassButton = (ImageView) gameTile.findViewById(R.id.game_tile_league_pass_button);
        watchNow = gameTile.findViewById(R.id.video_chrome_live_watch_now);
        // Both this field and seriesName hold the view with id game_tile_playoff_status.
        playoffStatusDash = (TextView) gameTile.findViewById(R.id.game_tile_playoff_status);
        playoffIfNeeded = (TextView) gameTile.findViewById(R.id.game_tile_playoff_ifneeded);
        // Cast to TextView but stored in a View field, so only View methods are used on it.
        atSign = (TextView) gameTile.findViewById(R.id.at_sign);

        // With any null input the formatter only logs a warning, leaves awayTeamWon false and
        // stays constructed.
        if (game == null || gameTile == null || context == null) {
            Logger.w("WARNING: Null data has been passed into the GameTileFormatter.");
        } else {
            setWinningTeam();
        }
    }

    /**
     * Compares the integer scores of a final game: away "102" and home "99" give true. A
     * non-numeric score throws NumberFormatException, which is swallowed, leaving the flag false.
     */
    private void setWinningTeam() {
        try {
            if (game.isFinal()) {
                awayTeamWon = (Integer.parseInt(game.getAwayTeamScore()) > Integer
                        .parseInt(game.getHomeTeamScore()));
            }
        } catch (NumberFormatException e) {
            // Failed to parse score, so we do nothing
        }
    }

    /**
     * Uses the winner color only when the game is final, the away side won and scores are visible.
     * Otherwise the text is grey, so hiding scores also hides which side won.
     */
    private void pickAwayColor(TextView v) {
        v.setTextColor(game.isFinal() && awayTeamWon && !shouldHideScores() ?
                getColor(R.color.game_status_final_blue) :
                getColor(R.color.grey_text));
    }

    /**
     * Mirrors pickAwayColor for the home side. Because it tests !awayTeamWon, it highlights home
     * for a tie or an unparsed final score too.
     */
    private void pickHomeColor(TextView v) {
        v.setTextColor(game.isFinal() && !awayTeamWon && !shouldHideScores() ?
                getColor(R.color.game_status_final_blue) :
                getColor(R.color.grey_text));
    }

    private int getColor(int id) {
        return context.getResources().getColor(id);
    }

    /**
     * The holder is not used; the status text goes to the status view cached from the tile.
     */
    private void initializeRegularGameTile(GameTileViewHolder gameViewHolder) {
        displayStatus();
    }

    /**
     * Returns early on a null tile or game and skips silently when the tile has no status view.
     * Only LIVE, FINAL and SCHEDULED change the text; any other state leaves it as it was.
     */
    private void displayStatus() {
        if (gameTile == null || game == null) {
            return;
        }
        if (status != null) {
            switch (game.getGameState()) {
                case LIVE:
                    setStatusForLive();
                    break;

                case FINAL:
                    status.setText(getStatusForFinal());
                    break;

                case SCHEDULED:
                    String timeString = formatDate(game.getString("st"));
                    // Example: "7:30 PM ET" becomes "7:30PM ET" in formatDate, then "7:30PM EST"
                    // (or "EDT" in Eastern daylight time) for conversion to local time. "TBD" is
                    // never converted.
                    if (!timeString.equals(TBD) && SharedPreferencesManager.getLocalTimeFlag()) {
                        // Conversion reads the raw "st" value, not the space-stripped timeString.
                        timeString = CalendarUtilities.getTimeStringBasedOnLocalTimeSetting(game.getString("st"));
                    }
                    status.setText(timeString);
                    break;
            }
        }
    }

    /**
     * For live games "st" holds the period. HALF is shown alone. Otherwise the clock is appended
     * when non-empty: "Q3" with clock "5:42" gives "Q3 / 5:42", and with no clock just "Q3".
     */
    private void setStatusForLive() {
        String statusString;
        String gameStatus = game.getString("st");
        if (gameStatus.equals(HALF)) {
            statusString = gameStatus;
        } else {
            final String clock = game.getString("cl");
            // Rising stars games are played in halves, not quarters
            if (game.isRisingStarsGame()) {
                // Replaces every 'Q' in the period, so "Q2" becomes "H2".
                gameStatus = gameStatus.replace('Q', 'H');
            }
            statusString = StringUtilities.nonEmptyString(clock) ? gameStatus + SLASH + clock : gameStatus;
        }
        status.setText(statusString);
    }

    /**
     * Gives FINAL followed by whatever overtime suffix the game supplies.
     */
    private String getStatusForFinal() {
        return FINAL + game.getFormattedOvertimeStringIfApplicable();
    }

    /**
     * Live games use the same text as regular tiles. Final games show the date without a year plus
     * the overtime suffix instead of FINAL. Scheduled games split the time into
     * statusForScheduleDashTile, when present, and the date into status.
     */
    private void displayStatusForDashTile() {
        String statusText;
        String timeString;
        switch (game.getGameState()) {
            case LIVE:
                setStatusForLive();
                break;

            case FINAL: {
                final Calendar date = game.getDate();
                statusText = CalendarUtilities.getDateWithoutYear(date) +
                        game.getFormattedOvertimeStringIfApplicable();
                status.setText(statusText);
                break;
            }
            case SCHEDULED:
                timeString = formatDate(game.getString("st"));
                if (!timeString.equals(TBD) && SharedPreferencesManager.getLocalTimeFlag()) {
                    timeString = CalendarUtilities.getTimeStringBasedOnLocalTimeSetting(game.getString("st"));
                }
                if (statusForScheduleDashTile != null) {
                    statusForScheduleDashTile.setText(timeString);
                }
                status.setText(CalendarUtilities.getDateWithoutYear(game.getDate()));
                break;
        }
    }

    /**
     * For playoff games the label is "<series title>: G<n>". Final games append " / <series
     * score>" unless scores are hidden, in which case the text color is not changed at all.
     * Non-playoff games hide both the label and the if-needed view.
     */
    private void displayPlayoffStatusForRegularTile() {
        if (playoffStatusDash != null && game.isPlayoffGame()) {
            playoffStatusDash.setVisibility(View.VISIBLE);
            // Writes the height into the view's existing LayoutParams object from a dimension
            // resource, converted to whole pixels.
            playoffStatusDash.getLayoutParams().height = (int) context
                    .getResources().getDimension(R.dimen.game_tile_dash_playoff_status_height);
            String statusText = PlayoffGameType.buildSeriesTitle(game.getSeriesId()) + ": G" + game.getSeriesGameNumber();
            switch (game.getGameState()) {
                case FINAL:
                    if (!shouldHideScores()) {
                        statusText += SLASH + game.getSeriesScore();
                        if (game.isLastGameInSeries()) {
                            // The last game of a series takes the winner color, and earlier games
                            // are grey.
                            playoffStatusDash.setTextColor(context.getResources().getColor(R.color.winner_blue));
                        } else {
                            playoffStatusDash.setTextColor(context.getResources().getColor(R.color.grey_text));
                        }
                    }
                    break;
                case SCHEDULED:
                    atSign.setVisibility(View.GONE);
                    // A game flagged as needed hides the "if needed" view; a game not flagged as
                    // needed shows it.
                    if (game.isNeeded()) {
                        playoffIfNeeded.setVisibility(View.GONE);
                    } else {
                        playoffIfNeeded.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            playoffStatusDash.setText(statusText);
        } else {
            if (playoffStatusDash != null) {
                playoffStatusDash.setVisibility(View.GONE);
            }
            playoffIfNeeded.setVisibility(View.GONE);
        }
    }

    /**
     * Builds shorter labels: a final game shows "G4: <series score>", or "Game 4" when scores are
     * hidden. Live games show "Game 4", and scheduled games show "Game 4" plus " (If Needed)" when
     * not flagged as needed. Any other state leaves the text empty.
     */
    private void displayPlayoffStatusForDashTile() {
        if (playoffStatusDash != null && game.isPlayoffGame()) {
            playoffStatusDash.setVisibility(View.VISIBLE);
            playoffStatusDash.getLayoutParams().height = (int) context
                    .getResources().getDimension(R.dimen.game_tile_dash_playoff_status_height);
            String statusText = "";
            switch (game.getGameState()) {
                case FINAL:
                    if (!shouldHideScores()) {
                        statusText = "G" + game.getSeriesGameNumber() + ": " + game.getSeriesScore();
                        if (game.isLastGameInSeries()) {
                            playoffStatusDash.setTextColor(context.getResources().getColor(R.color.winner_blue));
                        } else {
                            playoffStatusDash.setTextColor(context.getResources().getColor(R.color.grey_text));
                        }
                    } else {
                        statusText = GAME2 + game.getSeriesGameNumber();
                    }
                    break;
                case LIVE:
                    statusText = GAME2 + game.getSeriesGameNumber();
                    break;
                case SCHEDULED:
                    statusText = GAME2 + game.getSeriesGameNumber();
                    if (!game.isNeeded()) {
                        statusText += " (If Needed)";
                    }
                    break;
                default:
                    break;
            }
            playoffStatusDash.setText(statusText);
        } else if (playoffStatusDash != null){
            playoffStatusDash.setVisibility(View.VISIBLE);
            playoffStatusDash.getLayoutParams().height = (int) context
                    .getResources().getDimension(R.dimen.game_tile_dash_playoff_status_default_height);
            playoffStatusDash.setText("");
        }
    }

    /**
     * Removes only the first space: "7:30 PM ET" becomes "7:30PM ET". A string without a space,
     * such as "TBD", is returned unchanged, which is what the TBD comparisons rely on.
     */
    private String formatDate(String date) {
        int indexOfSpace = date.indexOf(' ');
        if (indexOfSpace < 0) {
            return date;
        } else {
            return date.substring(0, indexOfSpace) + date.substring(indexOfSpace + 1);
        }
    }

    /**
     * When status is true, shows the date without a year, preferring the holder's view and falling
     * back to the cached field. When false, the date becomes INVISIBLE, so it still reserves its
     * space.
     */
    public void displayDate(GameTileViewHolder gameViewHolder, boolean status) {
        final String date = CalendarUtilities.getDateWithoutYear(game.getDate());
        if (status) {
            if (gameViewHolder != null) {
                gameViewHolder.date.setText(date);
                gameViewHolder.date.setVisibility(View.VISIBLE);
            } else {
                if (this.date != null) {
                    this.date.setText(date);
                    this.date.setVisibility(View.VISIBLE);
                }
            }
        } else if (gameViewHolder != null) {
            gameViewHolder.date.setVisibility(View.INVISIBLE);
        } else if (this.date != null) {
            this.date.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Without a holder, the score views are searched in the tile on each call.
     */
    public void displayScores(GameTileViewHolder gameViewHolder) {
        if (gameViewHolder == null) {
            TextView awayScore = (TextView) gameTile.findViewById(R.id.away_score);
            TextView homeScore = (TextView) gameTile.findViewById(R.id.home_score);
            displayScores(awayScore, homeScore);
        } else {
            displayScores(gameViewHolder.awayScore, gameViewHolder.homeScore);
        }
    }

    /**
     * Colors are picked before the text is set. Both follow the same hide-scores rule, so a hidden
     * score is never shown in the winner color.
     */
    private void displayScores(TextView awayScore, TextView homeScore) {
        if (gameTile == null || game == null) {
            return;
        }

        String awayScoreString = (shouldHideScores() && (game.isFinal() || game.isLive())) ?
                HIDE_SCORES_REPLACEMENT : game.getAwayTeamScore();
        String homeScoreString = (shouldHideScores() && (game.isFinal() || game.isLive())) ?
                HIDE_SCORES_REPLACEMENT : game.getHomeTeamScore();

        pickAwayColor(awayScore);
        pickHomeColor(homeScore);

        awayScore.setText(awayScoreString);
        homeScore.setText(homeScoreString);
    }

    /**
     * Read from preferences on every call, so a changed setting applies to the next formatted
     * tile.
     */
    private boolean shouldHideScores() {
        return SharedPreferencesManager.getHideScoresFlag();
    }


    /**
     * Each team's TeamInfo puts its large logo drawable into the given ImageView; the return on a
     * null tile or game leaves both logos untouched.
     */
    private void displayLogos(ImageView awayLogo, ImageView homeLogo) {
        if (gameTile == null || game == null) {
            return;
        }

        TeamInfo away = game.getAwayTeam().getTeamInfo();
        away.setLargeLogoDrawable(awayLogo);

        TeamInfo home = game.getHomeTeam().getTeamInfo();
        home.setLargeLogoDrawable(homeLogo);
    }

    public void displayLogos(GameTileViewHolder gameViewHolder) {
        if (gameViewHolder == null) {
            ImageView awayLogo = (ImageView) gameTile.findViewById(R.id.away_logo);
            ImageView homeLogo = (ImageView) gameTile.findViewById(R.id.home_logo);
            displayLogos(awayLogo, homeLogo);
        } else {
            displayLogos(gameViewHolder.awayLogo, gameViewHolder.homeLogo);
        }
    }

    /**
     * Views are resolved only when no holder is passed. A NullPointerException from a missing view
     * or team is caught and logged, and any text already written stays on the tile.
     */
    public void displayAbbr(GameTileViewHolder gameViewHolder) {
        TextView awayAbbr = null;
        TextView homeAbbr = null;
        if (gameViewHolder == null) {
            awayAbbr = (TextView) gameTile.findViewById(R.id.away_abbr);
            homeAbbr = (TextView) gameTile.findViewById(R.id.home_abbr);
        }

        try {
            awayAbbr.setText(game.getAwayTeam().getTeamAbbr());
            homeAbbr.setText(game.getHomeTeam().getTeamAbbr());

            pickAwayColor(awayAbbr);
            pickHomeColor(homeAbbr);
        } catch (NullPointerException exception) {
            Logger.w("Null pointer exception detected when displaying the abbreviation in the "
                         + "Game Tile Formatter.");
        }
    }

    /**
     * Because && binds tighter than ||, "LEAGUE PASS" is always cleared, while "LP" is cleared
     * only when shouldDisplayLP is false. Dashboard tiles pass true with the short name and so
     * keep "LP".
     */
    private void displayNetwork(GameTileViewHolder gameViewHolder, boolean displayShortLPName,
                                boolean shouldDisplayLP) {
        try {
            String broadcastString = game.getBroadcasterString(displayShortLPName);
            if (!shouldDisplayLP && broadcastString.equalsIgnoreCase("LP") || broadcastString
                    .equalsIgnoreCase("LEAGUE PASS")) {
                broadcastString = "";
            }
            if (gameViewHolder != null) {
                gameViewHolder.network.setText(broadcastString);
            } else {
                network.setText(broadcastString);
            }
        } catch (NullPointerException exception) {
            Logger.w("Null pointer exception detected when displaying the network in the "
                         + "Game Tile Formatter.");
        }


    }

    /**
     * Set status bar color based on game state.
     * scheduled: grey
     * live: red
     * Final: blue
     */
    private void configureStatusBarsColor(GameTileViewHolder gameViewHolder) {
        // Any state that is neither scheduled nor final falls through to the live red, writing to
        // the holder's bar when given and otherwise to the cached statusBar.
        if (game.isScheduled()) {
            if (gameViewHolder != null) {
                setBarColor(gameViewHolder.gameStatusBar, R.color.game_status_scheduled_grey);
            } else {
                setBarColor(statusBar, R.color.game_status_scheduled_grey);
            }
        } else if (game.isFinal()) {
            if (gameViewHolder != null) {
                setBarColor(gameViewHolder.gameStatusBar, R.color.game_status_final_blue);
            } else {
                setBarColor(statusBar, R.color.game_status_final_blue);
            }
        } else {
            if (gameViewHolder != null) {
                setBarColor(gameViewHolder.gameStatusBar, R.color.game_status_live_red);
            } else {
                setBarColor(statusBar, R.color.game_status_live_red);
            }
        }
    }

    private void setBarColor(View bar, int r) {
        bar.setBackgroundColor(getColorFromResources(r));
    }

    private int getColorFromResources(int r) {
        return context.getResources().getColor(r);
    }

    /**
     * Uses the game argument rather than the formatter's game, and clears the network label when
     * no League Pass broadcast is available.
     */
    public void displayBottomTileText(Game game) {
        String text = "";
        if (game.isLeaguePassBroadcastAvailable()) {
            text = WATCH_NOW;
        }
        network.setText(text);
    }

    /**
     * Searches for the onTouch child on every call. Showing it makes the overlay visible, and
     * deactivateOnTouch sets it GONE so it takes no space.
     */
    public void activateOnTouch() {
        gameTile.findViewById(R.id.onTouch).setVisibility(View.VISIBLE);
    }

    public void deactivateOnTouch() {
        gameTile.findViewById(R.id.onTouch).setVisibility(View.GONE);
    }

    /**
     * Writes nothing when the team or its key is null, leaving the previous text. A DLS key shows
     * SELECT instead of the mascot name.
     */
    private void setTeamName(final TeamInfo team, final TextView teamNameText) {
        if (team != null && team.getKey() != null) {
            if (team.getKey().equals(DLS)) {
                teamNameText.setText(SELECT);
            } else {
                final String mascotName = team.getMascotName();
                teamNameText.setText(mascotName);
            }
        }
    }

    /**
     * Requires a non-null holder; a missing name view is only logged before the writes. Colors
     * follow the names so the winning side matches its score.
     */
    public void displayTeamName(final GameTileViewHolder viewHolder) {
        if (viewHolder.awayName == null || viewHolder.homeName == null) {
            Logger.w("awayName or homeName is null");
        }
        setTeamName(game.getAwayTeam().getTeamInfo(), viewHolder.awayName);
        setTeamName(game.getHomeTeam().getTeamInfo(), viewHolder.homeName);
        pickAwayColor(viewHolder.awayName);
        pickHomeColor(viewHolder.homeName);
    }

    /**
     * Requires a non-null holder and, like displayTeamName, logs missing record views and then
     * continues. Records receive the same winner coloring as names and scores.
     */
    public void displayRecord(final GameTileViewHolder viewHolder) {
        if (viewHolder.awayRecord == null || viewHolder.homeRecord == null) {
            Logger.w("awayRecord or homeRecord is null");
        }
        viewHolder.awayRecord.setText(game.getAwayTeam().getRecord());
        viewHolder.homeRecord.setText(game.getHomeTeam().getRecord());
        pickAwayColor(viewHolder.awayRecord);
        pickHomeColor(viewHolder.homeRecord);
    }

    /**
     * Requires a non-null holder and fills city labels with the same winner coloring; the warning
     * names teams but checks the two city views.
     */
    public void displayCity(final GameTileViewHolder viewHolder) {
        if (viewHolder.awayCity == null || viewHolder.homeCity == null) {
            Logger.w("awayTeam or homeTeam is null");
        }
        viewHolder.awayCity.setText(game.getAwayTeam().getCity());
        viewHolder.homeCity.setText(game.getHomeTeam().getCity());
        pickAwayColor(viewHolder.awayCity);
        pickHomeColor(viewHolder.homeCity);
    }


    ////////
    // GameDetailButtons
    public void configureGameTileButtons(GameTileViewHolder gameViewHolder) {
        // The holder is not used; every button comes from the cached fields. One listener helper
        // per call supplies the click handlers, and the League Pass button is configured after the
        // state-specific buttons for every state.
        final GameButtonOnClickListenerHelper onClickListenerHelper = new GameButtonOnClickListenerHelper(
                context, game);
        if (game.isLive()) {
            setupLiveGameButtons(onClickListenerHelper);
        } else if (game.isFinal()) {
            setupFinalGameButtons(onClickListenerHelper);
        } else {
            setupScheduledGameButtons(onClickListenerHelper);
        }
        setupLeaguePassButtonClick(onClickListenerHelper);
    }

    /**
     * The video button is disabled for scheduled games, so the image argument is ignored and its
     * listener is cleared.
     */
    private void setupScheduledGameButtons(GameButtonOnClickListenerHelper onClickListenerHelper) {
        notificationButton.setOnClickListener(onClickListenerHelper.getPushNotificationButtonClick());
        setNotificationIcon(R.drawable.alert_upcoming);
        setupTicketsButton(R.drawable.tickets_upcoming);
        setupButtonBasedOnState(previewSummaryHighlightsButton, R.drawable.video_live, false, null);
    }

    /**
     * The video button is enabled only when the game reports video highlights as enabled.
     */
    private void setupLiveGameButtons(GameButtonOnClickListenerHelper onClickListenerHelper) {
        notificationButton.setOnClickListener(onClickListenerHelper.getPushNotificationButtonClick());
        setNotificationIcon(R.drawable.alert_live);
        setupTicketsButton(R.drawable.tickets_live);
        setupButtonBasedOnState(previewSummaryHighlightsButton, R.drawable.video_live, game.isVideoHighlightsEnabled(),
                                onClickListenerHelper.getVideoButtonClick());

    }

    /**
     * Notification and tickets buttons become INVISIBLE, keeping their space. The video button
     * uses the final icon when highlights are enabled.
     */
    private void setupFinalGameButtons(GameButtonOnClickListenerHelper onClickListenerHelper) {
        notificationButton.setVisibility(View.INVISIBLE);
        ticketsButton.setVisibility(View.INVISIBLE);
        setupButtonBasedOnState(previewSummaryHighlightsButton, R.drawable.video_final, game.isVideoHighlightsEnabled(),
                                onClickListenerHelper.getVideoButtonClick());
    }

    /**
     * The Summer League build always hides the tickets button; other builds show it with the given
     * icon and the shared listener.
     */
    private void setupTicketsButton(int normalResource) {
        if (!Library.isForSummerLeagueApp()) {
            ticketsButton.setVisibility(View.VISIBLE);
            ticketsButton.setImageResource(normalResource);
            ticketsButton.setOnClickListener(ticketsOnClickListener);
        } else {
            ticketsButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens WebViewScreen with the home team's ticket URL and a refresh control, after sending the
     * page-view analytics. The activity is started only while the context is not finishing, but
     * the analytics are sent either way.
     */
    private View.OnClickListener ticketsOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent launchTicketsIntent = new Intent(context, WebViewScreen.class);
            launchTicketsIntent.putExtra("url", GameUtilities.getHomeTeamTicketUrl(game));
            launchTicketsIntent.putExtra("show_refresh", true);
            PageViewAnalytics.setAnalytics("Buy Tickets", OmnitureTrackingHelper.Section.SCHEDULE.toString(), "Web View", "web", "schedule|buy tickets", "Portrait", "false");
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SCHEDULE.toString() + ":" + "tickets");
            PageViewAnalytics.sendAnalytics();
            if(context != null && !context.isFinishing()) {
                context.startActivity(launchTicketsIntent);
            }
        }
    };

    /**
     * An existing subscription to this game shows the alert_final icon in every state; otherwise
     * the state's default icon is used.
     */
    private void setNotificationIcon(int defaultIndex) {
        notificationButton.setVisibility(View.VISIBLE);
        boolean isSubscribed = checkIfAnyNotificationsSet();
        if(isSubscribed) {
            notificationButton.setImageResource(R.drawable.alert_final);
        } else {
            notificationButton.setImageResource(defaultIndex);
        }
    }


    /**
     * Helper method to check if any notifications were previously setup for this game.
     * @return Boolean - true if any notifications were setup for this game.
     */
    private boolean checkIfAnyNotificationsSet() {
        // Asks the push subscriber, using the application context, whether this game's id is
        // subscribed under the "Game" type.
        return PushNotificationSubscriber.isSubscribedToGame(context.getApplicationContext(), "Game", game.getGameId());
    }

    /**
     * Enabling makes the button visible, sets the image unless imageID is 0, and attaches the
     * listener. Disabling turns a VISIBLE button INVISIBLE, leaves a GONE one GONE, and removes
     * the listener.
     */
    private void setupButtonBasedOnState(ImageView buttonToChange, int imageID, boolean enableButton, View.OnClickListener onClickListener) {
        if (enableButton) {
            if (buttonToChange.getVisibility() != View.VISIBLE) {
                buttonToChange.setVisibility(View.VISIBLE);
            }
            if (imageID != 0) {
                buttonToChange.setImageResource(imageID);
            }
            buttonToChange.setOnClickListener(onClickListener);
        } else {
            if (buttonToChange.getVisibility() == View.VISIBLE) {
                buttonToChange.setVisibility(View.INVISIBLE);
            }
            buttonToChange.setOnClickListener(null);
        }
    }

    /**
     * The button is shown when a League Pass broadcast exists and the game is live, scheduled, or
     * final with archived video. A final game without an archive gets the network label instead.
     */
    private void setupLeaguePassButtonClick(GameButtonOnClickListenerHelper onClickListenerHelper) {
        boolean shouldDisplayLeaguePassButton = game != null && game.isLeaguePassBroadcastAvailable() && (game.isLive() || game.isScheduled() || (game.isFinal() && game
                .isArchivedVideoAvailable()));
        if (shouldDisplayLeaguePassButton) {
            showLPLabel();
            setLeaguePassButtonImage();
            setLPButtonClickFunction(onClickListenerHelper);

        } else {
            showNetworkLabel();
        }
    }

    /**
     * The League Pass button and the network label are toggled so that only one of them is
     * visible.
     */
    private void showLPLabel() {
        if (network.getVisibility() != View.INVISIBLE) {
            network.setVisibility(View.INVISIBLE);
        }
        leaguePassButton.setVisibility(View.VISIBLE);
    }

    private void showNetworkLabel() {
        leaguePassButton.setVisibility(View.INVISIBLE);
        if (network.getVisibility() != View.VISIBLE) {
            network.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scheduled games show the button disabled with no listener. Live and final games get the
     * helper's League Pass handler, tagged "Scores".
     */
    private void setLPButtonClickFunction(GameButtonOnClickListenerHelper onClickListenerHelper) {
        if (!game.isScheduled()) {
            leaguePassButton.setOnClickListener(onClickListenerHelper.getLeaguePassButtonClick("Scores"));
            leaguePassButton.setEnabled(true);
        } else {
            leaguePassButton.setOnClickListener(null);
            leaguePassButton.setEnabled(false);
        }
    }

    /**
     * Suppresses the deprecation warning for Resources.getDrawable(int). For a scheduled game no
     * image is set, so the button keeps whatever drawable it already has.
     */
    @SuppressWarnings("deprecation")
    private void setLeaguePassButtonImage() {
        if (game.isLive()) {
            leaguePassButton.setImageDrawable(context.getResources().getDrawable(getLeaguePassLiveImage()));
        } else if (game.isFinal()) {
            leaguePassButton.setImageDrawable(context.getResources().getDrawable(getLeaguePassFinalImage()));
        } else {
            game.isScheduled();
        }
    }

    /**
     * The Summer League build uses its own watch-live image; other builds use the League Pass red
     * image.
     */
    private int getLeaguePassLiveImage() {
        return Library.isForSummerLeagueApp() ? R.drawable.nba_summer_league_watchlive_red : R.drawable.nba_leaguepass_red;
    }

    /**
     * The final-game counterpart, choosing the Summer League watch-now image or the League Pass
     * blue image.
     */
    private int getLeaguePassFinalImage() {
        return Library.isForSummerLeagueApp() ? R.drawable.nba_summer_league_watchnow_blue : R.drawable.nba_leaguepass_blue;
    }
}
