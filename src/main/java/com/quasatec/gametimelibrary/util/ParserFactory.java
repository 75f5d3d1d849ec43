package com.quasatec.gametimelibrary.util;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One shared XmlPullParserFactory.
 */
public class ParserFactory {
    private static XmlPullParserFactory parserFactory;

    public static synchronized XmlPullParserFactory getParserFactory() throws XmlPullParserException {
        if (parserFactory == null) {
            parserFactory = XmlPullParserFactory.newInstance();
        }
        return parserFactory;
    }
}
