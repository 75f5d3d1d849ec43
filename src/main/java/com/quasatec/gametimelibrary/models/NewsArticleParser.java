package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Reads one page of a news feed: every &lt;article&gt; element, in feed order. An article has the
 * attributes category, title, author, pubDate and pubDate12, the child elements summary and body
 * (paragraphs separated by "\n") and any number of &lt;image width="..." url="..."/&gt;.
 */
public class NewsArticleParser extends CachableModelParser {

    static final String ARTICLE = "article";

    @Override
    public CachableModel<List<NewsArticle>> parse(InputStream inputStream) {
        List<NewsArticle> articles = new ArrayList<>();
        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && ARTICLE.equals(parser.getName())) {
                    articles.add(readArticle(parser));
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Logger.ex(e);
            return null;
        }
        return new CachableModel<>(articles);
    }

    /**
     * Reads the element the parser stands on, up to its end tag.
     */
    public static NewsArticle readArticle(XmlPullParser parser) throws XmlPullParserException, IOException {
        String elementName = parser.getName();
        String category = parser.getAttributeValue(null, "category");
        String title = parser.getAttributeValue(null, "title");
        String author = parser.getAttributeValue(null, "author");
        String pubDate = parser.getAttributeValue(null, "pubDate");
        String pubDate12 = parser.getAttributeValue(null, "pubDate12");
        String summary = "";
        String body = "";
        TreeMap<Integer, String> images = new TreeMap<>();

        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && elementName.equals(parser.getName()))) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("summary".equals(name)) {
                    summary = parser.nextText();
                } else if ("body".equals(name)) {
                    body = parser.nextText();
                } else if ("image".equals(name)) {
                    putImage(parser, images);
                }
            }
            event = parser.next();
        }
        return new NewsArticle(category, title, summary, body, pubDate, pubDate12, author, images);
    }

    /**
     * Adds an &lt;image width="..." url="..."/&gt; to the map; one without a numeric width is
     * skipped.
     */
    public static void putImage(XmlPullParser parser, TreeMap<Integer, String> images) {
        try {
            images.put(Integer.parseInt(parser.getAttributeValue(null, "width")),
                    parser.getAttributeValue(null, "url"));
        } catch (NumberFormatException e) {
            Logger.e("Image without a width: %s", parser.getAttributeValue(null, "url"));
        }
    }
}
