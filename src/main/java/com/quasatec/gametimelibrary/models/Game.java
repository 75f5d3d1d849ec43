package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.GameStateUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Data structure to store Game.
 */
public class Game extends ApiModel implements Parcelable {

    private static final long serialVersionUID = -4087936762780898680L;

    private static final String TWO = "2";
    private static final String FINAL = "FINAL";
    private static final String Q1 = "Q1";
    private static final String HALF = "HALF";
    private static final String TWELVE_MINUTES = "12:00";
    private static final String ZERO_MINUTES = "0:00";
    private static final String DAY_OF_WEEK_MONTH_FORMAT = "EEEE, MMM. d";
    private static final String MONTH_DAY_FORMAT = "MM/dd";
    private static final String HOUR_MIN_TIME_ZONE_FORMAT = "h:mmaa zz";
    private static final String FINALS_PLAYOFF_ID = "40";
    private static final String EASTERN_CONFERENCE_FINALS_PLAYOFF_ID = "30";
    private static final String WESTERN_CONFERENCE_FINALS_PLAYOFF_ID = "31";
    private static final String SPH = "SPH";
    private static final String RKE = "RKE";
    private static final String SLASH = "  /  ";
    private static final String ZERO = "0";
    private static final String SERIES = " series";
    private static final String WINS = "wins";

    private static final String _001 = "001";
    private static final String _002 = "002";
    private static final String _003 = "003";
    private static final String _004 = "004";

    private static final String LP = "LP";

    /**
     * All star Sunday game ID, read from the master config. This is used to determine if the
     * game is an All Star Sunday game.
     */
    private static final String ALL_STAR_GAME_ID = MasterConfig.getInstance().getAllStarGameID();

    /**
     * Rising Stars game id, read from the master config. This is used to determine if the game
     * is a rising stars game.
     */
    private static final String RISING_STARS_GAME_ID = MasterConfig.getInstance().getRisingStarGameID();

    private Calendar date;
    private Calendar dateForUpcomingCountdown;
    private String dateString;
    private String dateStringWithShortYear;
    private String dateStringWithoutYear;
    private GameStatus gameStatus = null;
    private String series;
    private String gameNumber;
    private String seriesId;
    private boolean firstElement;
    private boolean allStarGame = false;

    private Team away;
    private Team home;
    private Broadcaster broadcaster;
    private LeaguePassIndicator leaguePassIndicator;
    private HomeLeaguePassIndicator homeLeaguePassIndicator;
    private AwayLeaguePassIndicator awayLeaguePassIndicator;
    private CondensedLeaguePassIndicator condensedLeaguePassIndicator;

