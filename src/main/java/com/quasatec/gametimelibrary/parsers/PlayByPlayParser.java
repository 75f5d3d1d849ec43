package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.Play;
import com.quasatec.gametimelibrary.models.PlayByPlay;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a game's plays: the "pbp" element (with the next URL) and its "p" elements, oldest first.
 */
public class PlayByPlayParser extends CachableModelParser {

    /**
     * @return null when the feed cannot be read.
     */
    @Override
    public CachableModel<PlayByPlay> parse(InputStream inputStream) {
        PlayByPlay playByPlay = new PlayByPlay();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("pbp")) {
                        ApiModel.getAllAttributesForApiModel(parser, playByPlay);
                    } else if (name.equals("p")) {
                        Play play = new Play();
                        ApiModel.getAllAttributesForApiModel(parser, play);
                        playByPlay.getPlays().add(play);
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.ex(e);
            return null;
        }
        return new CachableModel<PlayByPlay>(playByPlay);
    }
}
