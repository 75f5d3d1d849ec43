/*
 * Shows a team's roster as a table of tappable player rows. The constructor reads the orientation,
 * finds the table and container and tints the header bar. It then starts a feed accessor on the
 * team's roster URL with a refresh interval. Each delivery hides the spinner and rebuilds the
 * rows, alternating light and dark layouts. Each row's touch listener tracks a press and opens the
 * player details screen on release, while its click listener only clears the pressed state.
 */
package com.quasatec.gametime.team;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.league.players.PlayerDetailsScreen;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamRoster;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TeamRosterParser;

import java.util.Vector;

class RosterTable implements ITeamDetailsTab {

	private Activity activity;
	private boolean	isPortrait;
	private TableLayout		rosterTablePlayer;
	private ViewGroup		rosterTableContainer;
	private static final int ROSTER_REFRESH_INTERVAL = 300;
	private FeedAccessor<TeamRoster> teamRosterAccessor;
	private TextView teamRosterHeaderTextBar;

	public RosterTable(Activity activity, TeamInfo info) {
		this.activity = activity;
		int orientation = activity.getResources().getConfiguration().orientation;
		isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
		rosterTablePlayer = (TableLayout) activity.findViewById(R.id.roster_table_player);
		rosterTableContainer = (ViewGroup) activity.findViewById(R.id.roster_table_container);

		teamRosterHeaderTextBar = (TextView) activity.findViewById(R.id.team_roster_header_bar);
		teamRosterHeaderTextBar.setBackgroundColor(info.getTeamColour());
		teamRosterHeaderTextBar.setVisibility(View.VISIBLE);
		setupAndRunAccessor(info);
	}

	/**
	 * The listener is attached and the receiver registered before the fetch. The spinner stays
	 * visible until the callback hides it.
	 */
	private void setupAndRunAccessor(TeamInfo info) {
		teamRosterAccessor = new FeedAccessor<>(
				activity, MasterConfig.getInstance().getRosterTableUrl(info), TeamRosterParser.class);
		teamRosterAccessor.addListener(teamRosterCallback);
        teamRosterAccessor.registerReceiver();
		teamRosterAccessor.setRefreshIntervalInSeconds(ROSTER_REFRESH_INTERVAL);
		teamRosterAccessor.fetch();
		setSpinnerVisible(true);
	}

    /**
     * Field initialisers run before the constructor body, so this callback already exists when the
     * constructor hands it to the accessor.
     */
    private FeedAccessor.OnRetrieved<TeamRoster> teamRosterCallback =
            new FeedAccessor.OnRetrieved<TeamRoster>() {

                @Override
                public void onRetrieved(TeamRoster roster) {
                    setSpinnerVisible(false);
                    // Always fills the portrait table, whatever the orientation. Each delivery
                    // replaces the rows already there.
                    onRosterReceivedPortrait(roster);
                }
            };


	private void startPlayerDetails(String id) {
		Intent intent = new Intent(activity, PlayerDetailsScreen.class);
		intent.putExtra("player_id", id);
		activity.startActivity(intent);
	}

	/**
	 * The light flag flips after every player, so rows run light, dark, light and so on. An empty
	 * roster leaves the table empty.
	 */
	private void onRosterReceivedPortrait(TeamRoster roster) {
		Vector<PlayerDetail> players = roster.getPlayers();
		rosterTablePlayer.removeAllViews();
		boolean isLightRow = true;
		for (PlayerDetail player : players) {
			loadPlayerToTableForPortrait(player, isLightRow);
			if(isLightRow) {
				isLightRow = false;
			} else {
				isLightRow = true;
			}
		}
	}

	private void loadPlayerToTableForLandscape(PlayerDetail player, TableLayout rosterTable, boolean isLightRow) {
		View inflatedPlayerView = null;
		if (isLightRow) {
			inflatedPlayerView = View.inflate(activity, R.layout.team_roster_row_landscape_light, null);
		} else {
			inflatedPlayerView = View.inflate(activity,R.layout.team_roster_row_landscape_dark, null);
		}

		TableRow landscapeRow = (TableRow) inflatedPlayerView.findViewById(R.id.roster_row);
		landscapeRow.setOnClickListener(new PlayerClickedListener(player.getString("i"), landscapeRow));
		loadPlayerJeseryAndName(player, landscapeRow);
	}

