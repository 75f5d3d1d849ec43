/*
 * Builds a two-table statistics view for one team: a narrow table holding each player's position,
 * number and name, and a wide table holding the stat categories. The two tables stay row-aligned
 * because one row is added to each per player. loadPortraitTable clears both tables and adds a
 * team-coloured header row to each. It then inflates a light or dark row pair for each player in
 * alternating order and fills it from the player's fields and statistics. Depending on the app,
 * the pair is either disabled or given touch and click listeners that open the player details
 * screen. The stat TextView fields are shared scratch state, repointed at each new row pair before
 * setData writes into them.
 */
package com.quasatec.gametime.gamedetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametime.league.players.PlayerDetailsScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.Player;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;

class PlayerStatsTableFormatter {

	/**
	 * Indexes into the two-element list built by getPortraitTableRows, which adds the name row
	 * first and the category row second; changing that add order breaks every lookup that uses
	 * these constants.
	 */
	private final int PLAYER_NAME_ROW = 0;
	private final int PLAYER_CATEGORY_STATS_ROW = 1;
	
	/**
	 * Players in display order; each load walks this list once, so its order is the row order on
	 * screen.
	 */
	private ArrayList<Player> teamPlayers;

	/**
	 * Left table that receives the name header and one name row per player, in step with
	 * currentTable.
	 */
	private TableLayout currentNameTable;

	/**
	 * Right table that receives the category header and one stats row per player. The TextView
	 * fields below always point into the most recently inflated row pair and are overwritten for
	 * every player.
	 */
	private TableLayout currentTable;
	private TextView statsPlayerPosition;
	private TextView statsPlayerName;
	private TextView statsPlayerNumber;
	private TextView statsPlayerPoints;

	private TextView statsPlayerFieldGoals;

	private TextView statsPlayerThreePointers;

	private TextView statsPlayerFreeThrows;

	private TextView statsPlayerReboundOff;

	private TextView statsPlayerReboundDef;

	private TextView statsPlayerRebound;

	private TextView statsPlayerAssists;

	private TextView statsPlayerBlocks;

	private TextView statsPlayerPersonalFouls;

	private TextView statsPlayerSteals;

	private TextView statsPlayerMins;
	private TextView statsPlayerTurnovers;
	private TextView statsPlayerPlusMinus;
	private Activity activity;

	/**
	 * Only stores references; nothing is inflated or added until loadPortraitTable is called.
	 */
	public PlayerStatsTableFormatter(Activity activity,ArrayList<Player> teamPlayers, TableLayout currentNameTable, TableLayout currentTable) {
		this.activity = activity;
		this.teamPlayers = teamPlayers;
		this.currentNameTable = currentNameTable;
		this.currentTable = currentTable;
	}

	/**
	 * Both tables are emptied first so that repeated calls do not stack duplicate headers and
	 * rows. Headers are added before players so the header is the first row in both tables.
	 */
	public void loadPortraitTable(String teamName, int teamColor) {
		currentNameTable.removeAllViews();
		currentTable.removeAllViews();
		
		formatAndAddHeaderRows(teamName, teamColor);
		formatAndAddTableRows();
	}

	private void formatAndAddHeaderRows(String teamName, int teamColor) {
		TableRow nameTableHeaderRow = formatNameTableHeaders(teamName, teamColor);
		TableRow playerStatsTableHeaderRow = formatPlayerStatsTableHeaders(teamColor);
		
		currentNameTable.addView(nameTableHeaderRow);
		currentTable.addView(playerStatsTableHeaderRow);		
	}

	private TableRow formatNameTableHeaders(String teamName, int teamColor) {
		// Inflated with no parent; the row found by id is returned and added to the name table by
		// formatAndAddHeaderRows.
		TableRow nameTableHeaderRow = (TableRow) activity.getLayoutInflater().inflate(R.layout.game_details_player_stats_table_headers_player, null).findViewById(R.id.headers_row);
		TextView playersPositionView = (TextView) nameTableHeaderRow.findViewById(R.id.position);
		TextView playersNumberView = (TextView) nameTableHeaderRow.findViewById(R.id.player_number_header);
		TextView headerNameView = (TextView) nameTableHeaderRow.findViewById(R.id.team_name);
		
		formatPlayerNumberHeader(teamColor, playersNumberView);
		formatPlayerNameHeader(teamName, teamColor, headerNameView);
		formatPlayerPositionHeader(teamColor, playersPositionView);
		
		return nameTableHeaderRow;
	}

