/*
 * Fills one game tile's views in a GameTileViewHolder from a single Game. It styles them by the
 * game's state and by which screen the activity is. addCurrentGameData is the entry point: it
 * first sets the fields common to every state (scores, network text, logos), then hands off to a
 * final, live or scheduled handler that sets status text, colors and the status bar. The handlers
 * share the activity, game and holder fields and call displayPlayoffStatusForTile for playoff
 * games, using a dashboard layout on SeriesHubScreen or HomeScreen and a tile layout on
 * DailyScoreActivity. The hide-scores preference is reread from SharedPreferencesManager wherever
 * it is needed rather than passed along.
 */
package com.quasatec.gametimebig.formatters;

import android.app.Activity;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametime.serieshub.SeriesHubScreen;
import com.quasatec.gametimebig.DailyScoreActivity;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.util.GameTileViewHolder;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.SummerLeagueUtils;
import com.xtremelabs.utilities.Logger;

public class GameTileFormatter {

	private static final String LEAGUE_PASS = "LEAGUE PASS";
	private Activity activity;
	private Game game;

	private static final String FINAL_STRING = "FINAL";
	private static final String SUMMER_LEAGUE_WATCH_LIVE_GAME_NETWORK_TEXT = "<b>WATCH LIVE</b>";
	private static final String SUMMER_LEAGUE_WATCH_FINAL_GAME_NETWORK_TEXT = "<b>WATCH NOW</b>";
	private GameTileViewHolder viewHolder;
	/**
	 * Filled by setHomeAndAwayTeams on each addBasicGameData call and null before that.
	 */
	private Team away;
	private Team home;
	
	/**
	 * Only stores references; no view is touched until addCurrentGameData runs.
	 */
	public GameTileFormatter(Activity activity, Game game,
			GameTileViewHolder viewHolder) {
		this.activity = activity;
		this.game = game;
		this.viewHolder = viewHolder;
	}

	/**
	 * The basic step must come first because it blanks gameStatus, which the state handlers then
	 * overwrite; a state outside the three cases leaves the status blank.
	 */
	public void addCurrentGameData() {
		boolean hideScoresFlag = SharedPreferencesManager.getHideScoresFlag();

		addBasicGameData(hideScoresFlag);

		switch (game.getGameState()) {
		case FINAL:
			addFinalGameData();
			break;
		case LIVE:
			addLiveGameData();
			break;
		case SCHEDULED:
			addScheduledGameData();
			break;
		default:
			break;
		}
	}

	private void setHomeAndAwayTeams() {
		away = game.getAwayTeam();
		home = game.getHomeTeam();
		
		// All-Star Sunday teams get their "t" entry set to EST and WST before logos are drawn.
		if(game.isAllStarSundayGame()){
			away.put("t", "EST");
			home.put("t", "WST");
		}
	}

	private void addBasicGameData(boolean hideScoresFlag) {

		this.setHomeAndAwayTeams();

		viewHolder.gameStatus.setText("");

		// A scheduled game keeps its score strings even with the flag on; with the flag on, a LIVE
		// or FINAL game shows "-" for both scores.
		boolean scoresAreHidden = (hideScoresFlag && game.getGameState() != GameStatus.SCHEDULED);

		viewHolder.homeScore.setText(scoresAreHidden ? "-" : game.getHomeTeamScore());
		viewHolder.awayScore.setText(scoresAreHidden ? "-" : game.getAwayTeamScore());

		displayNetwork(true);

		// Network color is only set on the daily scores screen; other screens keep the view's
		// existing color.
		if (activity instanceof DailyScoreActivity) {
			viewHolder.network.setTextColor(getNetworkTextColor());
		}

		// When a team or its info is missing, that logo view keeps whatever drawable it already
		// had.
		if (home != null && home.getTeamInfo() != null) {
			home.getTeamInfo().setLargeLogoDrawable(viewHolder.homeLogo);
		}
		if (away != null && away.getTeamInfo() != null) {
			away.getTeamInfo().setLargeLogoDrawable(viewHolder.awayLogo);
		}

	}

