package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.models.PlayerList;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the league's players ("pl" elements, sorted by last name) into a PlayerList.
 */
public class PlayerListParser extends CachableModelParser {

    /**
     * @return null when the feed cannot be read.
     */
    @Override
    public CachableModel<PlayerList> parse(InputStream inputStream) {
        PlayerList playerList = new PlayerList();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("pl")) {
                    PlayerBasic player = new PlayerBasic();
                    ApiModel.getAllAttributesForApiModel(parser, player);
                    playerList.addPlayer(player);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.ex(e);
            return null;
        }
        return new CachableModel<PlayerList>(playerList);
    }
}