	private void formatPlayerNameHeader(String teamName, int teamColor, TextView headerNameView) {
		headerNameView.setText(teamName);
		// Gives the name header a white 1 dp strip on its left edge and 10 dp of left padding
		// before the text.
		setHeadingBackgroundLeftSingle(teamColor, headerNameView, 10);
		headerNameView.setGravity(Gravity.LEFT
				| Gravity.CENTER_VERTICAL);
	}

	private void formatPlayerPositionHeader(int teamColor, TextView playersPositionView) {
		setHeadingBackgroundRightThick(teamColor,playersPositionView, 0);
	}

	private void formatPlayerNumberHeader(int teamColor,TextView playersNumberView) {
		// Plain team colour with no white divider, unlike the name and position header cells.
		playersNumberView.setBackgroundColor(teamColor);
		playersNumberView.setGravity(Gravity.CENTER);
	}
	
	
	private TableRow formatPlayerStatsTableHeaders(int teamColor) {
		TableRow tableHeaderRow = (TableRow) activity.getLayoutInflater().inflate(R.layout.game_details_player_stats_table_headers_category, null).findViewById(R.id.headers_row);
		formatPlayerStatsHeader(teamColor, tableHeaderRow);
		
		return tableHeaderRow;
	}
	

	/**
	 * The first category cell gets a plain team colour. Each later cell gets the white left strip
	 * as a column divider. The 3 dp left padding set by setHeadingBackgroundLeftSingle is then
	 * replaced by the 5 dp horizontal padding below, so every cell ends with 5 dp on both sides.
	 */
	private void formatPlayerStatsHeader(int teamColor,	TableRow tableHeaderRow) {
		for (int i = 0; i < tableHeaderRow.getChildCount(); i++) {
			TextView headerCategory = (TextView) tableHeaderRow.getChildAt(i);
			
			if (headerCategory != null) {				
				if (i == 0) {
					headerCategory.setBackgroundColor(teamColor);
				} else {
					setHeadingBackgroundLeftSingle(teamColor, headerCategory, 3);
				}
				headerCategory.setPadding((int) ScreenUtilities.getPixelsFromDP(activity, 5), 0, (int) ScreenUtilities.getPixelsFromDP(activity, 5),  0);
				headerCategory.setGravity(Gravity.CENTER);
			}
		}
	}

	/**
	 * Flips the shade after each player, so rows go light, dark, light and so on. With 3 players
	 * the rows are light, dark, light and the method returns false, which is the shade the next
	 * row would have taken.
	 */
	private boolean formatAndAddTableRows() {
		boolean isLightColouredRow = true;
		for (Player player : teamPlayers) {
			loadPortraitRowToTable(player, isLightColouredRow);
			if (isLightColouredRow) {
				isLightColouredRow = false;
			} else { 
				isLightColouredRow = true; 
			}
		}
		return isLightColouredRow;
	}

	/**
	 * LayerDrawable nests each layer inside the padding of the layers before it. The team-colour
	 * layer is therefore inset 1 dp from the left, leaving a 1 dp white strip visible as a
	 * divider.
	 */
	private void setHeadingBackgroundLeftSingle(int teamColor, TextView v, int padding) {
		ShapeDrawable line = new ShapeDrawable(new RectShape());
		line.getPaint().setColor(activity.getResources().getColor(R.color.white));
		line.setPadding((int) ScreenUtilities.getPixelsFromDP(activity, 1),0,0,0);
		ShapeDrawable main = new ShapeDrawable(new RectShape());
		main.getPaint().setColor(teamColor);
		Drawable[] layers = { line, main };
		LayerDrawable background = new LayerDrawable(layers);
		v.setBackgroundDrawable(background);
		
		// Only the left padding is replaced, converted from dp to pixels; the top, right and
		// bottom padding already on the view are kept.
		v.setPadding((int) ScreenUtilities.getPixelsFromDP(activity, padding), v.getPaddingTop(), v.getPaddingRight() , v.getPaddingBottom());
	}
	
