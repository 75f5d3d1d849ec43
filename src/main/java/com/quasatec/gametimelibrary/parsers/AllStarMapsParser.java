/*
 * Reads a JSON stream into a wrapper that holds a list of all-star map records. It returns only
 * the first record, wrapped for caching.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.AllStarMaps;
import com.quasatec.gametimelibrary.models.AllStarMapsWrapper;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Type;

/** Parser class for all star map data
 */
public class AllStarMapsParser extends CachableModelParser {

    @Override
    public CachableModel<AllStarMaps> parse(InputStream is) {
        final GsonBuilder builder = new GsonBuilder();
        // The event-type enum gets its own deserializer. It has to be registered on the builder
        // before create() is called, because a built Gson instance does not pick up adapters added
        // to the builder afterwards.
        builder.registerTypeAdapter(AllStarEvent.AllStarEventType.class,
                new AllStarEvent.AllStarEventType.EventTypeDeserializer());
        final Gson gson = builder.create();
        // A TypeToken is used so that Gson receives the wrapper's full reflected type. The
        // wrapper's generic list fields can then be filled with typed elements.
        final Type listType = new TypeToken<AllStarMapsWrapper>() {}.getType();

        final AllStarMapsWrapper allStarMapsWrapper = gson.fromJson(StringUtil.convertToString(is),
                listType);

        // Null is returned when the wrapper is missing, its list is missing or its list is empty.
        // When there are two or more records, every record after index 0 is ignored.
        return allStarMapsWrapper != null && (allStarMapsWrapper.getAllStarMaps() != null
                && allStarMapsWrapper.getAllStarMaps().size() > 0) ?
                new CachableModel<>(allStarMapsWrapper.getAllStarMaps().get(0)) : null;
    }
}
