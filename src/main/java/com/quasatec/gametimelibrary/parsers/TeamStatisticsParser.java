package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.TeamStatistic;
import com.quasatec.gametimelibrary.models.TeamStatistics;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a team's season statistics ("s" elements, one per category) into TeamStatistics.
 */
public class TeamStatisticsParser extends CachableModelParser {

    /**
     * @return null when the feed cannot be read.
     */
    @Override
    public CachableModel<TeamStatistics> parse(InputStream inputStream) {
        TeamStatistics teamStatistics = new TeamStatistics();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("s")) {
                    TeamStatistic statistic = new TeamStatistic();
                    ApiModel.getAllAttributesForApiModel(parser, statistic);
                    teamStatistics.getTeamStatistics().add(statistic);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.ex(e);
            return null;
        }
        return new CachableModel<TeamStatistics>(teamStatistics);
    }
}
