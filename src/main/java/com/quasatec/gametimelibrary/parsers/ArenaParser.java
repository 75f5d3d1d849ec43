package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.Arena;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the arenas feed: one &lt;arena team="..." name="..." phone="..." directions="..."
 * seating="..." tickets="..."/&gt; per team. The map is keyed by team abbreviation; an unreadable
 * feed gives the arenas read before the fault, possibly none.
 */
public class ArenaParser extends CachableModelParser {

    @Override
    public CachableModel<HashMap<String, Arena>> parse(InputStream inputStream) {
        HashMap<String, Arena> arenas = new HashMap<>();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "arena".equals(parser.getName())) {
                    String team = parser.getAttributeValue(null, "team");
                    if (team != null) {
                        arenas.put(team, new Arena(parser.getAttributeValue(null, "name"),
                                parser.getAttributeValue(null, "phone"),
                                parser.getAttributeValue(null, "directions"),
                                parser.getAttributeValue(null, "seating"),
                                parser.getAttributeValue(null, "tickets")));
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Logger.ex(e);
        }
        return new CachableModel<>(arenas);
    }
}
