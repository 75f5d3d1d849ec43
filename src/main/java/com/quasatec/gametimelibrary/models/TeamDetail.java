package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.ArrayList;

/**
 * One team in the game detail feed ("v" or "h" element): abbreviation "a", score "s", timeouts
 * "to" and the points of each period, with its team statistics, season averages and players.
 */
public class TeamDetail extends ApiModel implements Parcelable {
    private static final long serialVersionUID = 2950853339785215519L;

    /**
     * Statistics compared to tell whether a newer game detail changes the team stats table.
     */
    public static final String[] COMPARE_STATISTICS = {"fgm", "fga", "tpm", "tpa", "ftm", "fta", "oreb",
            "dreb", "reb", "ast", "stl", "blk", "tu", "f"};

    public static final Creator<TeamDetail> CREATOR = new Creator<TeamDetail>() {
        @Override
        public TeamDetail createFromParcel(Parcel source) {
            return new TeamDetail(source);
        }

        @Override
        public TeamDetail[] newArray(int size) {
            return new TeamDetail[size];
        }
    };

    private Statistics statistics = new Statistics();
    private SeasonAverage seasonAverage = new SeasonAverage();
    private ArrayList<Player> players = new ArrayList<Player>();

    public TeamDetail() {
        setAttributeKeys(AttributeKeys.TEAM_DETAIL);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    @SuppressWarnings("unchecked")
    public TeamDetail(Parcel in) {
        this();
        in.readMap(map, getClass().getClassLoader());
        statistics = (Statistics) in.readSerializable();
        seasonAverage = (SeasonAverage) in.readSerializable();
        players = (ArrayList<Player>) in.readSerializable();
    }

    public String getTeamAbbr() {
        return getString("a");
    }

    public String getAbbreviation() {
        return getTeamAbbr();
    }

    public String getScore() {
        return getString("s");
    }

    public String getTimeouts() {
        return getString("to");
    }

    /**
     * A missing or non-numeric score counts as 0.
     */
    public int intScore() {
        int score = 0;
        try {
            score = Integer.parseInt(getScore());
        } catch (NumberFormatException e) {
        }
        return score;
    }

    /**
     * Field goals made over attempted as a percentage, e.g. "45.8".
     */
    public String getFGPercentage() {
        return StringUtilities.getPercentString(statistics.getString("fgm"), statistics.getString("fga"));
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public SeasonAverage getSeasonAverage() {
        return seasonAverage;
    }

    public void setSeasonAverage(SeasonAverage seasonAverage) {
        this.seasonAverage = seasonAverage;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(map);
        dest.writeSerializable(statistics);
        dest.writeSerializable(seasonAverage);
        dest.writeSerializable(players);
    }
}
