/*
 * Holds the detail feed for one game. Raw attributes are read by key through getString, while the
 * home and visitor team details, the computed status, the last-meeting data, a playoff flag and a
 * countdown date are fields set from outside. Period, clock and date values are turned into
 * display strings, and a marker in the next URL decides how long the feed counts as fresh. Series
 * text from the last meeting is shortened and, for finished games, updated with this game's
 * result.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.util.GameStateUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.Calendar;
import java.util.Locale;

public final class GameDetail extends NextUrlApiModel {
    private static final long serialVersionUID = 9045008223217923383L;

    /**
     * Path markers that getFeedExpiryInSecondsFromNextURL looks for in the next URL; each one maps
     * to a refresh interval.
     */
    private static final String FIVE_SECONDS_STRING = "/5s";
    private static final String TEN_SECONDS_STRING = "/10s";
    private static final String THIRTY_SECONDS_STRING = "/30s";
    private static final String FIFTEEN_MINUTES_STRING = "/15m";

    private TeamDetail home;
    private TeamDetail visitor;
    private GameStatus gameStatus;

    private LastMeeting lastMeeting;

    private boolean isPlayoffGame = false;

    /**
     * Label that replaces the feed's tied-series wording and names a level series after a final.
     */
    private String TIED_SERIES_STRING = "TIED";

    /**
     * Read here only by getGameDateString; when it is null the date string is empty.
     */
    private Calendar dateForUpcomingCountdown;

    /**
     * Both team details start as empty objects, so callers can read them before any data is set.
     */
    public GameDetail() {
        this.setAttributeKeys(AttributeKeys.GAME_DETAIL);
        visitor = new TeamDetail();
        home = new TeamDetail();
    }

    /**
     * Returns the literal "HALF" when the status, compared in upper case, is half time. In every
     * other case, including a null status, it returns the raw clock value, which may be null.
     */
    public String getLiveClock() {
        String status = getString("st");
        if (status != null) {
            status = status.toUpperCase();
            if (status.equals("HALF")) {
                return status;
            }
        }
        status = getString("cl");
        return status;
    }

    /**
     * Parses the period attribute. A missing or non-numeric value makes Integer.parseInt throw
     * NumberFormatException, which is swallowed, so the result is 0.
     */
    public int getPeriod() {
        int period = 0;

        try
        {
            period = Integer.parseInt(getString("p"));
        }
        catch (NumberFormatException e) { }

        return period;
    }

    /**
     * Never returns null: a missing status becomes the empty string, and any other status is
     * upper-cased.
     */
    public String getGameStatusString() {
        String statusString = getString("st");
        return statusString == null ? "" : statusString.toUpperCase();
    }

    /**
     * Returns home team details
     * @return home
     */
    public TeamDetail getHomeTeamDetail() {
        return home;
    }

    /**
     * Returns visitor team details
     * @return visitor
     */
    public TeamDetail getAwayTeamDetail() {
        return visitor;
    }

    /**
     * Returns if home team is winning or not
     * @return true if winning
     */
    public boolean isHomeWinning() {
        // Uses a strict comparison, so a tied score reports false.
        return this.getHomeTeamDetail().intScore() > this.getAwayTeamDetail().intScore();
    }

    /**
     * Returns game status
     * @return gameStatus
     */
    public GameStatus getGameStatus() {
        return gameStatus;
    }

    /**
     * gameStatus stays null until updateStatus runs, so this check and the two below all return
     * false before then.
     */
    public boolean isFinal() {
        return gameStatus == GameStatus.FINAL;
    }

    public boolean isLive() {
        return gameStatus == GameStatus.LIVE;
    }

    public boolean isScheduled() {
        return gameStatus == GameStatus.SCHEDULED;
    }

    /**
     * Determines and updates game status based on game state string & game date
     * @param game game whose date is used
     */
    public void updateStatus(Game game) {
        // The status is derived from the raw "st" value together with the game's date, by
        // GameStateUtilities.
        gameStatus = GameStateUtilities.determineGameState(getString("st"), game.getDate());
    }

    public void updateStatus(Calendar gameDate) {
        gameStatus = GameStateUtilities.determineGameState(getString("st"), gameDate);
    }

    public void setHome(TeamDetail home) {
        // A null argument is replaced by an empty TeamDetail, which keeps home non-null for the
        // other methods.
        this.home = home != null ? home : new TeamDetail();
    }

    public void setVisitor(TeamDetail visitor) {
        this.visitor = visitor != null ? visitor : new TeamDetail();
    }

    /**
     * Compares only the fields listed in TeamDetail.COMPARE_STATISTICS, against the visitor when
     * isVisitor is true and against the home team otherwise. A null argument returns false. A
     * field missing from the argument counts as a difference even when it is also missing here.
     * The first mismatch ends the loop.
     */
    public boolean isTeamDetailsEqual(TeamDetail teamDetailToCompareTo, boolean isVisitor) {
        boolean isEqual = false;
        TeamDetail teamDetailToCompareWith;

        if (isVisitor) {
            teamDetailToCompareWith = this.visitor;
        }
        else {
            teamDetailToCompareWith = this.home;
        }

        if (teamDetailToCompareTo != null && teamDetailToCompareWith != null) {
            isEqual = true;
            for (String teamField : TeamDetail.COMPARE_STATISTICS) {
                String compareToString = (String) teamDetailToCompareTo.getStatistics().get(teamField);
                if (compareToString == null || !compareToString.equals(teamDetailToCompareWith.getStatistics().get(teamField))) {
                    isEqual = false;
                    break;
                }
            }
        }

        return isEqual;
    }

    public void setLastMeeting(LastMeeting lastMeeting) {
        this.lastMeeting = lastMeeting;
    }

    public LastMeeting getLastMeeting() {
        return lastMeeting;
    }

    public String getPeriodString() {
        return getString("p");
    }

    /**
     * Maps period 0 to an empty string and 1 to 4 to Q1 to Q4. Any other value counts as overtime,
     * numbered as the parsed period minus four. For example, "6" gives 6 - 4 = 2 and "OT2", and
     * "5" gives "OT1". A non-numeric value parses to 0, which clamps to 0 and gives plain "OT".
     */
    public String getFormattedPeriodString() {
        String period = getString("p");
        String formattedPeriod;
        if (period != null) {
            if ("0".equalsIgnoreCase(period)) {
                formattedPeriod = "";
            } else if ("1".equalsIgnoreCase(period)) {
                formattedPeriod = "Q1";
            } else if ("2".equalsIgnoreCase(period)) {
                formattedPeriod = "Q2";
            } else if ("3".equalsIgnoreCase(period)) {
                formattedPeriod = "Q3";
            } else if ("4".equalsIgnoreCase(period)) {
                formattedPeriod = "Q4";
            } else {
                int otValue = Math.max(0, this.getPeriod() - 4);
                formattedPeriod = otValue > 0 ? "OT" + otValue : "OT";
            }
        } else {
            // Reached only when the period is null, so the result is null.
            formattedPeriod = this.getString("p");
        }

        return formattedPeriod;
    }

    /**
     * Picks the feed refresh interval from the next URL. A null or empty URL gives 900 seconds.
     * Otherwise the markers are tried in the order /5s, /10s, /30s, /15m, and the first one found
     * wins, giving 5, 10, 30 or 900 seconds. A URL with none of them gives 3600. For example, a
     * next URL containing "/10s" yields 10.
     */
    public int getFeedExpiryInSecondsFromNextURL() {
        int expiryInSeconds;
        String nextURL = getNextUrl();
        if (nextURL == null || nextURL.length() == 0) {
            expiryInSeconds = 15 * 60;
        } else {
            int index = -1;

            index = nextURL.indexOf(FIVE_SECONDS_STRING);
            if (-1 < index) {
                expiryInSeconds = 5;
            } else {
                index = nextURL.indexOf(TEN_SECONDS_STRING);
                if (-1 < index) {
                    expiryInSeconds = 10;
                } else {
                    index = nextURL.indexOf(THIRTY_SECONDS_STRING);
                    if (-1 < index) {
                        expiryInSeconds = 30;
                    } else {
                        index = nextURL.indexOf(FIFTEEN_MINUTES_STRING);
                        if (-1 < index) {
                            expiryInSeconds = 15 * 60;
                        } else {
                            expiryInSeconds = 60 * 60;
                        }
                    }
                }
            }

        }

        return expiryInSeconds;
    }

    public TeamInfo getAwayTeamInfo() {
        return getAwayTeamInfo(false);
    }

    public TeamInfo getHomeTeamInfo() {
        return getHomeTeamInfo(false);
    }

    /**
     * Looks up the static team resources by the visitor's abbreviation and passes the replacement
     * flag through unchanged; the no-argument overloads above pass false.
     */
    public TeamInfo getAwayTeamInfo(boolean shouldDoHistoricalReplacement) {
        TeamInfo teamInfo = null;
        if (visitor != null) {
            Logger.d("nba-lock Game Detail getting away team info, abbr=" + visitor.getTeamAbbr());
            teamInfo = LibraryUtilities.getTeamResources().get(visitor.getTeamAbbr(), shouldDoHistoricalReplacement);
        }
        return teamInfo;
    }

    /**
     * Same lookup as the away version, keyed by the home team's abbreviation.
     */
    public TeamInfo getHomeTeamInfo(boolean shouldDoHistoricalReplacement) {
        TeamInfo teamInfo = null;
        if (home != null) {
            Logger.d("nba-lock Game Detail getting away team info, abbr=" + home.getTeamAbbr());
            teamInfo = LibraryUtilities.getTeamResources().get(home.getTeamAbbr(), shouldDoHistoricalReplacement);
        }
        return teamInfo;
    }

    /**
     * Modify series string for home win after final
     * @return modified series string
     */
    public String getSeriesStringForFinal() {
        String abbrSeriesString;

        if (lastMeeting != null) {

            // Starts from the shortened series text, such as "ABC 2-1" or "TIED 1-1"; this value
            // is returned unchanged whenever a guard below fails.
            abbrSeriesString = getSeriesStringWithTeamCode();

            if (home != null 
                    && home.getTeamAbbr() != null
                    && visitor != null
                    && abbrSeriesString != null 
                    && abbrSeriesString.length() >= 3) {

                // Splits "ABC 2-1" into the leading team code "ABC" and the wins text "2-1"; when
                // there is only one token, it is used as both.
                String[] splitSeriesStatus = abbrSeriesString.split(" ");
                if (splitSeriesStatus != null && splitSeriesStatus.length > 0) {
                    String teamCode = splitSeriesStatus[0];
                    String modifiedSeriesInfo = splitSeriesStatus.length >= 2 ? splitSeriesStatus[1] : splitSeriesStatus[0];

                    if (modifiedSeriesInfo == null) {
                        modifiedSeriesInfo = "";
                    }

                    // Only a two-number result such as "2-1" is adjusted; anything else keeps the
                    // shortened text.
                    String[] splitSeriesScores = modifiedSeriesInfo.split("-");
                    if (splitSeriesScores.length == 2) {
                        int awayWins = 0;
                        int homeWins = 0;

                        try {
                            // The first number belongs to the team named in the text. When that
                            // team is not the home team (including "TIED"), the numbers go to home
                            // and visitor the other way round, which gives the same counts for a
                            // tie.
                            if (home.getTeamAbbr().equalsIgnoreCase(teamCode)) {
                                homeWins = Integer.parseInt(splitSeriesScores[0]);
                                awayWins = Integer.parseInt(splitSeriesScores[1]);
                            }
                            else {
                                homeWins = Integer.parseInt(splitSeriesScores[1]);
                                awayWins = Integer.parseInt(splitSeriesScores[0]);
                            }

                            // Adds this game to the series: a higher home final score credits the
                            // home team, and anything else, including equal scores, credits the
                            // visitor. For example, a home team ABC leading 2-1 becomes 3-1 if it
                            // wins and 2-2 if it loses.
                            if (Integer.parseInt(home.getScore()) > Integer.parseInt(visitor.getScore())) {
                                homeWins++;
                            }
                            else {
                                awayWins++;
                            }

                            // The leader's abbreviation comes first, followed by its own wins, so
                            // the example above gives "ABC 3-1" for the home win and "TIED 2-2"
                            // for the loss.
                            abbrSeriesString = homeWins > awayWins ? home.getTeamAbbr() + ' ' + homeWins + "-" + awayWins
                                    : awayWins > homeWins ? visitor.getTeamAbbr() + ' ' + awayWins + "-" + homeWins
                                    : TIED_SERIES_STRING + ' ' + awayWins + "-" + homeWins;
                        }
                        catch (NumberFormatException nfException) {
                            // A non-numeric series count or team score falls back to the shortened
                            // text without this game's result.
                            abbrSeriesString = getSeriesStringWithTeamCode();
                        }
                    }
                }
            }
        }
        else {
            abbrSeriesString = getSeriesStringWithTeamCode();
        }

        return abbrSeriesString;
    }

    /**
     * Shortens the last meeting's series text to a team code and record; for example, "ABC leads
     * series 2-1" becomes "ABC 2-1". Returns the empty string when there is no last meeting, and
     * null when it has no series text.
     */
    public String getSeriesStringWithTeamCode() {
        String series = "";

        if (lastMeeting != null) {
            series = lastMeeting.getSeriesInfo();
            if (series != null) {
                // "Series tied at" must be replaced before "Series tied"; in the other order,
                // "Series tied at 1-1" would become "TIED at 1-1".
                series = series.replace("Series tied at", TIED_SERIES_STRING);
                series = series.replace("Series tied", TIED_SERIES_STRING);
                series = series.replace("leads series ", "");
                series = series.replace("wins series ", "");
            }
        }

        return series;
    }

    public void setIsPlayoffGame(boolean isPlayoffGame) {
        Logger.d("nba-lock Game Detail model setting is playoff game=" + isPlayoffGame);
        this.isPlayoffGame = isPlayoffGame;
    }

    public boolean isPlayoffGame() {
        return isPlayoffGame;
    }

    public void setDateForUpcomingCountdown(Calendar dateForUpcomingCountdown) {
        this.dateForUpcomingCountdown = dateForUpcomingCountdown;
    }

    public Calendar getDateForUpcomingCountdown() {
        return dateForUpcomingCountdown;
    }

    /**
     * Formats the countdown date as the full US English month name, a space and the day of the
     * month, or returns the empty string when no date is set.
     */
    public String getGameDateString() {
        return dateForUpcomingCountdown != null
                ? dateForUpcomingCountdown.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " "
                        + dateForUpcomingCountdown.get(Calendar.DATE)
                : "";
    }
}
