package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.TeamRoster;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a team's roster ("pl" elements) into a TeamRoster.
 */
public class TeamRosterParser extends CachableModelParser {

    /**
     * @return null when the feed cannot be read.
     */
    @Override
    public CachableModel<TeamRoster> parse(InputStream inputStream) {
        TeamRoster roster = new TeamRoster();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("pl")) {
                    PlayerDetail player = new PlayerDetail();
                    ApiModel.getAllAttributesForApiModel(parser, player);
                    roster.getPlayers().add(player);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.ex(e);
            return null;
        }
        return new CachableModel<TeamRoster>(roster);
    }
}
