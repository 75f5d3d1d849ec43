/*
 * Shows a team's statistics as a table of category, value and rank rows, plus a box of six
 * headline totals. The constructor tints the header bar, then either restores a TeamStatistics
 * from the saved bundle or starts a feed accessor on the team's statistics URL. The accessor's
 * callback hides the spinner and fills both views. The loaded statistics are kept in a field so
 * saveDataToBundle can store them for the next restore.
 */
package com.quasatec.gametime.team;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamStatistic;
import com.quasatec.gametimelibrary.models.TeamStatistics;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TeamStatisticsParser;

import java.util.Vector;

class StatsTable implements ITeamDetailsTab {
   private final int              NUMBER_OF_BLANK_ROWS          = 15;
   private Activity               activity                      = null;
   private View                   statsTable					= null;
   private TableLayout            statsTableLayout              = null;
   /**
    * Bundle key shared by saveDataToBundle and the restore in the constructor.
    */
   private final String           STATS_TEAM_DATA_BUNDLE_KEY    = "statsTableData";
   private TeamStatistics teamStatistics;
   private FeedAccessor<TeamStatistics> teamStatsAccessor;

   public StatsTable(Activity activity, TeamInfo info, Bundle savedData) {
      this.activity = activity;

      statsTable = activity.findViewById(R.id.team_stats_container);
      statsTableLayout = (TableLayout) activity.findViewById(R.id.stats_table);
	  TextView teamStatHeaderTextBar = (TextView) activity.findViewById(R.id.team_stats_header_bar);
	  teamStatHeaderTextBar.setBackgroundColor(info.getTeamColour());

      // With saved data, the stored statistics are shown and nothing is fetched. Without saved
      // data, the feed is fetched. Saved data lacking the statistics also fetches the feed.
      if (savedData != null) {
         teamStatistics = (TeamStatistics) savedData.getSerializable(STATS_TEAM_DATA_BUNDLE_KEY);
		  if (teamStatistics != null) {
			  // A restore fills both the table and the main stats box.
			  loadStatsTable(teamStatistics);
			  loadMainPlayerStatsBox(teamStatistics);
		  } else {
			  setAndRunAccessor(info);
		  }
	  } else {
			setAndRunAccessor(info);
      }
   }

	/**
	 * No refresh interval is set for this accessor. It is created only when nothing was restored,
	 * which is why unregisterReceiver checks it for null.
	 */
	private void setAndRunAccessor(TeamInfo info) {
		teamStatsAccessor = new FeedAccessor<TeamStatistics>(activity,
				MasterConfig.getInstance().getTeamStatisticsUrl(info.getUrlName()),
				TeamStatisticsParser.class);
		teamStatsAccessor.addListener(teamStatsCallback);
		teamStatsAccessor.registerReceiver();
		teamStatsAccessor.fetch();

		setSpinnerVisible(true);
	}

	private void setSpinnerVisible(boolean isVisible) {
		if (activity != null) {
			View spinner = activity.findViewById(R.id.stats_spinner);
			spinner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Each box field is read by key from the results. The turnover view R.id.to is filled from the
	 * "tu" key.
	 */
	private void loadMainPlayerStatsBox(TeamStatistics results) {

		View teamStats = activity.findViewById(R.id.team_main_stats_box);
        setText(R.id.pts, teamStats, results.getValue("pts"));
        setText(R.id.ast, teamStats, results.getValue("ast"));
        setText(R.id.stl, teamStats, results.getValue("stl"));
        setText(R.id.reb, teamStats, results.getValue("reb"));
        setText(R.id.blk, teamStats, results.getValue("blk"));
        setText(R.id.to, teamStats, results.getValue("tu"));
	}

	private void setText(int id, View parent, String text) {
		TextView field = (TextView) parent.findViewById(id);
		field.setText(text);
	}

	/**
	 * Storing the argument in the field makes it what saveDataToBundle later saves. Rows alternate
	 * starting light, because each row loader returns the flipped flag. An empty vector leaves the
	 * table empty.
	 */
	private void loadStatsTable(TeamStatistics teamStatistics) {
		this.teamStatistics = teamStatistics;
		Vector<TeamStatistic> statistics = teamStatistics.getTeamStatistics();
		statsTableLayout.removeAllViews();
		boolean isLightRow = true;
		for (TeamStatistic statistic : statistics) {
			isLightRow = loadStatisticToTable(statistic, isLightRow);
		}

	}

	private boolean loadBlankRow(boolean isLightRow) {
		TableRow inflatedRow = getRow(isLightRow);
		statsTableLayout.addView(inflatedRow);
		return !isLightRow;
	}


	private boolean loadStatisticToTable(TeamStatistic statistic,
			boolean isLightRow) {

		TableRow inflatedRow = getRow(isLightRow);
		loadStatisticToRow(statistic, inflatedRow);
		statsTableLayout.addView(inflatedRow);
		return !isLightRow;
	}

	private void loadStatisticToRow(TeamStatistic statistic,
			TableRow inflatedRow) {
		TextView category = (TextView) inflatedRow.findViewById(R.id.category);
		TextView average = (TextView) inflatedRow.findViewById(R.id.average);
		TextView rank = (TextView) inflatedRow.findViewById(R.id.rank);

		category.setText(statistic.getCategoryName());
		average.setText(statistic.getValue());
		rank.setText(statistic.getRank());
	}

	/**
	 * Inflates the light or dark row layout and returns its stats_row TableRow for the caller to
	 * fill and add.
	 */
	private TableRow getRow(boolean isLightRow) {
		TableRow inflatedRow = null;
		if (isLightRow) {
			inflatedRow = (TableRow) View.inflate(activity,
					R.layout.team_stats_row_light, null).findViewById(R.id.stats_row);
		} else {
			inflatedRow = (TableRow) View.inflate(activity,
					R.layout.team_stats_row_dark, null).findViewById(R.id.stats_row);
		}
		return inflatedRow;
	}

	@Override
	public void showScreen() {
		 statsTable.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideScreen() {
		 statsTable.setVisibility(View.GONE);
	}


	@Override
	public void saveDataToBundle(Bundle savedData) {
		// Stores null if nothing has loaded yet. On restore that reads back as null, so the feed
		// is fetched again.
		savedData.putSerializable(STATS_TEAM_DATA_BUNDLE_KEY, teamStatistics);
	}


	public void unregisterReceiver() {
	    if(teamStatsAccessor!= null){
	        teamStatsAccessor.unregisterReceiver();
	    }
    }

    /**
     * Field initialisers run before the constructor body, so this callback exists by the time
     * setAndRunAccessor registers it.
     */
    private FeedAccessor.OnRetrieved<TeamStatistics> teamStatsCallback=
            new FeedAccessor.OnRetrieved<TeamStatistics>() {
                @Override
                public void onRetrieved(TeamStatistics result) {
                    setSpinnerVisible(false);
                    loadStatsTable(result);
                    loadMainPlayerStatsBox(result);
                }
            };
}
