package utils

import org.json.JSONArray
import org.json.JSONObject

// Whether a text is a JSON object or a JSON array.
fun isValidJson(text: String): Boolean {
    try {
        JSONObject(text)
        return true
    } catch (e: Exception) {
    }
    return try {
        JSONArray(text)
        true
    } catch (e: Exception) {
        false
    }
}
