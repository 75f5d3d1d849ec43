/*
 * Fills one team's player stats TableLayout with exactly five rows. These are the first five
 * players in list order whose court value is "1", followed by blank rows to make up five. Rows
 * alternate between light and dark layouts, starting with light. For each filled row, the text
 * view fields are pointed at that row and then set from the player's string values and statistics.
 */
package com.quasatec.gametime.videoplayer;

import android.app.Activity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.Player;

import java.util.ArrayList;

public class VideoPlayerStatsTableFormatter {


    /**
     * List order decides which on-court players get the five rows when more than five are marked
     * on court.
     */
    private ArrayList<Player> teamPlayers;
    private TableLayout currentTable;
    private Activity activity;
    /**
     * These fields are rebound for every filled row, so after loading they refer only to the last
     * row filled.
     */
    private TextView statsPlayerPosition;
    private TextView statsPlayerNumber;
    private TextView statsPlayerName;
    private TextView statsPlayerPoints;
    private TextView statsPlayerRebound;
    private TextView statsPlayerAssists;
    private TextView statsPlayerBlocks;
    private TextView statsPlayerPersonalFouls;
    private TextView statsPlayerSteals;

    public VideoPlayerStatsTableFormatter(Activity activity, ArrayList<Player> teamPlayers, TableLayout currentTable){
        this.activity = activity;
        this.teamPlayers = teamPlayers;
        this.currentTable = currentTable;
    }

    /**
     * Clearing first lets the same table be reloaded on every detail update without leaving old
     * rows behind.
     */
    public void loadTable(){
        currentTable.removeAllViews();
        loadOnCourtPlayers();
    }

    /**
     * For example, three on-court players give light, dark and light rows, then blank rows in dark
     * and light. With seven on court, only the first five listed are shown.
     */
    private void loadOnCourtPlayers() {
        boolean isLightColouredRow = true;
        int numOfPlayersOnCourt = 0;

        for(Player player : teamPlayers){
            if(playerIsOnCourt(player) && numOfPlayersOnCourt<5){
                loadRowToTable(player, isLightColouredRow);
                if(isLightColouredRow){ isLightColouredRow = false;
                } else{ isLightColouredRow = true; }
                numOfPlayersOnCourt++;
            }
        }
        loadEmptyRowsIfLessThanFivePlayers(numOfPlayersOnCourt, isLightColouredRow);
    }

    /**
     * The colour flag passed in carries on the alternation from the last player row, so blank rows
     * keep the stripe pattern.
     */
    private void loadEmptyRowsIfLessThanFivePlayers(int numOfPlayersOnCourt, boolean isLightColouredRow) {
        if(numOfPlayersOnCourt<5){
            for(int i = numOfPlayersOnCourt; i<5; i++){
                loadRowToTable(null, isLightColouredRow);
                if(isLightColouredRow){ isLightColouredRow = false;
                } else{ isLightColouredRow = true; }
            }
        }
    }

    private final static String ON_COURT = "1";

    /**
     * Compares the string form of the statistics "court" value with "1"; any other value counts as
     * off court.
     */
    private boolean playerIsOnCourt(Player player) {
        return player.getStatistics().get("court").toString().equals(ON_COURT);
    }

    /**
     * A null player produces a styled but empty row.
     */
    private void loadRowToTable(Player player, boolean isLightColouredRow) {
        TableRow row = getTableRow(isLightColouredRow);
        if(player!=null){
            setContent(player, row);
        }
        currentTable.addView(row);
    }

    /**
     * Each call inflates a new row from the light or dark layout without a parent, then takes its
     * table_row view.
     */
    private TableRow getTableRow(boolean isLightColouredRow) {
        if(isLightColouredRow){
            return (TableRow)activity.getLayoutInflater().inflate(R.layout.video_chrome_player_stats_table_rows_light, null).findViewById(R.id.table_row);
        } else {
            return (TableRow)activity.getLayoutInflater().inflate(R.layout.video_chrome_player_stats_table_rows_dark, null).findViewById(R.id.table_row);
        }
    }

    private void setContent(Player player, TableRow row) {
        initTextViews(row);
        setData(player);
    }

    private void initTextViews(TableRow row) {
        statsPlayerPosition = (TextView) row.findViewById(R.id.stats_player_position);
        statsPlayerName = (TextView) row.findViewById(R.id.stats_player_name);
        statsPlayerNumber = (TextView) row.findViewById(R.id.stats_player_number);
        statsPlayerPoints = (TextView) row.findViewById(R.id.stats_player_points);
        statsPlayerRebound = (TextView) row.findViewById(R.id.stats_player_rebounds);
        statsPlayerAssists = (TextView) row.findViewById(R.id.stats_player_assists);
        statsPlayerBlocks = (TextView) row.findViewById(R.id.stats_player_blocks);
        statsPlayerPersonalFouls = (TextView) row.findViewById(R.id.stats_player_personalfouls);
        statsPlayerSteals = (TextView) row.findViewById(R.id.stats_player_steals);
    }

    /**
     * The position is cleared first and filled only when non-blank. The name is the fi value, a
     * period and a space, then the ln value. Points come from the player's own string values,
     * while the other stats come from the statistics map.
     */
    private void setData(Player player) {
        statsPlayerPosition.setText("");
        if(positionNotBlank(player)){
            statsPlayerPosition.setText(player.getString("pos"));
        }
        statsPlayerName.setText(player.getString("fi") + ". " + player.getString("ln"));
        statsPlayerNumber.setText(player.getString("j"));
        statsPlayerPoints.setText(player.getString("pts"));
        statsPlayerRebound.setText(player.getStatistics().getString("reb"));
        statsPlayerAssists.setText(player.getStatistics().getString("ast"));
        statsPlayerBlocks.setText(player.getStatistics().getString("blk"));
        statsPlayerPersonalFouls.setText(player.getStatistics().getString("f"));
        statsPlayerSteals.setText(player.getStatistics().getString("stl"));
    }

    private boolean positionNotBlank(Player player) {
        return !(player.getString("pos").equals(""));
    }

}
