package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.SeriesHubScreenXmlContent;

import java.io.InputStream;

/**
 * Reads a playoff series hub dashboard feed, which has the form of the home screen dashboard feed.
 */
public class SeriesHubScreenXmlParser extends CachableModelParser {

    @Override
    public CachableModel<SeriesHubScreenXmlContent> parse(InputStream inputStream) {
        SeriesHubScreenXmlContent content = new SeriesHubScreenXmlContent();
        return HomeScreenXmlParser.parseDashView(inputStream, content) ? new CachableModel<>(content) : null;
    }
}