	/**
	 * Same layering as setHeadingBackgroundLeftSingle, but the white layer pads 1 dp left and 3 dp
	 * right, so white strips show on both edges with a thicker one on the right.
	 */
	private void setHeadingBackgroundRightThick(int teamColor, TextView v, int padding) {
		ShapeDrawable line = new ShapeDrawable(new RectShape());
		line.getPaint().setColor(activity.getResources().getColor(R.color.white));
		line.setPadding((int) ScreenUtilities.getPixelsFromDP(activity, 1),0,(int) ScreenUtilities.getPixelsFromDP(activity, 3),0);
		ShapeDrawable main = new ShapeDrawable(new RectShape());
		main.getPaint().setColor(teamColor);
		Drawable[] layers = { line, main };
		LayerDrawable background = new LayerDrawable(layers);
		v.setBackgroundDrawable(background);
		
		v.setPadding((int) ScreenUtilities.getPixelsFromDP(activity, padding), v.getPaddingTop(), v.getPaddingRight() , v.getPaddingBottom());
	}
	
	/**
	 * Inflates a fresh pair of rows and either disables them or attaches listeners. It then fills
	 * the text, then adds the name row and the stats row to their tables in the same call, keeping
	 * the two tables at equal row counts.
	 */
	private void loadPortraitRowToTable(Player player, boolean isLightColouredRow) {

		ArrayList<TableRow> playerStatsRow = getPortraitTableRows(isLightColouredRow);

		if (Library.isForSummerLeagueApp()) {
			removePlayerProfileClickForSummerLeagueApp(playerStatsRow);
		} else {
			setPortraitRowListeners(player, playerStatsRow);
		}
		
		setPortraitContent(player, playerStatsRow);
		currentNameTable.addView(playerStatsRow.get(PLAYER_NAME_ROW));
		currentTable.addView(playerStatsRow.get(PLAYER_CATEGORY_STATS_ROW));
	}

	/**
	 * Inflates a new pair on every call, so each player gets its own row views. The name row must
	 * be added before the category row to match PLAYER_NAME_ROW and PLAYER_CATEGORY_STATS_ROW.
	 */
	private ArrayList<TableRow> getPortraitTableRows(boolean isLightColouredRow) {
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		ArrayList<TableRow> playerStatsRow = new ArrayList<TableRow>();
		if (isLightColouredRow) {
			playerStatsRow.add((TableRow) layoutInflater.inflate(R.layout.game_details_player_stats_table_rows_player_light, null).findViewById(R.id.table_row));
			playerStatsRow.add((TableRow) layoutInflater.inflate(R.layout.game_details_player_stats_table_rows_category_light, null).findViewById(R.id.table_row));
		} else {
			playerStatsRow.add((TableRow) layoutInflater.inflate(R.layout.game_details_player_stats_table_rows_player_dark, null).findViewById(R.id.table_row));
			playerStatsRow.add((TableRow) layoutInflater.inflate(R.layout.game_details_player_stats_table_rows_category_dark, null).findViewById(R.id.table_row));
		}
		return playerStatsRow;
	}

	/**
	 * Each row gets listeners that hold both rows, so touching either half highlights the whole
	 * pair. PlayerClickedListener receives a non-null right row here, so its onClick only clears
	 * the pressed state. Opening the details screen happens in RowTouchListener on ACTION_UP.
	 */
	private void setPortraitRowListeners(Player player, ArrayList<TableRow> playerStatsRows) {
		
		TableRow playerNameRow = playerStatsRows.get(PLAYER_NAME_ROW);
		TableRow playerCategoryRow = playerStatsRows.get(PLAYER_CATEGORY_STATS_ROW);
		
		playerNameRow.setOnClickListener(new PlayerClickedListener(player.getString("i"), playerNameRow, playerCategoryRow));
		playerNameRow.setOnTouchListener(new RowTouchListener(player
				.getString("i"), playerNameRow, playerCategoryRow));
		playerCategoryRow.setOnClickListener(new PlayerClickedListener(player.getString("i"), playerNameRow, playerCategoryRow));
		playerCategoryRow.setOnTouchListener(new RowTouchListener(player
				.getString("i"), playerNameRow, playerCategoryRow));
	}