	private void addFinalGameData() {

		//////////////////////////////
		// Set viewHolder.gameStatus   text
		//////////////////////////////
		if (viewHolder.gameStatus != null) {
			String finalGameStatus;
			// Daily scores show "FINAL" in blue, and playoff games also get the tile playoff line;
			// dashboard playoff tiles show the date and keep the current color; everything else
			// shows the date in light grey. The overtime suffix is appended in all four cases.
			if(activity instanceof DailyScoreActivity && !game.isPlayoffGame()){
				viewHolder.gameStatus.setTextColor(getColor(R.color.game_status_final_blue));
				finalGameStatus = FINAL_STRING;
			}else if(activity instanceof DailyScoreActivity && game.isPlayoffGame()){
				finalGameStatus = FINAL_STRING;
				viewHolder.gameStatus.setTextColor(getColor(R.color.game_status_final_blue));
				displayPlayoffStatusForTile(false);
				viewHolder.playoffStatusDash.setTextColor(getColor(R.color.game_status_final_blue));
			}else if ((activity instanceof SeriesHubScreen || activity instanceof HomeScreen) && game.isPlayoffGame()) {
				finalGameStatus = game.getDateStringWithMonthDate();
				displayPlayoffStatusForTile(true);
			} else {
				viewHolder.gameStatus.setTextColor(getColor(R.color.grey_text_light));
				finalGameStatus = game.getDateStringWithMonthDate();
			}
			viewHolder.gameStatus.setText(finalGameStatus + game.getFormattedOvertimeStringIfApplicable());
		}
		// Runs after the text is set because the phablet adjustment reads that text.
		adjustGameStatusForPhablet();
		viewHolder.gameStatusBar
				.setBackgroundColor(getColor(R.color.game_status_final_blue));

		this.setScoreColors();
	}

	private void displayPlayoffStatusForTile(boolean isDashboard){
		if(viewHolder.playoffStatusDash != null && game.isPlayoffGame()){
			viewHolder.playoffStatusDash.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewHolder.playoffStatusDash.getLayoutParams();
			// Height is reset to the base value on each call, so an earlier enlarged scheduled
			// layout does not carry its height over.
			layoutParams.height = (int)activity.getResources().getDimension(R.dimen.game_tile_dash_playoff_status_height);

			String playoffStatusText = "";
			switch (game.getGameState()){
				case FINAL:
					// With scores hidden there is no break, so FINAL falls through to the LIVE
					// case and shows "Game N" instead of the series score. On the dashboard, game
					// 3 shows "G3: " followed by the series score.
					if( !shouldHideScores() ){ // Only display playoff scores if we permit
						playoffStatusText = (isDashboard ? "G" + game.getSeriesGameNumber() + ": " : "") + game.getSeriesScore();

						if(game.isLastGameInSeries()){
							viewHolder.playoffStatusDash.setTextColor(activity.getResources().getColor(R.color.winner_blue));
						} else {
							viewHolder.playoffStatusDash.setTextColor(activity.getResources().getColor(R.color.grey_text));
						}

						break;
					}

				case LIVE:
					playoffStatusText = "Game " + game.getSeriesGameNumber();
					break;
				case SCHEDULED:
					playoffStatusText = "Game " + game.getSeriesGameNumber();
					// A game that is not needed gets "(If Needed)", on the same line after ": " on
					// the dashboard ("Game 7: (If Needed)") and on a new line on tiles.
					if(!game.isNeeded()){
						playoffStatusText = playoffStatusText + (isDashboard ? ": " : "\n") + "(If Needed)";
					}

					if(!isDashboard){
						// Enlarge the status area only for non-dashboard playoff tiles
						layoutParams.height = (int) (activity.getResources().getDimension(R.dimen.game_tile_dash_playoff_status_height) * 2.2d );
						layoutParams.setMargins(0,0,0,0);
						viewHolder.playoffStatusDash.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.game_tile_playoff_status_text));
					}

					break;
				default:
					break;
			}

