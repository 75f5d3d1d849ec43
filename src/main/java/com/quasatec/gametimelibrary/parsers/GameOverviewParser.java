package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.GameOverview;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a game preview or recap: the text of the "go" element and its posting time "d"
 * (CalendarUtilities.DATE_FORMAT_FROM_CONFIGS, e.g. "20140712 21:40:00 -0400").
 */
public class GameOverviewParser extends CachableModelParser {

    /**
     * @return null when the feed cannot be read; a posting time that does not parse leaves the
     * date null.
     */
    @Override
    public CachableModel<GameOverview> parse(InputStream inputStream) {
        GameOverview overview = new GameOverview();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("go")) {
                    overview.setDate(parseDate(parser.getAttributeValue(null, "d")));
                    overview.setText(parser.nextText().trim());
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.ex(e);
            return null;
        }
        return new CachableModel<GameOverview>(overview);
    }

    private static GregorianCalendar parseDate(String posted) {
        GregorianCalendar date = null;
        if (posted != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(CalendarUtilities.DATE_FORMAT_FROM_CONFIGS, Locale.US);
                date = new GregorianCalendar();
                date.setTime(format.parse(posted));
            } catch (ParseException e) {
                Logger.ex(e);
                date = null;
            }
        }
        return date;
    }
}
