package com.quasatec.gametimelibrary.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds a MasterConfig from its JSON: {"app": {...}, "modes": {"<mode>": {...}}}. The "app"
 * block names the mode whose map is used; an "app" block inside that mode overrides the outer one.
 * The mode map keeps the JSON types the getters cast to: objects become HashMaps, whole numbers
 * Integers, and strings and booleans stay as they are.
 */
public final class MasterConfigParser {
    private static final String APP = "app";
    private static final String MODES = "modes";

    private MasterConfigParser() {
    }

    public static MasterConfig parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        MasterConfig.App app = parseApp(root.getJSONObject(APP));
        JSONObject mode = root.getJSONObject(MODES).getJSONObject(app.mode);
        if (mode.has(APP)) {
            app.override(parseApp(mode.getJSONObject(APP)));
        }

        MasterConfig masterConfig = new MasterConfig();
        masterConfig.setApp(app);
        masterConfig.setHashMap(toHashMap(mode));
        return masterConfig;
    }

    private static MasterConfig.App parseApp(JSONObject json) {
        MasterConfig.App app = new MasterConfig.App();
        app.latestVersion = json.optInt("latestVersion");
        app.minimumVersion = json.optInt("minimumVersion");
        app.mode = json.has("mode") ? json.optString("mode") : null;
        app.refreshInterval = json.optInt("refreshInterval");
        app.serial = json.optInt("serial");
        return app;
    }

    private static HashMap<String, Object> toHashMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        Object result = value;
        if (value instanceof JSONObject) {
            result = toHashMap((JSONObject) value);
        } else if (value instanceof Number && ((Number) value).doubleValue() == ((Number) value).intValue()) {
            result = ((Number) value).intValue();
        } else if (value == JSONObject.NULL) {
            result = null;
        }
        return result;
    }
}
