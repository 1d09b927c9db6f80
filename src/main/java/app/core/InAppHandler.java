package app.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler whose role is chosen by type. 23: reads named options from the first object of a
 * plugin's argument array (primary). A request session keeps its parameters in primary and its
 * Cordova holder in secondary.
 */
public final class InAppHandler {
    public final int type;
    public Object primary;
    public Object secondary;

    public InAppHandler(int type) {
        this.type = type;
    }

    public Boolean getBooleanOrDefault(String key, Boolean defaultValue) {
        JSONObject options = ((JSONArray) primary).optJSONObject(0);
        return options != null && options.has(key) ? Boolean.valueOf(options.optBoolean(key)) : defaultValue;
    }

    public String getStringOrDefault(String key, String defaultValue) {
        JSONObject options = ((JSONArray) primary).optJSONObject(0);
        return options != null && options.has(key) ? options.optString(key) : defaultValue;
    }
}
