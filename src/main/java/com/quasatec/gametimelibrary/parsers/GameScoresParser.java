/*
 * Parses a scores XML feed into a GamesList and wraps it for caching. The list is a Seri or a
 * DailyScores, depending on which container tag appears. The two-argument parse sets up a pull
 * parser and hands the walk to createGamesList. It swaps in an empty DailyScores model when setup
 * fails, the walk fails or any game reports itself invalid. The walk keeps running state across
 * events: the current container, its date and series id, the last game, and whether it is inside
 * an lp section. This lets each child tag attach to the most recent game. On request, scheduled
 * games also get a start-time calendar in Eastern time.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AwayLeaguePassIndicator;
import com.quasatec.gametimelibrary.models.Broadcaster;
import com.quasatec.gametimelibrary.models.CondensedLeaguePassIndicator;
import com.quasatec.gametimelibrary.models.DailyScores;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.HomeLeaguePassIndicator;
import com.quasatec.gametimelibrary.models.LeaguePassIndicator;
import com.quasatec.gametimelibrary.models.Seri;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.GameStateUtilities;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GameScoresParser extends CachableModelParser {

    /***
     * Method parses game scores.
     * @param inputStream
     * @param isForSportsLock
     * @return Model containing game scores updates.
     */
    public CachableModel<GamesList> parse(InputStream inputStream, boolean isForSportsLock) {
        XmlPullParser parser;
        try {
            parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
        } catch (XmlPullParserException e) {
            Logger.e("Could not parse games", e);
            // Callers never get null from this method. Setup errors, walk failures and invalid
            // games all return the no-games model instead.
            return createNoGames();
        }

        final GamesList gamesList = createGamesList(parser, isForSportsLock);
        if (gamesList != null) {
            final List<Game> games = gamesList.getGameList();
            // A single invalid game discards the whole list, not just that one game.
            for (final Game game : games) {
                if (!game.isValid()) {
                    return createNoGames();
                }
            }
            return new CachableModel<>(gamesList);
        } else {
            return createNoGames();
        }
    }

    @Override
    public CachableModel<GamesList> parse(InputStream inputStream) {
        // The single-argument override always skips the sportslock start-time calculation.
        return parse(inputStream, false);
    }

    /**
     * Creates a empty model to represent no games.
     */
    private CachableModel<GamesList> createNoGames() {
        // A freshly built DailyScores represents "no games", so callers get a model object rather
        // than null.
        return new CachableModel<>(new DailyScores());
    }

    /**
     * @param parser A XmlPullPerser that points to where the parsing should begin
     * @param isForSportsLock
     * @return Returns a GamesList containing the games that are parsed out of the given parser
     */
    private static GamesList createGamesList(XmlPullParser parser, boolean isForSportsLock) {
        // model and games are replaced whenever a new container tag starts. If the feed holds
        // several containers, only the last container object is returned.
        GamesList model = null;
        List<Game> games = null;
        try {
            int event = parser.getEventType();
            String currentDate = null;
            String seriesId = null;
            Game game = null;
            // True between an lp start tag and its end tag. While it is set, v and h tags are read
            // as league-pass indicators instead of teams.
            boolean isPartOfLPSectionFlag = false;

            while (event != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();

                switch (event) {
                case XmlPullParser.START_TAG:
                    if (tagIsNewSeriesObject(name)) {
                        model = new Seri();
                        games = model.getGameList();
                        ApiModel.getAllAttributesForApiModel(parser, model);
                        // seriesId is never reset by later container tags. Every game that follows
                        // a seri tag receives this id, even under a later ds or gs.
                        seriesId = model.getString("id");
                    } else if (tagIsNewModel(name, game)) {
                        // Reached for ds and gs tags, and for an lp tag only while no game has
                        // been seen yet. Such an lp opens a container and never sets the
                        // league-pass flag, because this branch is tested before tagIsLeaguePass.
                        model = new DailyScores();
                        games = model.getGameList();
                        ApiModel.getAllAttributesForApiModel(parser, model);
                        // A missing or empty d here makes each game fall back to its own d
                        // attribute in configureAndAddNewGame.
                        currentDate = model.getString("d");
                    } else if (tagIsGame(name)) {
                        // If no container tag came first, games is still null. The add then
                        // throws, the walk returns null, and parse falls back to no games.
                        game = configureAndAddNewGame(parser, games, currentDate, isForSportsLock);
                        if (seriesId != null) {
                            game.setSeriesId(seriesId);
                        }

                    } else if (tagIsVisitorTeam(name)) {
                        if (isPartOfLPSectionFlag) {
                            AwayLeaguePassIndicator awayLeaguePassIndicator = createAwayLeaguePassIndicatorWithAttributes(parser);
                            game.setAwayLeaguePassIndicator(awayLeaguePassIndicator);
                        } else {
                            Team team = createTeamWithAttributes(parser);
                            game.setAwayTeam(team);
                        }
                    } else if (tagIsHomeTeam(name)) {
                        if (isPartOfLPSectionFlag) {
                            HomeLeaguePassIndicator homeLeaguePassIndicator = createHomeLeaguePassIndicatorWithAttributes(parser);
                            game.setHomeLeaguePassIndicator(homeLeaguePassIndicator);
                        } else {
                            Team team = createTeamWithAttributes(parser);
                            game.setHomeTeam(team);
                        }
                    } else if (tagIsCondensed(name)) {
                        CondensedLeaguePassIndicator condensedLeaguePassIndicator = createCondensedLeaguePassIndicatorWithAttributes(parser);
                        game.setCondensedLeaguePassIndicator(condensedLeaguePassIndicator);
                    } else if (tagIsBroadcasters(name)) {
                        Broadcaster broadcaster = createBroadcasterWithAttributes(parser);
                        game.setBroadcaster(broadcaster);
                    } else if (tagIsLeaguePass(name)) {
                        // The flag is set here, before the v and h child tags arrive as later
                        // events, so those tags reach the indicator setters rather than the team
                        // setters.
                        isPartOfLPSectionFlag = true;
                        LeaguePassIndicator lpIndicator = createLeaguePassIndicatorWithAttributes(parser);
                        game.setLeaguePassIndicator(lpIndicator);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // END_TAG events also report the tag name, so the flag clears when the
                    // matching lp closes.
                    if (tagIsLeaguePass(name)) {
                        isPartOfLPSectionFlag = false;
                    }
                    break;

                default:
                    break;
                }
                event = parser.next();
            }

        } catch (Exception e) {
            // Any exception, including a child tag arriving before any game, abandons everything
            // parsed so far.
            e.printStackTrace();
            return null;
        }

        return model;
    }

    /***
     * Builds out new game based on attributes.
     */
    private static Game configureAndAddNewGame(XmlPullParser parser, List<Game> games, String currentDate, boolean isForSportsLock){
        Game game = new Game();
        games.add(game);
        ApiModel.getAllAttributesForApiModel(parser, game);
        // The container's date takes priority over the game's own d attribute. For example, a ds
        // with d=20140418 dates every game inside it to that day, whatever each game's d says.
        String gameDateString = (currentDate != null && currentDate.length() != 0) ? currentDate : getGameDate(game);
        Calendar calendar = CalendarUtilities.getGregorianCalendar(gameDateString);
        // Changing the calendar's time zone alters how its fields are read, not the instant it
        // holds. The game state is then derived from the st attribute together with that date.
        calendar.setTimeZone(TimeZone.getDefault());
        game.setDate(calendar);
        GameStatus currentGameStatus = GameStateUtilities.determineGameState(game.getString("st"), game.getDate());
        game.setGameState(currentGameStatus);
        // Only the sportslock path builds the extra countdown calendar. Ordinary parses leave it
        // unset.
        if (isForSportsLock) {
            constructUpcomingGameCalendarForSportslock(game, gameDateString, currentGameStatus);
        }
        return game;
    }

    private static Broadcaster createBroadcasterWithAttributes(XmlPullParser parser){
    	Broadcaster broadcaster = new Broadcaster();
        ApiModel.getAllAttributesForApiModel(parser, broadcaster);
        return broadcaster;
    }
    
    private static LeaguePassIndicator createLeaguePassIndicatorWithAttributes(XmlPullParser parser){
        LeaguePassIndicator lpIndicator = new LeaguePassIndicator();
        ApiModel.getAllAttributesForApiModel(parser, lpIndicator);
        return lpIndicator;
    }

    private static HomeLeaguePassIndicator createHomeLeaguePassIndicatorWithAttributes(XmlPullParser parser){
        HomeLeaguePassIndicator lpIndicator = new HomeLeaguePassIndicator();
        ApiModel.getAllAttributesForApiModel(parser, lpIndicator);
        return lpIndicator;
    }

    private static AwayLeaguePassIndicator createAwayLeaguePassIndicatorWithAttributes(XmlPullParser parser){
        AwayLeaguePassIndicator lpIndicator = new AwayLeaguePassIndicator();
        ApiModel.getAllAttributesForApiModel(parser, lpIndicator);
        return lpIndicator;
    }
    
    private static CondensedLeaguePassIndicator createCondensedLeaguePassIndicatorWithAttributes(XmlPullParser parser){
    	CondensedLeaguePassIndicator lpIndicator = new CondensedLeaguePassIndicator();
        ApiModel.getAllAttributesForApiModel(parser, lpIndicator);
        return lpIndicator;
    }

    private static Team createTeamWithAttributes(XmlPullParser parser){
        final Team team = new Team();
        ApiModel.getAllAttributesForApiModel(parser, team);
        return team;
    }

    private static boolean tagIsNewSeriesObject(String name) {
        return name.equals("seri");
    }

    /**
     * The null-game check lets the lp name act as a top-level container before any game has been
     * seen, and as a per-game league-pass section afterwards.
     */
    private static boolean tagIsNewModel(String name, Game game) {
        return (name.equals("ds") || name.equals("gs")
                || (name.equals("lp") && game == null));
    }

    private static boolean tagIsGame(String name) {
        return name.equals("g");
    }

    private static boolean tagIsBroadcasters(String name) {
        return name.equals("b");
    }

    /**
     * Shared by the START_TAG and END_TAG branches, so the flag is switched on and off by the same
     * tag name.
     */
    private static boolean tagIsLeaguePass(String name) {
        return name.equals("lp");
    }

    /**
     * Both the short and the long spelling of the team tag are accepted. The same holds for
     * visitor below.
     */
    private static boolean tagIsHomeTeam(String name) {
        return name.equals("h") || name.equals("home");
    }

    private static boolean tagIsVisitorTeam(String name) {
        return name.equals("v") || name.equals("visitor");
    }
    
    private static boolean tagIsCondensed(String name){
    	return name.equals("c");
    }

    /**
     * Used only when the container supplied no date.
     */
    private static String getGameDate(Game game){
        return game.getString("d");
    }

    private static void constructUpcomingGameCalendarForSportslock(Game game, String gameDateString, GameStatus currentGameStatus){

        // Only games that are SCHEDULED, and whose st is a clock time according to
        // CalendarUtilities, get a countdown calendar. All other games are left unchanged.
        if(currentGameStatus != null &&
            currentGameStatus.equals(GameStatus.SCHEDULED) &&
            CalendarUtilities.statusIsScheduledTime(game.getString("st")))
        {
            if(game.getString("st") != null){

                //the status is something like "10:00 AM ET" so separate time of game & AM or PM
                String [] gameStartArray = game.getString("st").split(" ");

                //if there is a valid game time
                if(gameStartArray != null && gameStartArray.length >= 2){

                    //construct a date-string with this format: "20140418 10:00:00 AM -0400"
                    String easternOffset = TimeZone.getTimeZone("America/New_York").inDaylightTime(CalendarUtilities.getGregorianCalendar(gameDateString).getTime()) ? " -0400" : " -0500";
                    // With gameDateString 20140418 and st "10:00 AM ET", the split yields 10:00
                    // and AM, and the trailing ET token is ignored. The result is "20140418
                    // 10:00:00 AM -0400" when the New York zone is in daylight time at that date,
                    // and "-0500" otherwise.
                    String upcomingGameStartDateString = new StringBuilder(String.valueOf(gameDateString)).append(" ").append(gameStartArray[0]).append(":00 ").append(gameStartArray[1]).append(easternOffset).toString();
                    Logger.d("nba-lock     GamesScoreParser - upcomingGameStartDateString=" + upcomingGameStartDateString );

                    //construct a calendar with the formatted date-string
                    Calendar upcomingGameStartDate = CalendarUtilities.getCalendarWithFormat(upcomingGameStartDateString, "yyyyMMdd hh:mm:ss a Z");

                    // A null result from the formatted-calendar helper leaves the game without a
                    // countdown date.
                    if( upcomingGameStartDate != null ){
                        Logger.d("nba-lock     GamesScoreParser - SETTING upcomingGameStartDate Calendar");

                        //Add this date calendar value onto the game object
                        game.setDateForUpcomingCountdownSportslock( upcomingGameStartDate );
                    }
                }
            }
        }
    }


}
