/*
 * Reads a standings XML feed through a pull parser into one Standings object. The sta tag supplies
 * the object's own attributes. Each co tag is routed to the east, west or summer slot by its val
 * attribute, and every following t tag is appended to the most recent conference. After the
 * document ends, Standings flattens its data into a Vector of TeamStandings, which is wrapped for
 * caching. Any exception during setup or parsing is logged, and null is returned.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.Conference;
import com.quasatec.gametimelibrary.models.Standings;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class LeagueStandingsConferenceParser extends CachableModelParser {

    private final static String SUMMER = "summer";
    private final static String EAST = "east";
    private final static String WEST = "west";

    public LeagueStandingsConferenceParser() {
        super();
    }

    /**
     * @return A CachableModel with a Vector of TeamStandings as its contained object.
     */
    @Override
    public CachableModel<Vector<TeamStandings>> parse(InputStream is) {

        try {
            Standings mStandings = new Standings();
            // Tracks the last co tag seen. A t tag before any co finds it null, and the resulting
            // exception makes parse return null.
            Conference currentConference = null;

            XmlPullParser parser;
            parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(is, null);
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();

                switch (event) {
                case XmlPullParser.START_TAG:
                    if (name.equals("sta")) {
                        ApiModel.getAllAttributesForApiModel(parser, mStandings);
                    } else if (name.equals("co")) {
                        currentConference = parseConferenceTag(parser);
                        // Matching is case-insensitive. A val other than east, west or summer
                        // still becomes currentConference and collects the teams that follow, but
                        // it is attached to no slot of the standings.
                        String conferenceName = currentConference.getString("val")
                                .toLowerCase();
                        if (conferenceName.equals(EAST)) {
                            mStandings.setEastConference(currentConference);
                        } else if (conferenceName.equals(WEST)) {
                            mStandings.setWestConference(currentConference);
                        } else if (conferenceName.equals(SUMMER)) {
                            mStandings.setSummerConference(currentConference);
                        }

                    } else if (name.equals("t")) {
                        currentConference.addTeam(parseTeamTag(parser));
                    }
                    break;
                default:
                    break;
                }

                event = parser.next();
            }
            // The conference table is built only after the whole document has been read, so it
            // reflects every conference and team collected above.
            Vector<TeamStandings> teamStanding = mStandings.getStandingsConferenceTable();
            return new CachableModel<Vector<TeamStandings>>(teamStanding);

        } catch (Exception e) {

            Logger.ex(e);
        }

        return null;
    }

    private Conference parseConferenceTag(XmlPullParser parser) {

        Conference currentConferenceObject;
        currentConferenceObject = new Conference();
        ApiModel.getAllAttributesForApiModel(parser, currentConferenceObject);
        return currentConferenceObject;

    }

    private TeamStandings parseTeamTag(XmlPullParser parser) {

        TeamStandings teamObject = null;
        teamObject = new TeamStandings();
        ApiModel.getAllAttributesForApiModel(parser, teamObject);
        // These post-processing calls come after the attributes are loaded, because those
        // attributes are the only data placed on the object before them.
        teamObject.convertAbbreviationToCity();
        teamObject.setWinningPercentage();
        return teamObject;

    }
}
