package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.Match;
import com.quasatec.gametimelibrary.models.TeamSeries;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the summer league bracket: each "seri" element is one bracket box (a Match) whose "t1"
 * and "t2" elements are its teams. The map key is the box's match id, the number before the first
 * ':' of the mapping id, e.g. "40" for "40:0|50:0".
 */
public class SummerLeagueBracketParser extends CachableModelParser {

    /**
     * @return null when the feed cannot be read.
     */
    @Override
    public CachableModel<HashMap<String, Match>> parse(InputStream inputStream) {
        HashMap<String, Match> matches = new HashMap<String, Match>();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            Match match = null;
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("seri")) {
                        match = new Match();
                        ApiModel.getAllAttributesForApiModel(parser, match);
                        matches.put(match.getString("id").split(":")[0], match);
                    } else if (name.equals("t1") || name.equals("t2")) {
                        // A team belongs to the latest "seri" tag, so it must come after one.
                        TeamSeries team = new TeamSeries();
                        ApiModel.getAllAttributesForApiModel(parser, team);
                        if (name.equals("t1")) {
                            match.setTeam1(team);
                        } else {
                            match.setTeam2(team);
                        }
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.ex(e);
            return null;
        }
        return new CachableModel<HashMap<String, Match>>(matches);
    }
}
