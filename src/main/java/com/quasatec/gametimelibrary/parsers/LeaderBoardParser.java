package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.LeaderDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a leader board: one "l" element per stat category ("cat", e.g. "pts") holding that
 * category's leader.
 */
public class LeaderBoardParser extends CachableModelParser {

    /**
     * The league's board for a null team, else that team's board.
     */
    public static String getLeadersUrl(TeamInfo team) {
        return team == null ? MasterConfig.getInstance().getLeadersUrl()
                : MasterConfig.getInstance().getTeamLeadersUrl(team.getKey());
    }

    /**
     * @return null when the feed cannot be read.
     */
    @Override
    public CachableModel<Vector<LeaderDetail>> parse(InputStream inputStream) {
        Vector<LeaderDetail> leaderDetails = new Vector<LeaderDetail>();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("l")) {
                    LeaderDetail leaderDetail = new LeaderDetail(parser.getAttributeValue(null, "cat"));
                    ApiModel.getAllAttributesForApiModel(parser, leaderDetail);
                    leaderDetails.add(leaderDetail);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.ex(e);
            return null;
        }
        return new CachableModel<Vector<LeaderDetail>>(leaderDetails);
    }
}
