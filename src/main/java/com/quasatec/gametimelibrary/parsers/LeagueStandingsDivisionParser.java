package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds the flat standings table from "sta", "co", "di" and "t" tags: a header row for the
 * conference (summer league or whole league), then for each division a division header row
 * titled by its "val", followed by its teams with their division games back.
 */
public class LeagueStandingsDivisionParser extends CachableModelParser {

    private final static String SUMMER = "summer";

    /**
     * @return null when the feed cannot be read or names a team missing from the team resources.
     */
    @Override
    public CachableModel<Vector<TeamStandings>> parse(InputStream inputStream) {
        Vector<TeamStandings> table = new Vector<TeamStandings>();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            Vector<TeamStandings> division = null;
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if (name.equals("co")) {
                        TeamStandings header = new TeamStandings();
                        header.setDisplayType(SUMMER.equalsIgnoreCase(parser.getAttributeValue(null, "val"))
                                ? TeamStandings.SUMMER_HEADER : TeamStandings.LEAGUE_HEADER);
                        table.add(header);
                    } else if (name.equals("di")) {
                        TeamStandings header = new TeamStandings();
                        header.setDisplayType(TeamStandings.DIVISION_HEADER);
                        header.put("a", parser.getAttributeValue(null, "val"));
                        table.add(header);
                        division = new Vector<TeamStandings>();
                    } else if (name.equals("t")) {
                        // A "t" tag belongs to the latest "di" tag, so it must come after one.
                        TeamStandings team = new TeamStandings();
                        ApiModel.getAllAttributesForApiModel(parser, team);
                        team.convertAbbreviationToCity();
                        team.setWinningPercentage();
                        division.add(team);
                        table.add(team);
                    }
                } else if (event == XmlPullParser.END_TAG && name.equals("di") && !division.isEmpty()) {
                    TeamStandings.calculateGamesBack(division, TeamStandings.GamesBackType.DIVISION);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.ex(e);
            return null;
        }
        return new CachableModel<Vector<TeamStandings>>(table);
    }
}
