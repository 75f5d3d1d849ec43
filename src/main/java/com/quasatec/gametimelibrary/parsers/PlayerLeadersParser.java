package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.PlayerLeader;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the top players of one stat category ("pl" elements, best first). The first leader's
 * player card is fetched too, for the card shown beside the table.
 */
public class PlayerLeadersParser extends CachableModelParser {

    /**
     * @return null when the feed cannot be read.
     */
    @Override
    public CachableModel<List<PlayerLeader>> parse(InputStream inputStream) {
        List<PlayerLeader> playerLeaders = new ArrayList<PlayerLeader>();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("pl")) {
                    PlayerLeader playerLeader = new PlayerLeader();
                    ApiModel.getAllAttributesForApiModel(parser, playerLeader);
                    playerLeaders.add(playerLeader);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.ex(e);
            return null;
        }

        if (!playerLeaders.isEmpty()) {
            playerLeaders.get(0).pullPlayerDetail();
        }
        return new CachableModel<List<PlayerLeader>>(playerLeaders);
    }
}