	private void setPortraitContent(Player player, ArrayList<TableRow> playerStatsRows){
		// initPortraitTextViews must run first, because setData writes into the fields it assigns.
		initPortraitTextViews(playerStatsRows);
		setData(player);
	}

	private void initPortraitTextViews(ArrayList<TableRow> playerStatsRows) {
		TableRow playerNameRow = playerStatsRows.get(PLAYER_NAME_ROW);
		TableRow playerCategoryRow = playerStatsRows.get(PLAYER_CATEGORY_STATS_ROW);
		
		statsPlayerPosition = (TextView) playerNameRow.findViewById(R.id.stats_player_position);
		statsPlayerName = (TextView) playerNameRow.findViewById(R.id.stats_player_name);
		statsPlayerNumber = (TextView) playerNameRow.findViewById(R.id.stats_player_number);
		statsPlayerPoints = (TextView) playerCategoryRow.findViewById(R.id.stats_player_points);
		statsPlayerFieldGoals = (TextView) playerCategoryRow.findViewById(R.id.stats_player_fieldgoals);
		statsPlayerThreePointers = (TextView) playerCategoryRow.findViewById(R.id.stats_player_3pointers);
		statsPlayerFreeThrows = (TextView) playerCategoryRow.findViewById(R.id.stats_player_freethrows);
		statsPlayerReboundOff = (TextView) playerCategoryRow.findViewById(R.id.stats_player_rebounds_off);
		statsPlayerReboundDef = (TextView) playerCategoryRow.findViewById(R.id.stats_player_rebounds_def);
		statsPlayerRebound = (TextView) playerCategoryRow.findViewById(R.id.stats_player_rebounds);
		statsPlayerAssists = (TextView) playerCategoryRow.findViewById(R.id.stats_player_assists);
		statsPlayerBlocks = (TextView) playerCategoryRow.findViewById(R.id.stats_player_blocks);
		statsPlayerPersonalFouls = (TextView) playerCategoryRow.findViewById(R.id.stats_player_personalfouls);
		statsPlayerSteals = (TextView) playerCategoryRow.findViewById(R.id.stats_player_steals);
		statsPlayerMins = (TextView) playerCategoryRow.findViewById(R.id.stats_player_mins);
		statsPlayerTurnovers = (TextView) playerCategoryRow.findViewById(R.id.stats_player_turnovers);
		statsPlayerPlusMinus = (TextView) playerCategoryRow.findViewById(R.id.stats_player_plus_minus);
		
	}

	/**
	 * Position is cleared first and set only when non-empty. The name joins the "fi" initial and
	 * "ln": "J" and "Smith" give "J. Smith", while a null or empty initial gives just "Smith".
	 * Shooting columns show made over attempted, such as "5/12". Points come from the player
	 * itself, while the other numbers come from getStatistics().
	 */
	private void setData(Player player) {
		statsPlayerPosition.setText("");
		if (positionNotBlank(player)) {
			statsPlayerPosition.setText(player.getString("pos"));
		}
		String initial = player.getString("fi");
		statsPlayerName.setText(((initial != null && initial.length()>0) ? initial +". " : "") +player.getString("ln"));
		statsPlayerNumber.setText(player.getString("j"));
		statsPlayerPoints.setText(player.getString("pts"));
		statsPlayerFieldGoals.setText(
				player.getStatistics().getString("fgm") + "/" + player.getStatistics().getString("fga"));
		statsPlayerThreePointers.setText(player.getStatistics().getString("tpm")
				+ "/" + player.getStatistics().getString("tpa"));
		statsPlayerFreeThrows.setText(player.getStatistics().getString("ftm")
				+ "/" + player.getStatistics().getString("fta"));
		statsPlayerReboundOff.setText(player.getStatistics().getString("oreb"));
		statsPlayerReboundDef.setText(player.getStatistics().getString("dreb"));
		statsPlayerRebound.setText(player.getStatistics().getString("reb"));
		statsPlayerAssists.setText(player.getStatistics().getString("ast"));
		statsPlayerBlocks.setText(player.getStatistics().getString("blk"));
		statsPlayerPersonalFouls.setText(player.getStatistics().getString("f"));
		statsPlayerSteals.setText(player.getStatistics().getString("stl"));
		statsPlayerMins.setText(player.getStatistics().getString("min"));
		statsPlayerTurnovers.setText(player.getStatistics().getString("tu"));
		statsPlayerPlusMinus.setText(player.getStatistics().getString("pm"));

	}// setData
	
