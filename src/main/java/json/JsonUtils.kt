package json

import org.json.JSONObject
import utils.CoreUtils

// JSON helpers for event attributes.
object JsonUtils {
    @JvmStatic
    fun toJson(attributes: JSONObject): JSONObject = JSONObject(attributes.toString())

    // The attributes as the trigger evaluation reads them: without null values.
    @JvmStatic
    fun transform(attributes: JSONObject): JSONObject = CoreUtils.sanitizeObject(attributes)
}