	/**
	 * The player id read under key "i" goes to both the click and the touch listener. The
	 * roster_row TableRow from the chosen layout is the view added to the table.
	 */
	private void loadPlayerToTableForPortrait(PlayerDetail player, boolean isLightRow) {
		View inflatedPlayerView;
		if (isLightRow) {
			inflatedPlayerView = View.inflate(activity, R.layout.team_roster_player_row_light, null);
		} else {
			inflatedPlayerView = View.inflate(activity, R.layout.team_roster_player_row_dark, null);
		}
		TableRow portraitLeftRow = (TableRow) inflatedPlayerView.findViewById(R.id.roster_row);
		portraitLeftRow.setOnClickListener(new PlayerClickedListener(player.getString("i"), portraitLeftRow));
		portraitLeftRow.setOnTouchListener(new RowTouchListener(player.getString("i"), portraitLeftRow));

		loadPlayerJeseryAndName(player, portraitLeftRow);

		rosterTablePlayer.addView(portraitLeftRow);
	}

	/**
	 * Looks these three ids up inside the given row, so every row layout used here needs views
	 * with them. Otherwise setText would be called on null.
	 */
	private void loadPlayerJeseryAndName(PlayerDetail player, TableRow row) {
		TextView jerseyNumber = (TextView) row.findViewById(R.id.jersey);
		TextView playerName = (TextView) row.findViewById(R.id.name);
		TextView pos = (TextView) row.findViewById(R.id.pos);

		jerseyNumber.setText(player.getJerseyNumber());
		playerName.setText(player.getFullNameForTeamRoster());
		pos.setText(player.getPositionAbbr());
	}

	@Override
	public void showScreen() {
		if(rosterTablePlayer != null) {
			rosterTablePlayer.setVisibility(View.VISIBLE);
		}
		rosterTableContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideScreen() {
		if(rosterTablePlayer != null) {
			rosterTablePlayer.setVisibility(View.GONE);
		}
		rosterTableContainer.setVisibility(View.GONE);
	}

	@Override
	public void saveDataToBundle(Bundle savedData) {
	}

	/**
	 * Looks the spinner up on every call instead of keeping a reference.
	 */
	private void setSpinnerVisible(boolean isVisible){
		View roster = activity.findViewById(R.id.roster_spinner);
		roster.setVisibility( isVisible? View.VISIBLE:View.GONE);
	}

	public void unregisterReceiver() {
	    teamRosterAccessor.unregisterReceiver();
	}

	/**
	 * Navigation is done by RowTouchListener. This click handler only resets the pressed state of
	 * its row.
	 */
	private class PlayerClickedListener implements View.OnClickListener{

		private String playerId;
		private TableRow landscapeOrPortraitLeftRow;

		public PlayerClickedListener(String playerId, TableRow landscapeOrPortraitLeftRow) {
			this.playerId = playerId;
			this.landscapeOrPortraitLeftRow = landscapeOrPortraitLeftRow;
		}
		@Override
		public void onClick(View v) {
			landscapeOrPortraitLeftRow.setPressed(false);
		}
	}

	/**
	 * Handles touch state changes for a roster row
	 *
	 */
	private class RowTouchListener implements View.OnTouchListener {
		private double xDown;
		private double yDown;
		/**
		 * Pixels of drift on either axis after which a touch stops counting as a tap on the row.
		 */
		private final int MOVE_AMOUNT = 22;
		private String playerId;
		private TableRow portraitLeftRow;

		public RowTouchListener(String playerId, TableRow portraitLeftRow ) {
			this.playerId = playerId;
			this.portraitLeftRow = portraitLeftRow;
		}

		@Override
		public boolean onTouch(View view, MotionEvent ev) {

			// Down records the start point and presses the row. A later move beyond MOVE_AMOUNT
			// unpresses it: for example, down at x 100 and a move to x 130 gives a difference of
			// 30, which is more than 22.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				xDown = ev.getX();
				yDown = ev.getY();
				portraitLeftRow.setPressed(true);

			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				double xDiff = Math.abs(xDown - ev.getX());
				double yDiff = Math.abs(yDown - ev.getY());

				if (xDiff > MOVE_AMOUNT || yDiff > MOVE_AMOUNT) {
					portraitLeftRow.setPressed(false);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Only a row still pressed on release opens the player details. A drag, or any
				// other action such as a cancel, has already cleared the press.
				if(portraitLeftRow.isPressed()) {
					startPlayerDetails(playerId);
				}
				portraitLeftRow.setPressed(false);
			} else {
				portraitLeftRow.setPressed(false);
			}
			// Returning false lets the row's own touch handling still run, which is what delivers
			// the click to PlayerClickedListener.
			return false;
		}
	}
}