	/**
	 * True when the "pos" string is non-empty.
	 */
	private boolean positionNotBlank(Player player) {
		return !player.getString("pos").equals("");
	}
	
	/**
	 * A null or empty id shows a short toast instead of opening the screen. Otherwise the id is
	 * passed to PlayerDetailsScreen under the "player_id" extra.
	 */
	private void startPlayerDetails(String playerId) {
		Logger.i("playerId: " + playerId);
		if (playerId != null && !playerId.equals("")) {
			Intent intent = new Intent(activity, PlayerDetailsScreen.class);
			intent.putExtra("player_id", playerId);
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "Player's statistics unavailable", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears the pressed state of the left row on click. It opens player details only when it was
	 * built without a right row; with both rows given, it only clears the pressed state of both.
	 */
	private class PlayerClickedListener implements OnClickListener {

		private String playerId;
		private TableRow landscapeOrPortraitLeftRow;
		private TableRow portraitRightRow;

		public PlayerClickedListener(String playerId,TableRow landscapeOrPortraitLeftRow, TableRow portraitRightRow) {
			super();
			this.playerId = playerId;
			this.landscapeOrPortraitLeftRow = landscapeOrPortraitLeftRow;
			this.portraitRightRow = portraitRightRow;
		}

		@Override
		public void onClick(View v) {
			landscapeOrPortraitLeftRow.setPressed(false);
			if (portraitRightRow == null) {
				startPlayerDetails(playerId);
			} else {
				portraitRightRow.setPressed(false);
			}
		}

	}//PlayerClickedListener

	/**
	 * Turns raw touches into a tap that tolerates small finger movement. ACTION_DOWN records the
	 * start point and presses both rows. ACTION_MOVE unpresses them once the finger drifts more
	 * than MOVE_AMOUNT pixels on either axis. ACTION_UP opens details only if a row is still
	 * pressed, and any other action clears the press. For example, a down at (100, 50) followed by
	 * a move to (130, 55) gives an x difference of 30, which exceeds 22, so the rows unpress and
	 * the release does not navigate.
	 */
	private class RowTouchListener implements OnTouchListener {
		private final int MOVE_AMOUNT = 22;
		private String playerId;
		private double xDown;
		private double yDown;
		private TableRow portraitLeftRow;
		private TableRow portraitRightRow;
	
		public RowTouchListener(String playerId, TableRow portraitLeftRow, TableRow portraitRightRow) {
			super();
			this.playerId = playerId;
			this.portraitLeftRow = portraitLeftRow;
			this.portraitRightRow = portraitRightRow;
		}
	
		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				xDown = ev.getX();
				yDown = ev.getY();
				portraitLeftRow.setPressed(true);
				portraitRightRow.setPressed(true);
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				double xDiff = Math.abs(xDown - ev.getX());
				double yDiff = Math.abs(yDown - ev.getY());
				if (xDiff > MOVE_AMOUNT || yDiff > MOVE_AMOUNT) {
					portraitLeftRow.setPressed(false);
					portraitRightRow.setPressed(false);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (portraitLeftRow.isPressed() || portraitRightRow.isPressed()) {
					startPlayerDetails(playerId);
				}
				portraitLeftRow.setPressed(false);
				portraitRightRow.setPressed(false);
			} else {
				portraitLeftRow.setPressed(false);
				portraitRightRow.setPressed(false);
			}
			// Returning false leaves the event unconsumed, so the row's own touch handling,
			// including its click listener, still runs.
			return false;
		}
	}//RowTouchListener
	
	

	/**
	 * Used instead of setPortraitRowListeners, so these rows get no listeners and are disabled.
	 */
	private void removePlayerProfileClickForSummerLeagueApp(ArrayList<TableRow> playerStatsRow) {
		TableRow playerNameRow = playerStatsRow.get(PLAYER_NAME_ROW);
		TableRow playerCategoryRow = playerStatsRow.get(PLAYER_CATEGORY_STATS_ROW);
		
		playerNameRow.setEnabled(false);
		playerCategoryRow.setEnabled(false);
	}
}
