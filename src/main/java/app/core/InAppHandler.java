package app.core;

import android.app.Activity;
import org.json.JSONArray;
import org.json.JSONObject;
import sdk.SdkInstance;

/**
 * Handler whose role is chosen by type. 23: reads named options from the first object of a
 * plugin's argument array (primary). A request session keeps its parameters in primary and its
 * Cordova holder in secondary.
 */
public final class InAppHandler {
    public final int type;
    public Object primary;
    public Object secondary;

    public SdkInstance sdkInstance;
    public Activity activity;

    public InAppHandler(int type) {
        this.type = type;
    }

    // 12: the in-app controller's view handler; 17: the trigger evaluator's in-app handler.
    public InAppHandler(SdkInstance sdkInstance, int type) {
        this.type = type;
        this.sdkInstance = sdkInstance;
    }

    // A push payload (primary) with the service that delivered it (secondary).
    public InAppHandler(java.util.Map<String, String> payload, push.ServiceType service) {
        this.type = 1;
        this.primary = payload;
        this.secondary = service;
    }

    // Runs in-app actions on the given activity.
    public InAppHandler(Activity activity, SdkInstance sdkInstance) {
        this.type = 0;
        this.activity = activity;
        this.sdkInstance = sdkInstance;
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
