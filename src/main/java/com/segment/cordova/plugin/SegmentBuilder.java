/*
 * A process-wide holder, reached through getInstance, that stores the Cordova activity and typed
 * options. All options share one map keyed by name, so setting a key again replaces its earlier
 * value, even when the new value has another type.
 */
package com.segment.cordova.plugin;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Cordova activity and the marketing SDK options read from config.xml, for building the
 * analytics client.
 */
public class SegmentBuilder {
    private static SegmentBuilder instance;

    private Activity cordovaActivity;
    /**
     * The overloads store the values boxed as Integer, String or Boolean, and readers must cast
     * them back.
     */
    private final Map<String, Object> cordovaOptions = new HashMap<>();

    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SegmentBuilder getInstance() {
        if (instance == null) {
            instance = new SegmentBuilder();
        }
        return instance;
    }

    public void setCordovaActivity(Activity activity) {
        this.cordovaActivity = activity;
    }

    public void setCordovaOption(String key, int value) {
        cordovaOptions.put(key, value);
    }

    public void setCordovaOption(String key, String value) {
        cordovaOptions.put(key, value);
    }

    public void setCordovaOption(String key, boolean value) {
        cordovaOptions.put(key, value);
    }
}