			viewHolder.playoffStatusDash.setText(playoffStatusText);
		}
	}

	private void setScoreColors() {
		// Hidden scores make both dark grey; otherwise the home score is blue when isHomeWinning
		// is true and the away score is blue when it is false.
		if (SharedPreferencesManager.getHideScoresFlag()) {
			viewHolder.homeScore.setTextColor(getColor(R.color.grey_text_dark));
			viewHolder.awayScore.setTextColor(getColor(R.color.grey_text_dark));

		} else if (game.isHomeWinning()) {
			viewHolder.homeScore.setTextColor(getColor(R.color.game_status_final_blue));
			viewHolder.awayScore.setTextColor(getColor(R.color.grey_text_dark));

		} else {
			viewHolder.awayScore.setTextColor(getColor(R.color.game_status_final_blue));
			viewHolder.homeScore.setTextColor(getColor(R.color.grey_text_dark));
		}
	}
	
	private String getLiveGameStatusString(){
		// Collapses " / " to "/". Rising Stars games swap every 'Q' for 'H', so "Q2" becomes "H2".
		String currentGameStatus = game.getStatus().replace("  /  ", "/");
		if(game.isRisingStarsGame()){
			currentGameStatus = currentGameStatus.replace('Q', 'H');
		}
		return currentGameStatus;
	}

	private void addLiveGameData() {
		String currentGameStatus = getLiveGameStatusString();
		int greyTextDark = getColor(R.color.grey_text_dark);

		viewHolder.gameStatus.setText(currentGameStatus);
		viewHolder.gameStatus.setTextColor(greyTextDark);
		adjustGameStatusForPhablet();
		viewHolder.homeScore.setTextColor(greyTextDark);
		viewHolder.awayScore.setTextColor(greyTextDark);
		viewHolder.gameStatusBar.setBackgroundColor(getColor(R.color.game_status_live_red));

		if(activity instanceof DailyScoreActivity && game.isPlayoffGame()){
			displayPlayoffStatusForTile(false);
		} else if((activity instanceof SeriesHubScreen || activity instanceof HomeScreen) && game.isPlayoffGame()){
			displayPlayoffStatusForTile(true);
		}

		// Text resizing applies only to DailyScoreActivity, and it is skipped while the activity
		// is finishing.
		if (activity == null || activity.isFinishing() || !(activity instanceof DailyScoreActivity)) {
			return;
		}

		// Converts the pixel dimension to scaled pixels, because setTextSize(float) expects sp:
		// 18px at scaledDensity 1.5 gives 12sp. A live status containing "ET" is shrunk to 90%,
		// here 10.8sp.
		float origGameStatusTextSize = activity.getResources().getDimension(R.dimen.game_tile_status_text_size) / activity.getResources().getDisplayMetrics().scaledDensity;

		if (game.isLive() && game.getStatus().contains("ET")) {
			viewHolder.gameStatus.setTextSize(origGameStatusTextSize * .9f);
		} else {
			viewHolder.gameStatus.setTextSize(origGameStatusTextSize);
		}
	}

	private void adjustGameStatusForPhablet() {
		// Summer League phablets only. Every '-' in the status becomes a line break, with 14px of
		// left padding; without a dash, portrait mode narrows the text to 0.9 scale instead.
		if(Library.isForSummerLeagueApp() && SummerLeagueUtils.isPhablet()){
			if(viewHolder.gameStatus != null && viewHolder.gameStatus.getText().toString().contains("-")){
				String newGameStatusText = viewHolder.gameStatus.getText().toString().replace('-', '\n');
				viewHolder.gameStatus.setText(newGameStatusText);
				viewHolder.gameStatus.setPadding(14, 0, 0, 0);

			} else if(ScreenUtilities.isPortrait(activity) && viewHolder.gameStatus != null){ // portrait mode
				viewHolder.gameStatus.setTextScaleX(0.9f);
			}
		}
	}

	private void addScheduledGameData() {
		
		if (viewHolder.gameStatus != null) {
			viewHolder.gameStatus.setText(game.getGameStatusString());
			viewHolder.gameStatus.setTextColor(getColor(R.color.grey_text_dark));
		}
		// The date field may be absent from the layout, so it is filled only when present.
		if (viewHolder.dateField != null) {
			viewHolder.dateField.setText(game.getDateStringWithMonthDate());
			viewHolder.dateField.setTextColor(getColor(R.color.grey_text_dark));
		}

		adjustGameStatusForPhablet();
		viewHolder.gameStatusBar.setBackgroundColor(getColor(R.color.game_status_scheduled_grey));

		if(activity instanceof DailyScoreActivity && game.isPlayoffGame()){
			displayPlayoffStatusForTile(false);
		} else if((activity instanceof SeriesHubScreen || activity instanceof HomeScreen) && game.isPlayoffGame()){
			displayPlayoffStatusForTile(true);
		}
	}

	// Resolves a color resource through the activity
	private int getColor(int id) {
		return activity.getResources().getColor(id);
	}

	private String getNetworkTextForDailyScores(){
		return Library.isForSummerLeagueApp() ? getNextworkTextForSummerLeague() : getNetworkTextForRegularGameTime();
	}

	private String getNetworkTextForRegularGameTime(){
		// A broadcaster abbreviation equal to "LEAGUE PASS" in any case becomes "<b>NBA</b> LEAGUE
		// PASS"; any other abbreviation is returned unchanged.
		return (game.getBroadcaster().toAbbrString())
				.equalsIgnoreCase(LEAGUE_PASS) ? "<b>NBA</b> " + LEAGUE_PASS
				: (game.getBroadcaster().toAbbrString());
	}

	private String getNextworkTextForSummerLeague(){
		// Scheduled games and any other state give empty text, which displayNetwork shows as a
		// blank.
		if (game != null && Library.isForSummerLeagueApp()) {
			if (game.isScheduled()) {
				return "";
			} else if (game.isLive()) {
				return SUMMER_LEAGUE_WATCH_LIVE_GAME_NETWORK_TEXT;
			} else if (game.isFinal()) {
				return SUMMER_LEAGUE_WATCH_FINAL_GAME_NETWORK_TEXT;
			}
		}

		return "";
	}

	private int getNetworkTextColor() {
		// Blue for a final League Pass game with archived video, red for a live one with a League
		// Pass broadcast, and light grey in every other case.
		if ((game.getBroadcaster().toAbbrString())
				.equalsIgnoreCase(LEAGUE_PASS)) {
			if (game.isFinal() && game.isArchivedVideoAvailable()) {
				return getColor(R.color.game_status_final_blue);
			} else if (game.isLive() && game.isLeaguePassBroadcastAvailable()) {
				return getColor(R.color.game_status_live_red);
			}
		}
		return getColor(R.color.grey_text_light);
	}

	private void displayNetwork(boolean displayShortLPName) {
		try {
			String networkText;
			if (activity instanceof DailyScoreActivity) {
				networkText = getNetworkTextForDailyScores();
			} else {
				networkText = getNetworkTextForNonScheduleScreens(displayShortLPName);
			}

			// Text is parsed as HTML so the bold tags render; empty text is replaced by a single
			// space.
			if (networkText.length() > 0) {
				viewHolder.network.setText(Html.fromHtml(networkText));
			} else {
				viewHolder.network.setText(" ");
			}
		} catch (NullPointerException ex) {
			Logger.w("Null pointer exception detected when displaying the viewHolder.network in the Game Tile Formatter.");
		}
	}

	private String getNetworkTextForNonScheduleScreens(boolean displayShortLPName) {
		return game.getBroadcasterString(displayShortLPName);
	}

	private boolean shouldHideScores() {
		// Reads the preference fresh on each call, so a change takes effect on the next format.
		return SharedPreferencesManager.getHideScoresFlag();
	}
}
