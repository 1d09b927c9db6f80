package sdk

import org.json.JSONObject

// The attributes tracked with a test in-app event.
class TestInAppAttributes(val attributes: JSONObject = JSONObject()) {
    override fun toString(): String = attributes.toString()
}
