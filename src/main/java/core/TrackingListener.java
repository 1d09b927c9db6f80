/*
 * Callback contract that receives each tracking record and may throw JSONException.
 */
package core;

import core.notifier.TrackingData;

import org.json.JSONException;

public interface TrackingListener {
    void onEvent(TrackingData trackingData) throws JSONException;
}
