package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;
import com.quasatec.gametimelibrary.models.NewsArticleParser;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Reads a dashboard feed: &lt;article&gt; elements (as in the news feeds) for the latest news,
 * &lt;video&gt; elements for the hero videos and at most one &lt;breakingNews&gt;, which has the
 * form of an article.
 */
public class HomeScreenXmlParser extends CachableModelParser {

    @Override
    public CachableModel<HomeScreenXmlContent> parse(InputStream inputStream) {
        HomeScreenXmlContent content = new HomeScreenXmlContent();
        return parseDashView(inputStream, content) ? new CachableModel<>(content) : null;
    }

    /**
     * Fills content from the feed; false when the feed cannot be read.
     */
    static boolean parseDashView(InputStream inputStream, DashViewXmlContent content) {
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("article".equals(name)) {
                        content.getNewsArticles().add(NewsArticleParser.readArticle(parser));
                    } else if ("breakingNews".equals(name)) {
                        content.setBreakingNews(NewsArticleParser.readArticle(parser));
                    } else if ("video".equals(name)) {
                        content.getVideos().add(readVideo(parser));
                    }
                }
                event = parser.next();
            }
            return true;
        } catch (XmlPullParserException | IOException e) {
            Logger.ex(e);
            return false;
        }
    }

    /**
     * A &lt;video&gt; has the attributes title, adVideoId, pubDate, webLink, linkLow, linkMedium
     * and linkHigh, and the children description, category (any number) and image.
     */
    private static HomeScreenFeedVideo readVideo(XmlPullParser parser) throws XmlPullParserException, IOException {
        String title = parser.getAttributeValue(null, "title");
        String adVideoId = parser.getAttributeValue(null, "adVideoId");
        String pubDate = parser.getAttributeValue(null, "pubDate");
        String webLink = parser.getAttributeValue(null, "webLink");
        String linkLow = parser.getAttributeValue(null, "linkLow");
        String linkMedium = parser.getAttributeValue(null, "linkMedium");
        String linkHigh = parser.getAttributeValue(null, "linkHigh");
        String description = "";
        ArrayList<String> categories = new ArrayList<>();
        TreeMap<Integer, String> images = new TreeMap<>();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && "video".equals(parser.getName()))) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("description".equals(name)) {
                    description = parser.nextText();
                } else if ("category".equals(name)) {
                    categories.add(parser.nextText());
                } else if ("image".equals(name)) {
                    NewsArticleParser.putImage(parser, images);
                }
            }
            event = parser.next();
        }
        return new HomeScreenFeedVideo(title, description, pubDate, adVideoId, webLink, linkLow, linkMedium, linkHigh,
                categories, images);
    }
}