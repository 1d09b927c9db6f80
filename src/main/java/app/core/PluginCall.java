package app.core;

import org.json.JSONObject;

/** A server answer to a plugin request: its JSON data. */
public final class PluginCall {
    private final JSONObject data;

    public PluginCall(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