    public Game() {
        this.setAttributeKeys(AttributeKeys.GAME);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving or adding a field on one
     * side only shifts every later read.
     */
    public Game(Parcel source) {
        ClassLoader currClassLoader = getClass().getClassLoader();
        allStarGame = readBooleanFromParcel(source);
        away = source.readParcelable(currClassLoader);
        // Goes through the setter, so a null broadcaster comes back as an empty Broadcaster. The
        // away and home teams are assigned directly and stay null if they were written as null.
        setBroadcaster((Broadcaster) source.readParcelable(currClassLoader));
        long dateInMillis = source.readLong();
        // A value of 0 or less is read as "no date", so date stays null. An epoch-or-earlier time
        // cannot round-trip.
        if (dateInMillis > 0) {
            Date dateFromSource = new Date(dateInMillis);
            date = Calendar.getInstance();
            date.setTime(dateFromSource);
        }
        dateString = CalendarUtilities.getDateString(date);
        firstElement = readBooleanFromParcel(source);
        gameNumber = source.readString();
        String gameStatusStr = source.readString();
        if (gameStatusStr != null) {
            // valueOf on the written name(), so renaming a GameStatus constant breaks reading an
            // already written parcel. valueOf throws on an unknown name.
            gameStatus = GameStatus.valueOf(gameStatusStr);
        }
        home = source.readParcelable(currClassLoader);
        series = source.readString();
        seriesId = source.readString();
        leaguePassIndicator = source.readParcelable(currClassLoader);
        homeLeaguePassIndicator = source.readParcelable(currClassLoader);
        awayLeaguePassIndicator = source.readParcelable(currClassLoader);
        condensedLeaguePassIndicator = source.readParcelable(currClassLoader);
        source.readMap(map, getClass().getClassLoader());
    }

    public boolean readBooleanFromParcel(Parcel source) {
        // Only 1 reads as true; any other int reads as false.
        return source.readInt() == 1;
    }

    public void writeBooleanToParcel(boolean boolValue, Parcel source) {
        source.writeInt(boolValue ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor read for read. Booleans go as 1/0 and
        // a null date goes as 0. The countdown date and the extra date strings are not written, so
        // they come back unset.
        writeBooleanToParcel(allStarGame, dest);
        dest.writeParcelable(away, flags);
        dest.writeParcelable(broadcaster, flags);
        dest.writeLong(date != null ? date.getTimeInMillis() : 0);
        writeBooleanToParcel(firstElement, dest);
        dest.writeString(gameNumber);
        dest.writeString(gameStatus != null ? gameStatus.name() : null);
        dest.writeParcelable(home, flags);
        dest.writeString(series);
        dest.writeString(seriesId);
        dest.writeParcelable(leaguePassIndicator, flags);
        dest.writeParcelable(homeLeaguePassIndicator, flags);
        dest.writeParcelable(awayLeaguePassIndicator, flags);
        dest.writeParcelable(condensedLeaguePassIndicator, flags);
        dest.writeMap(map);
    }

    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    public enum GameType {
        REGULAR,
        ALL_STAR,
        PLAYOFFS
    }

    /**
     * Derives the state from the "st" string and the date, but only when no state is set yet. Only
     * isFinal, isLive and isScheduled call this. getGameState and the switches that use it read
     * the raw field.
     */
    private void ensureGameStatusIsInitialised() {
        if (gameStatus == null) {
            this.setGameState(GameStateUtilities.determineGameState(this.getGameStatusString(), date));
        }
    }

    /**
     * Gets the Away {@link Team}
     *
     * @return Away {@link Team}
     */
    public Team getAwayTeam() {
        return away;
    }

    /**
     * Gets the Away team score.
     *
     * @return Away team score
     */
    public String getAwayTeamScore() {
        // Empty for scheduled games or a missing team. A null state still returns the stored
        // score.
        return getGameState() != GameStatus.SCHEDULED && getAwayTeam() != null ? getAwayTeam().getString("s") : "";
    }

    /**
     * League pass is blocked for preseason games.
     *
     * @return
     */
    private boolean isBlockingLeaguePass() {
        return (isPreseasonGame());
    }

    /**
     * League pass is available unless this is a summer league game outside the summer league app.
     *
     * @return
     */
    private boolean ifSummerLeagueGameIsLPAvailable() {
        return (!isSummerLeagueGame() || Library.isForSummerLeagueApp());
    }

    /**
     * Gets Game Number
     *
     * @return Game Number
     */
    public String getGameNumber() {
        return gameNumber;
    }

    /**
     * Sets Game Number
     */
    public void setGameNumber(String gameNumber) {
        this.gameNumber = gameNumber;
    }

    /**
     * Gets the Broadcaster
     *
     * @return Broadcaster
     */
    public Broadcaster getBroadcaster() {
        return broadcaster;
    }

    /**
     * Gets an abbreviation for the Broadcaster. This only applies to LeaguePass games. Otherwise
     * we will return the actual broadcaster name.
     *
     * @param isPortrait - Whether the function returns portrait string or not so it can be ellipsed.
     * @return
     */
    public String getBroadcasterString(boolean isPortrait) {
        String broadcasterString;
        // League pass games show no broadcaster when preseason or in the summer league app.
        // broadcaster is non-null only after setBroadcaster or unparcelling; the no-arg
        // constructor leaves it null.
        if (isLeaguePass() && (isBlockingLeaguePass() || Library.isForSummerLeagueApp())) {
            broadcasterString = "";
        } else {
            broadcasterString = broadcaster.toString();
            if (broadcasterString != null && broadcasterString.toUpperCase().startsWith("LEAGUE PASS")) {
                // Any name starting with "LEAGUE PASS", in any case, collapses to "LP" in portrait
                // or "LEAGUE PASS" otherwise.
                broadcasterString = isPortrait ? LP : "LEAGUE PASS";
            }
        }
        return broadcasterString;
    }

    /**
     * Gets the broadcaster name without any formatting for an accurate logo url if needed.
     * @return broadcaster for the given game
     */
    public String getBroadcasterNameForLogoURL(){
        String broadcastString = broadcaster.toString();
        // Unlike getBroadcasterString, only an exact (case-insensitive) "LEAGUE PASS" is shortened
        // to "LP" here.
        if (broadcastString.equalsIgnoreCase("LEAGUE PASS")) {
            broadcastString = LP;
        }
        return broadcastString;
    }


    /**
     * Get LeaguePass Indicator object
     *
     * @return
     */
    public LeaguePassIndicator getLeaguePassIndicator() {
        return leaguePassIndicator;
    }

    /**
     * Gets the Away LeaguePass Indicator
     *
     * @return
     */
    public AwayLeaguePassIndicator getAwayLeaguePassIndicator() {
        return awayLeaguePassIndicator;
    }

    /**
     * Gets the Home LeaguePass Indicator
     *
     * @return
     */
    public HomeLeaguePassIndicator getHomeLeaguePassIndicator() {
        return homeLeaguePassIndicator;
    }

    /**
     * Gets the Condensed LeaguePass Indicator
     *
     * @return
     */
    public CondensedLeaguePassIndicator getCondensedLeaguePassIndicator() {
        return condensedLeaguePassIndicator;
    }

    /**
     * Gets the home archive offset.
     *
     * @return
     */
    public String getHomeArchiveOffset() {
        // Falls back to "0" when there is no home indicator.
        return getHomeLeaguePassIndicator() != null ? getHomeLeaguePassIndicator().getArchiveOffset() : ZERO;
    }

    /**
     * Gets the away archive offset.
     *
     * @return
     */
    public String getAwayArchiveOffset() {
        // Falls back to "0" when there is no away indicator.
        return getAwayLeaguePassIndicator() != null ? getAwayLeaguePassIndicator().getArchiveOffset() : ZERO;
    }


    /**
     * Returns true if leaguepass is available for a given game. <br>
     * <p>
     * League pass is available when the indicator flags it as available, <br>
     * league pass is not blocked for the game, the game is not blacked out <br>
     * and summer league restrictions allow it. <br>
     *
     * @return Boolean if leaguepass is available.
     */
    public boolean isLeaguePassBroadcastAvailable() {
        // All five conditions must hold. A null indicator short-circuits to false before any
        // blackout lookup.
        return (getLeaguePassIndicator() != null && getLeaguePassIndicator().isLeaguePassAvailable() &&
                !isBlockingLeaguePass() && !isBlackedOut() && ifSummerLeagueGameIsLPAvailable());
    }

    /**
     * Returns true if LeaguePass is the current broadcaster
     *
     * @return Boolean if leaguepass is current broadcaster of game.
     */
    public boolean isLeaguePass() {
        return broadcaster.isLeaguePass();
    }

    /**
     * Returns true if the archived video is available for one of the teams.
     *
     * @return
     */
    public boolean isArchivedVideoAvailable() {
        return isArchivedVideoAvailableForAway() || isArchivedVideoAvailableForHome() || isArchivedVideoAvailableForCondensed();
    }

    /**
     * Returns true if the away archived video is available.
     *
     * @return
     */
    public boolean isArchivedVideoAvailableForAway() {
        return getAwayLeaguePassIndicator() != null
                && getAwayLeaguePassIndicator().isArchiveAvailable()
                && (!isBlackedOut() || shouldTWCDeepLinkForLALakers());
    }

    /**
     * Returns true if the home archived video is available
     *
     * @return
     */
    public boolean isArchivedVideoAvailableForHome() {
        return getHomeLeaguePassIndicator() != null
                && getHomeLeaguePassIndicator().isArchiveAvailable()
                && !isBlackedOut();
    }

    /**
     * Returns true if the condensed archived video is available.
     *
     * @return
     */
    public boolean isArchivedVideoAvailableForCondensed() {
        return getCondensedLeaguePassIndicator() != null
                && getCondensedLeaguePassIndicator().isCondensedAvailable()
                && !isBlackedOut(true);
    }

    /**
     * Returns true if the stream on live is available for one of the teams.
     *
     * @return
     */
    public boolean isStreamOnLiveAvailable() {
        return isAwayStreamOnLiveAvailable() || isHomeStreamOnLiveAvailable();
    }

    /**
     * Returns true if stream on live is available for away team.
     *
     * @return
     */
    public boolean isAwayStreamOnLiveAvailable() {
        return getAwayLeaguePassIndicator() != null
                && getAwayLeaguePassIndicator().isLive()
                && MasterConfig.getInstance().getLiveVideo();
    }

    /**
     * Returns true if stream on live is available for home team.
     *
     * @return
     */
    public boolean isHomeStreamOnLiveAvailable() {
        return getHomeLeaguePassIndicator() != null
                && getHomeLeaguePassIndicator().isLive()
                && MasterConfig.getInstance().getLiveVideo();
    }

    /**
     * Get the away stream broadcaster
     *
     * @return String away broadcaster
     */
    public String getAwayStreamBroadcaster() {
        return getAwayLeaguePassIndicator() != null ? getAwayLeaguePassIndicator().getBroadcaster() : null;
    }

    /**
     * Get the home stream broadcaster
     *
     * @return String home broadcaster
     */
    public String getHomeStreamBroadcaster() {
        return getHomeLeaguePassIndicator() != null ? getHomeLeaguePassIndicator().getBroadcaster() : null;
    }

    /**
     * @return whether the game is blacked out for the user.
     */
    public boolean isBlackedOut() {
        return isBlackedOut(false);
    }

    /**
     * Calculates whether game should be blacked out or not based on user's location.
     *
     * @param shouldIgnoreTWCCheck
     * @return whether the game is blacked out for the user's region.
     */
    public boolean isBlackedOut(boolean shouldIgnoreTWCCheck) {

        // Without a league pass indicator the game is never blacked out. Because
        // shouldTWCDeepLinkForLALakers returns false, this reduces to the market lookup whatever
        // the flag.
        return (getLeaguePassIndicator() != null &&
                (shouldIgnoreTWCCheck || !shouldTWCDeepLinkForLALakers()))
                ? BlackoutManager.isBlackedOutForRegion(getLeaguePassIndicator().getMarkets()) : false;
    }

    /**
     * Whether a blacked out game should deep link to TWC. Always false.
     *
     * @return
     */
    public boolean shouldTWCDeepLinkForLALakers() {
        return false;
    }

    /**
     * Gets the game current period
     *
     * @return Game current period
     */
    public String getCurrentPeriod() {
        String period;
        // Same precondition as getStatus: gameStatus must be non-null here.
        switch (getGameState()) {
            case LIVE:
                // An empty period defaults to Q1; games played in halves show H instead of Q
                if (this.getString("p").length() == 0) {
                    period = Q1;
                } else {
                    period = this.getString("st");
                }
                // For example "Q2" becomes "H2".
                if (!period.equals(HALF) && isGamePlayedInHalves()) {
                    period = period.replace('Q', 'H');
                }
                break;
            default:
                period = "";
        }

        return period;
    }

    /**
     * Gets the date of the game
     *
     * @return Date of the game
     */
    public Calendar getDate() {
        return date;
    }

    /**
     * Gets the game id
     *
     * @return game id
     */
    public String getGameId() {
        return this.getString("i");
    }

    /**
     * Gets the game number
     *
     * @return game number
     */
    public String getSeriesGameNumber() {
        // The last character of the id. "0041300213" gives "3".
        return getGameId().substring(getGameId().length() - 1);
    }

    /**
     * @return is the last game in the series?
     */
    public boolean isLastGameInSeries() {
        // True once the series score text contains "wins".
        return getSeriesScore().indexOf(WINS) > -1;
    }

    /**
     * Gets the game state
     *
     * @return game state
     */
    public GameStatus getGameState() {
        return gameStatus;
    }

    /**
     * Gets the Home {@link Team}
     *
     * @return Home {@link Team}
     */
    public Team getHomeTeam() {
        return home;
    }

    /**
     * Gets the home team score
     *
     * @return a string representation of the home score
     */
    public String getHomeTeamScore() {
        // Empty for scheduled games or a missing team. A null state still returns the stored
        // score.
        return getGameState() != GameStatus.SCHEDULED && getHomeTeam() != null ? getHomeTeam().getString("s") : "";
    }

    /**
     * @return is the game needed?
     */
    public boolean isNeeded() {
        return !getString("is").equals("0");
    }

    /**
     * @return the matchup as away city@home city
     */
    public String getMatchup() {
        StringBuilder sb = new StringBuilder();
        LinkedHashMap<String, TeamInfo> teamResources = LibraryUtilities.getTeamResources();
        // Both team codes must exist in the team resources. A missing entry makes get return null
        // and the getCity call throws. The result reads like "CityA@CityB".
        sb.append(teamResources.get(away.getString("t")).getCity()).append('@')
                .append(teamResources.get(home.getString("t")).getCity());

        return sb.toString();
    }

    /**
     * Gets the remaining time in the period
     *
     * @return Remaining time in the period
     */
    public String getRemainingTime() {
        String remainingTimeString;
        // Same precondition as getStatus: gameStatus must be non-null here.
        switch (getGameState()) {
            case LIVE:
                remainingTimeString = this.getString("cl");
                // An empty clock while live falls back on the period. With no period it shows
                // "12:00", with period "2" it shows nothing, and any other period shows "0:00".
                if (remainingTimeString.length() == 0) {
                    String periodString = this.getString("p");
                    if (periodString.length() == 0) {
                        remainingTimeString = TWELVE_MINUTES;
                    } else {
                        if (periodString.equals(TWO)) {
                            remainingTimeString = "";
                        } else {
                            remainingTimeString = ZERO_MINUTES;
                        }
                    }
                }
                break;
            default:
                remainingTimeString = "";
        }
        return remainingTimeString;
    }

    /**
     * Gets the series
     *
     * @return Series
     */
    public String getSeries() {
        return series;
    }

    /**
     * Gets the series id
     *
     * @return Series Id
     */
    public String getSeriesId() {
        if (seriesId == null) {
            String gameId = getGameId();
            // Takes the two characters before the last one. For "0041300213" that gives "21". The
            // result is cached in seriesId, so a later id change is not reflected. Ids shorter
            // than 3 characters throw.
            int start = gameId.length() - 3;
            seriesId = gameId.substring(start, start + 2);
        }
        return seriesId;
    }

    /**
     * Gets the series score
     *
     * @return Series Score
     */
    public String getSeriesScore() {
        // Strips the " series" suffix. The remainder is what isLastGameInSeries searches for
        // "wins".
        return this.getString("ser").replace(SERIES, "");
    }

    /**
     * Gets the game status
     *
     * @return Status string
     */
    public String getStatus() {
        String status;
        // The state must already be set, directly or through isFinal/isLive/isScheduled. A switch
        // on a null enum throws NullPointerException.
        switch (getGameState()) {
            case FINAL:
                status = FINAL;
                break;
            case LIVE:
                String clock = this.getString("cl");
                status = getLiveStatusString(this.getGameStatusString(), clock, SLASH);
                break;
            case SCHEDULED:
                status = CalendarUtilities.formatDate(this.getGameStatusString());
                break;
            default:
                status = "";
        }
        return status;
    }

    /**
     * Pads the clock to m:ss before appending it after the spacer. "5" becomes "5:00", "5:3"
     * becomes "5:03", "5:" becomes "5:00", and "5:30" is unchanged. A null or blank clock returns
     * status untouched.
     */
    public static String getLiveStatusString(String status, String clockString, String spacer) {
        if (clockString != null) {
            clockString = clockString.trim();
        }

        if (!StringUtil.isEmpty(clockString)) {
            int colonPos = clockString.indexOf(':');
            if (colonPos == -1) {
                clockString += ":00";
            } else if (colonPos == clockString.length() - 2) {
                clockString = clockString.substring(0, colonPos + 1) + "0" + clockString.substring(colonPos + 1);
            } else if (clockString.length() > 0 && colonPos == clockString.length() - 1) {
                clockString += "00";
            }

            // The given spacer separates the status from the clock.
            status += spacer + clockString;
        }

        return status;
    }

    /**
     * Gets the date string ("Day of week, Month dd")
     *
     * @return Date string ("Day of week, Month dd")
     */
    public String getDateStringWithDayOfWeekMonthDate() {
        return (String) DateFormat.format(DAY_OF_WEEK_MONTH_FORMAT, date);
    }

    /**
     * Gets the date string ("mm/dd")
     *
     * @return Date string ("mm/dd")
     */
    public String getDateStringWithMonthDate() {
        return (String) DateFormat.format(MONTH_DAY_FORMAT, date);
    }

    /**
     * Gets the time string ("h:mmaa zz")
     *
     * @return Time string ("h:mmaa zz")
     */
    public String getTimeStringWithHourMinTimeZone() {
        return (String) DateFormat.format(HOUR_MIN_TIME_ZONE_FORMAT, date);
    }

    /**
     * Checks to see if the game is Final
     *
     * @return true if the game is final, false otherwise
     */
    public boolean isFinal() {
        ensureGameStatusIsInitialised();

        return this.gameStatus == GameStatus.FINAL;
    }

    /**
     * Checks if it first element
     *
     * @return true if the game is first element, false otherwise
     */
    public boolean isFirstElement() {
        return firstElement;
    }

    /**
     * Checks if the game is played in halves
     *
     * @return true if the game has 2 halves, false otherwise
     */
    public boolean isGamePlayedInHalves() {
        boolean isRisingStars = false;
        try {
            // Only the Rising Stars game is treated as played in halves.
            isRisingStars = getGameId().equals(RISING_STARS_GAME_ID) ? true : false;
        } catch (NumberFormatException e) {
            // treated as not played in halves
        }
        return isRisingStars;
    }

    /**
     * Is home team winning.
     *
     * @return boolean.
     */
    public boolean isHomeWinning() {
        // Both teams must be set. A tie counts as not winning.
        return getHomeTeam().intScore() > getAwayTeam().intScore();
    }

    /**
     * Checks to see if the game is live
     *
     * @return true if the game is live, false otherwise
     */
    public boolean isLive() {
        ensureGameStatusIsInitialised();

        return this.gameStatus == GameStatus.LIVE;
    }

    /**
     * Gets the game status string
     *
     * @return Game status string
     */
    public String getGameStatusString() {
        return getString("st");
    }

    private String getGameTypeId() {
        // The first three characters of the id, e.g. "004" for "0041300213". Ids shorter than 3
        // characters throw StringIndexOutOfBoundsException.
        return getGameId().substring(0, 3);
    }

    /**
     * Checks to see if the game is pre-season
     *
     * @return true if the game is pre-season, false otherwise
     */
    public boolean isPreseasonGame() {
        // Forced false in the summer league app, so preseason blocking never applies there.
        return Library.isForSummerLeagueApp() ? false : getGameTypeId().equals(_001); //Pre-season
    }

    /**
     * Checks to see if the game is regular season
     *
     * @return true if the game is regular season, false otherwise
     */
    public boolean isRegularSeasonGame() {
        Logger.i("GameTypeId: " + getGameTypeId());
        return getGameTypeId().equals(_002); //Regular season
    }

    /**
     * Checks to see if the game is all star
     *
     * @return true if the game is all star, false otherwise
     */
    public boolean isAllStarGame() {
        // Forced false in the summer league app. isAllStarSaturdayCompetition is then false too.
        return Library.isForSummerLeagueApp() ? false : getGameTypeId().equals(_003); //All-star
    }

    /**
     * Checks to see if the game is playoff
     *
     * @return true if the game is playoff, false otherwise
     */
    public boolean isPlayoffGame() {
        return getGameTypeId().equals(_004); //Playoffs
    }

    /**
     * Checks whether the game is final or conference finals
     *
     * @return true if the game is final or conference finals, false otherwise
     */
    public boolean isFinalOrConferenceFinalGame() {
        return isFinalsPlayoffGame() || isConferenceFinalsPlayoffGame();
    }

    /**
     * Checks to see if the game is rising stars
     *
     * @return true if the game is a rising stars game, false otherwise
     */
    public boolean isRisingStarsGame() {
        return this.getGameId().equals(RISING_STARS_GAME_ID);
    }

    /**
     * Checks to see if the game is the all star Sunday game
     *
     * @return true if the game is the all star Sunday game, false otherwise
     */
    public boolean isAllStarSundayGame() {
        return this.getGameId().equals(ALL_STAR_GAME_ID);
    }

    /**
     * Is all star saturday competition boolean.
     *
     * @return the boolean
     */
    public boolean isAllStarSaturdayCompetition() {
        return isAllStarGame() && !isAllStarSundayGame();
    }

    /**
     * Checks to see if the game is summer league game
     *
     * @return true if the game is a summer league game, false otherwise
     */
    private boolean isSummerLeagueGame() {
        boolean result = true;
        if (!Library.isForSummerLeagueApp()) {
            String id = getGameTypeId();
            // Outside the summer league app, a game counts as summer league only when its type id
            // starts with "14" or "15". Inside that app every game counts.
            if (!(id.charAt(0) == '1' && (id.charAt(1) == '4' || (id.charAt(1) == '5')))) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Checks whether the game is a finals playoff game
     *
     * @return true if the game is a finals playoff game, false otherwise
     */
    public boolean isFinalsPlayoffGame() {
        return isPlayoffGame() && getPlayoffSeriesID().equals(FINALS_PLAYOFF_ID);
    }

    /**
     * Checks whether the game is conference finals playoff game
     *
     * @return true if the game is conference finals playoff game, false otherwise
     */
    public boolean isConferenceFinalsPlayoffGame() {
        return isEasternConferenceFinalsPlayoffGame() || isWesternConferenceFinalsPlayoffGame();
    }

    /**
     * Checks whether the game is eastern conference finals playoff game
     *
     * @return true if the game is eastern conference finals playoff game, false otherwise
     */
    public boolean isEasternConferenceFinalsPlayoffGame() {
        return isPlayoffGame() && getPlayoffSeriesID().equals(EASTERN_CONFERENCE_FINALS_PLAYOFF_ID);
    }

    /**
     * Checks whether the game is western conference finals playoff game
     *
     * @return true if the game is western conference finals playoff game, false otherwise
     */
    public boolean isWesternConferenceFinalsPlayoffGame() {
        return isPlayoffGame() && getPlayoffSeriesID().equals(WESTERN_CONFERENCE_FINALS_PLAYOFF_ID);
    }

    /**
     * Returns Play off Series ID
     *
     * @return game playoff series ID
     */
    private String getPlayoffSeriesID() {
        // Only a 10-character id has a series part, taken from characters 7 and 8. For
        // "0041300213" that is "21". Other ids give "", which matches none of the finals ids.
        return (getGameId() != null && getGameId().length() == 10) ? getGameId().substring(7, 9) : "";
    }

    /**
     * Checks if audio enabled
     *
     * @return true if the audio is enabled, false otherwise
     */
    public boolean isAudioEnabled() {
        return isLive() && !isSummerLeagueGame();
    }


    /**
     * Checks if video highlights enabled
     *
     * @return true if the video highlights are enabled, false otherwise
     */
    public boolean isVideoHighlightsEnabled() {
        return !isScheduled();
    }

    /**
     * Checks whether Preview button should be display
     *
     * @return true if the game has preview
     */
    public boolean hasPreview() {
        return !isSummerLeagueGame();
    }

    /**
     * Checks to see if the game is scheduled
     *
     * @return true if the game is scheduled, false otherwise
     */
    public boolean isScheduled() {
        ensureGameStatusIsInitialised();

        return this.gameStatus == GameStatus.SCHEDULED;
    }

    /**
     * Sets the Away {@link Team}
     */
    public void setAwayTeam(Team team) {
        // A null team is replaced by an empty Team, so after this setter away is never null.
        this.away = team == null ? new Team() : team;
    }

    /**
     * Sets the Broadcaster
     */
    public void setBroadcaster(Broadcaster broadcaster) {
        // A null broadcaster is replaced by an empty Broadcaster, so isLeaguePass and the
        // broadcaster string calls do not see null after this.
        this.broadcaster = broadcaster == null ? new Broadcaster() : broadcaster;
    }

    /***
     * Sets the LeaguePass Indicator for the game.
     * @param lp - LeaguePassIndicator object for the game
     */
    public void setLeaguePassIndicator(LeaguePassIndicator lp) {
        leaguePassIndicator = lp;
    }

    /***
     * Sets the AwayLeaguePass Indicator for the game.
     * @param awayLp - AwayLeaguePassIndicator object for the game
     */
    public void setAwayLeaguePassIndicator(AwayLeaguePassIndicator awayLp) {
        this.awayLeaguePassIndicator = awayLp;
    }

    /***
     * Sets the HomeLeaguePass Indicator for the game.
     * @param homeLp - HomeLeaguePassIndicator object for the game
     */
    public void setHomeLeaguePassIndicator(HomeLeaguePassIndicator homeLp) {
        homeLeaguePassIndicator = homeLp;
    }

    /***
     * Sets the CondensedLeaguePass Indicator for the game.
     * @param condensedLp - CondensedLeaguePassIndicator object for the game
     */
    public void setCondensedLeaguePassIndicator(CondensedLeaguePassIndicator condensedLp) {
        condensedLeaguePassIndicator = condensedLp;
    }

    /**
     * Sets date
     */
    public void setDate(Calendar date) {
        this.date = date;
    }

    /**
     * Sets first element
     */
    public void setFirstElement(boolean firstElement) {
        this.firstElement = firstElement;
    }

    /**
     * Sets game state
     */
    public void setGameState(GameStatus gamestate) {
        this.gameStatus = gamestate;
    }

    /**
     * Sets the Home {@link Team}
     */
    public void setHomeTeam(Team home) {
        // A null team is replaced by an empty Team, so after this setter home is never null.
        this.home = home == null ? new Team() : home;
    }

    /**
     * Sets series
     */
    public void setSeries(String series) {
        this.series = series;
    }

    /**
     * Sets series id
     */
    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Game) {
            Game game = (Game) obj;
            // Two games are equal only when the id and the rendered status both match. The same
            // game before and after a state change compares unequal. getStatus needs gameStatus
            // set on both objects.
            if (this.getGameId().equals(game.getGameId()) && this.getStatus().equals(game.getStatus())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks if a game is an all star weekend game?
     *
     * @return
     */
    public boolean isAllStarWeekendGame() {
        String gameId = this.getGameId();
        return (gameId.equals(RISING_STARS_GAME_ID) || gameId.equals(ALL_STAR_GAME_ID));
    }

    /**
     * Checks if the game is valid
     *
     * @return
     */
    public boolean isValid() {
        // Also depends on gameStatus being set, since getStatus switches on it.
        return this.getStatus() != null && this.getStatus().length() > 0;
    }

    /**
     * Returns the period in integer form if possible. If not, defaults to period 0.
     *
     * @return integer of period
     */
    public int getPeriodAsInteger() {
        int period = 0;
        try {
            // A missing or non-numeric "p" gives 0, which never counts as overtime.
            period = Integer.parseInt(this.getString("p"));
        } catch (NumberFormatException e) {
            Logger.e("Cannot convert period in feed into integer! Defaulting to 0");
        }
        return period;
    }

    /**
     * Returns true if game is in overtime
     *
     * @return boolean if game is in overtime
     */
    public boolean isOvertime() {

        int period = getPeriodAsInteger();

        return (isRisingStarsGame() && period > 2) || period > 4;
    }

    /**
     * Gets the current overtime value as a string
     *
     * @return the current overtime string ("" for no overtime, otherwise the number of overtime periods)
     */
    private String getCurrentOvertimeString() {
        // Rising Stars counts overtime past period 2 and other games past period 4. Period 6 gives
        // "2" (" - OT2"), and Rising Stars period 3 gives "1".
        return isOvertime() ? (isRisingStarsGame() ? String.valueOf(getPeriodAsInteger() - 2) : String.valueOf(getPeriodAsInteger() - 4)) : "";
    }

    /**
     * Returns a well formatted display string for the current overtime period or empty if not in overtime
     *
     * @return a well formatted display string for the current overtime period or empty if not in overtime
     */
    public String getFormattedOvertimeStringIfApplicable() {
        String overtimePeriods = this.getCurrentOvertimeString();
        return StringUtilities.nonEmptyString(overtimePeriods) ? " - OT" + overtimePeriods : "";
    }

    /**
     * Separate from date and not parcelled; set and read only through this pair.
     */
    public void setDateForUpcomingCountdownSportslock(Calendar dateForUpcomingCountdown) {
        this.dateForUpcomingCountdown = dateForUpcomingCountdown;
    }

    public Calendar getDateForUpcomingCountdownSportslock() {
        return dateForUpcomingCountdown;
    }

}
