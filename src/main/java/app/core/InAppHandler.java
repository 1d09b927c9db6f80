package app.core;

import android.app.Activity;
import java.util.LinkedHashSet;
import java.util.Set;
import models.CampaignPath;
import models.PathStatus;
import models.PathType;
import org.json.JSONArray;
import org.json.JSONException;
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

    // Runs an in-app action on this handler's activity (inapp.ViewHandler: a dismiss takes the
    // campaign's view off the screen and settles the dismissal).
    public void handleAction(android.view.View inAppView, Object action, model.CampaignPayload payload) {
        inapp.ViewHandlerKt.runAction(this, inAppView, action, payload);
    }

    // 17: marks the primary paths the event meets as complete (with deep, at any depth of the
    // tree); true when one was met.
    public boolean onEvent(triggermodel.TriggerEventData event, java.util.Collection<models.CampaignPath> paths) {
        return onEvent(event, paths, false);
    }

    public boolean onEvent(triggermodel.TriggerEventData event, java.util.Collection<models.CampaignPath> paths, boolean deep) {
        boolean met = false;
        for (models.CampaignPath path : paths) {
            if (path.getType() == models.PathType.PRIMARY && meets(event, path)) {
                path.setComplete(true);
                met = true;
            }
            if (deep && onEvent(event, path.getChildren(), true)) {
                met = true;
            }
        }
        return met;
    }

    // 17: marks the secondary paths the event meets as complete, below completed paths; true when
    // one was met.
    public boolean onSecondaryEvent(triggermodel.TriggerEventData event, java.util.Collection<models.CampaignPath> paths) {
        boolean met = false;
        for (models.CampaignPath path : paths) {
            if (path.getType() == models.PathType.SECONDARY && meets(event, path)) {
                path.setComplete(true);
                met = true;
            }
            if (path.isComplete() && onSecondaryEvent(event, path.getChildren())) {
                met = true;
            }
        }
        return met;
    }

    // 17: the given paths and all below them are waiting again.
    public void removePaths(java.util.Collection<models.CampaignPath> paths) {
        for (models.CampaignPath path : paths) {
            path.setComplete(false);
            removePaths(path.getChildren());
        }
    }

    private static boolean meets(triggermodel.TriggerEventData event, models.CampaignPath path) {
        return path.getEventName().equals(event.getName())
            && new condition.ConditionEvaluator(event.getAttributes(), path.getAttributeCondition()).evaluate();
    }

    // 17: "primary_condition" holds the primary event nodes {"event_name", "attributes", "next"}; the
    // nodes under "next" are secondary, "executed": false for an event that must not happen.
    public Set<CampaignPath> parseCondition(JSONObject payload) throws JSONException {
        return parseNodes(payload.getJSONArray("primary_condition"), PathType.PRIMARY);
    }

    private Set<CampaignPath> parseNodes(JSONArray nodes, PathType pathType) throws JSONException {
        Set<CampaignPath> paths = new LinkedHashSet<>();
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            JSONObject attributes = node.optJSONObject("attributes");
            JSONArray next = node.optJSONArray("next");
            paths.add(new CampaignPath(node.getString("event_name"), attributes != null ? attributes : new JSONObject(),
                    pathType, node.optBoolean("executed", true) ? PathStatus.SATISFIED : PathStatus.HAS_NOT_EXECUTED,
                    next != null ? parseNodes(next, PathType.SECONDARY) : new LinkedHashSet<>()));
        }
        return paths;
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
