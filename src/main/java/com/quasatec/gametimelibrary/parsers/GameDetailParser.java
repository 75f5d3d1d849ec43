/*
 * Streams a game-detail XML document through a pull parser and fills one GameDetail. The gd tag's
 * attributes go onto the game. Each v or h tag starts a new TeamDetail. Later t, seavg and pl tags
 * attach statistics, season averages and players to that team, and an lm tag adds the last
 * meeting. The team variable carries over between events, so document order decides which team
 * receives which child data. A parser setup error, or any exception in the read loop, yields null
 * instead of a partial model.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.LastMeeting;
import com.quasatec.gametimelibrary.models.Player;
import com.quasatec.gametimelibrary.models.SeasonAverage;
import com.quasatec.gametimelibrary.models.Statistics;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.util.ParserFactory;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GameDetailParser extends CachableModelParser {

    @Override
    public CachableModel<GameDetail> parse(InputStream inputStream) {

        // Holds the most recent v or h team. It stays null until one of those tags appears, so a
        // t, seavg or pl tag before it throws, and the method returns null.
        TeamDetail team = null;
        XmlPullParser parser;
        try {
            parser = ParserFactory.getParserFactory().newPullParser();
            // A null encoding asks the pull parser to detect the input encoding itself.
            parser.setInput(inputStream, null);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        }

        GameDetail gameDetailModel = new GameDetail();

        try {
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and other non-tag events. It is only dereferenced under
                // START_TAG, where it is always set.
                String name = parser.getName();
                switch (event) {
                case XmlPullParser.START_TAG:
                    if (name.equals("gd")) {
                        ApiModel.getAllAttributesForApiModel(parser, gameDetailModel);
                    } else if (name.equals("v")) {
                        team = new TeamDetail();
                        ApiModel.getAllAttributesForApiModel(parser, team);
                        gameDetailModel.setVisitor(team);
                    } else if (name.equals("h")) {
                        team = new TeamDetail();
                        ApiModel.getAllAttributesForApiModel(parser, team);
                        gameDetailModel.setHome(team);
                    } else if (name.equals("t")) {
                        Statistics statistics = new Statistics();
                        ApiModel.getAllAttributesForApiModel(parser, statistics);
                        team.setStatistics(statistics);
                    } else if (name.equals("seavg")) {
                        SeasonAverage average = new SeasonAverage();
                        ApiModel.getAllAttributesForApiModel(parser, average);
                        team.setSeasonAverage(average);
                    } else if (name.equals("pl")) {
                        // One pl tag supplies both the player's identity fields and its
                        // statistics, because the same tag's attributes are copied into two
                        // separate objects.
                        Player player = new Player();
                        ApiModel.getAllAttributesForApiModel(parser, player);
                        Statistics statistics = new Statistics();
                        ApiModel.getAllAttributesForApiModel(parser, statistics);
                        player.setStatistics(statistics);
                        team.addPlayer(player);
                    } else if (name.equals("lm")) {
                        LastMeeting lastMeeting = new LastMeeting();
                        ApiModel.getAllAttributesForApiModel(parser, lastMeeting);
                        gameDetailModel.setLastMeeting(lastMeeting);
                    }
                    break;

                default:
                    break;
                }
                // The first event is read before the loop and the next one is fetched at the end,
                // so the initial event is handled too.
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new CachableModel<>(gameDetailModel);
    }

}
