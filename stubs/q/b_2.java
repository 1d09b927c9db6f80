// Stand-in for the marketing SDK's event properties as the plugin names them (q.b_2, shrunk name;
// the SDK is not served by a registry): the JSON object they were made from.
package q;

import org.json.JSONObject;

public class b_2 {
    private final JSONObject properties;

    public b_2(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject forJsonPut() {
        return properties;
    }
}
