package sdk

import org.json.JSONObject

// The attributes tracked with a test in-app event.
class TestInAppAttributes(val attributes: JSONObject = JSONObject()) {
    fun addAttribute(name: String, value: Any): TestInAppAttributes {
        attributes.put(name, value)
        return this
    }

    override fun toString(): String = attributes.toString()
}
