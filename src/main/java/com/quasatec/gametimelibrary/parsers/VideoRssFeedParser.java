package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.NewsArticleParser;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

/**
 * Reads an RSS 2.0 video feed into its items, in feed order. Per item: the text elements title,
 * link (the video), description, webLink and adVideoID, a pubDate in RFC 822 form, any number of
 * category elements and media:thumbnail elements with url and width.
 */
public class VideoRssFeedParser extends CachableModelParser {

    private static final String PUB_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    @Override
    public CachableModel<Vector<RssItem>> parse(InputStream inputStream) {
        Vector<RssItem> items = new Vector<>();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            RssItem item = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = localName(parser.getName());
                if (event == XmlPullParser.START_TAG) {
                    if ("item".equals(name)) {
                        item = new RssItem();
                    } else if (item != null) {
                        readItemElement(parser, name, item);
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
                    items.add(item);
                    item = null;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Logger.ex(e);
            return null;
        }
        return new CachableModel<>(items);
    }

    private static void readItemElement(XmlPullParser parser, String name, RssItem item)
            throws XmlPullParserException, IOException {
        if ("thumbnail".equals(name)) {
            NewsArticleParser.putImage(parser, item.getImages());
        } else if ("category".equals(name)) {
            item.getCategories().add(parser.nextText());
        } else if ("pubDate".equals(name)) {
            item.setDate(parseDate(parser.nextText()));
        } else {
            item.put(name, parser.nextText());
        }
    }

    private static GregorianCalendar parseDate(String pubDate) {
        try {
            GregorianCalendar date = new GregorianCalendar();
            date.setTime(new SimpleDateFormat(PUB_DATE_FORMAT, Locale.US).parse(pubDate.trim()));
            return date;
        } catch (ParseException e) {
            Logger.e("Unreadable pubDate %s", pubDate);
            return null;
        }
    }

    /**
     * "media:thumbnail" and "thumbnail" both give "thumbnail", whether or not the parser reads
     * namespaces.
     */
    private static String localName(String name) {
        return name == null ? null : name.substring(name.indexOf(':') + 1);
    }
}
