/*
 * Holder for a rich push action's title, action id and JSON body, with a JSON-like string form.
 */
package richpush;

import org.json.JSONObject;

public final class RichPushAction {
    public final JSONObject action;
    public final String actionId;
    public final String title;

    public RichPushAction(JSONObject action, String title, String actionId) {
        this.title = title;
        this.actionId = actionId;
        this.action = action;
    }

    @Override
    public final String toString() {
        // The title and id are inserted without escaping, and the action appears in JSONObject's
        // own string form.
        return "{\n\"title\": \"" + this.title + "\" ,\n \"actionId\": \"" + this.actionId + "\" ,\n \"action\": " + this.action + ",\n}";
    }
}
